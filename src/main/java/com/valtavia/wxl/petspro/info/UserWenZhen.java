/*
 * Wraps one response of the user's consultations: a count, num, plus a list of rows, each a nested
 * ListBean with text, author, time, answer count and images. Nothing ties num to the list, so num
 * may differ from list.size() and callers must choose which one to show.
 */
package com.valtavia.wxl.petspro.info;

import java.util.ArrayList;

/** My consultations (User/add_list type 1). */
public class UserWenZhen {
    private int num;
    /**
     * Null until set. The getter hands back the stored list itself, so code that appends to it
     * changes this object.
     */
    private ArrayList<ListBean> list;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public ArrayList<ListBean> getList() {
        return list;
    }

    public void setList(ArrayList<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        private int id;
        private String content;
        private String create_time;
        private String head_icon;
        private String username;
        /**
         * The answer count is an int, so a row with no answers and a row missing the key both give
         * 0.
         */
        private int answer_num;
        /**
         * Images use the shared ImgResp type, the same one StoreInfo, WenDetailInfo and ZhuanInfo
         * use.
         */
        private ArrayList<ImgResp> imgarr;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getHead_icon() {
            return head_icon;
        }

        public void setHead_icon(String head_icon) {
            this.head_icon = head_icon;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public int getAnswer_num() {
            return answer_num;
        }

        public void setAnswer_num(int answer_num) {
            this.answer_num = answer_num;
        }

        public ArrayList<ImgResp> getImgarr() {
            return imgarr;
        }

        public void setImgarr(ArrayList<ImgResp> imgarr) {
            this.imgarr = imgarr;
        }
    }
}
