/*
 * Holds three separate counts and a list of ListBean entries; the counts are plain ints and are
 * never computed from the list.
 */
package com.valtavia.wxl.petspro.info;

import java.util.ArrayList;

/** Message tab (Message/msg_index). */
public class MessageIndex {
    /**
     * comment_num, friend_num and like_num default to 0 and are stored as given, so list.size()
     * may differ from any of them.
     */
    private int comment_num;
    private int friend_num;
    private int like_num;
    /**
     * Stored and returned by reference; null until set.
     */
    private ArrayList<ListBean> list;

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public int getFriend_num() {
        return friend_num;
    }

    public void setFriend_num(int friend_num) {
        this.friend_num = friend_num;
    }

    public int getLike_num() {
        return like_num;
    }

    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }

    public ArrayList<ListBean> getList() {
        return list;
    }

    public void setList(ArrayList<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        /**
         * info_id and type are ints with default 0; nothing here limits type to particular values
         * or links info_id to a particular kind of record.
         */
        private int info_id;
        private int type;
        private String title;
        private String content;
        /**
         * create_time is a String; no ordering of the list by time happens here.
         */
        private String create_time;

        public int getInfo_id() {
            return info_id;
        }

        public void setInfo_id(int info_id) {
            this.info_id = info_id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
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
    }
}
