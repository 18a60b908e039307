/*
 * Holds one transport post together with the replies attached to it: post fields at the top level,
 * its pictures in imgarr, and each quote or message as a ListBean in list. Unlike the other
 * image-carrying classes in this package it uses its own ImgarrBean instead of ImgResp. It has no
 * id field, so the caller must keep the post's id. Flags and counts are ints that read 0 when
 * absent, while addresses, times and amounts are strings.
 */
package com.valtavia.wxl.petspro.info;

import java.util.ArrayList;

/** Transport post with its quotes / messages (Way/way_detail, User/join_list). */
public class WuliuDetail {
    /**
     * Post-level type. Each ListBean has its own type that the app copies from here, so changing
     * this after the copy leaves the rows out of step.
     */
    private int type;
    private String username;
    private String head_icon;
    private String create_time;
    /**
     * date_time and create_time are two separate strings; nothing here orders or parses them.
     */
    private String date_time;
    private String start_ad;
    private String end_ad;
    /**
     * The amount is kept as text. ProBean's StringFormatToTwo turns "80" into "80.00" and returns
     * "0.00" for null or empty, but throws on text that is not a number.
     */
    private String min_money;
    private String remark;
    /**
     * num is stored as sent and is not recomputed from list.size().
     */
    private int num;
    /**
     * is_join and is_oneself are int flags, so an absent key and 0 look the same.
     */
    private int is_join;
    private int is_oneself;
    private ArrayList<ImgarrBean> imgarr;
    /**
     * Null until set. The getter returns the stored list, so code that appends a new quote to it
     * changes this post.
     */
    private ArrayList<ListBean> list;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getHead_icon() {
        return head_icon;
    }

    public void setHead_icon(String head_icon) {
        this.head_icon = head_icon;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    public String getStart_ad() {
        return start_ad;
    }

    public void setStart_ad(String start_ad) {
        this.start_ad = start_ad;
    }

    public String getEnd_ad() {
        return end_ad;
    }

    public void setEnd_ad(String end_ad) {
        this.end_ad = end_ad;
    }

    public String getMin_money() {
        return min_money;
    }

    public void setMin_money(String min_money) {
        this.min_money = min_money;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getIs_join() {
        return is_join;
    }

    public void setIs_join(int is_join) {
        this.is_join = is_join;
    }

    public int getIs_oneself() {
        return is_oneself;
    }

    public void setIs_oneself(int is_oneself) {
        this.is_oneself = is_oneself;
    }

    public ArrayList<ImgarrBean> getImgarr() {
        return imgarr;
    }

    public void setImgarr(ArrayList<ImgarrBean> imgarr) {
        this.imgarr = imgarr;
    }

    public ArrayList<ListBean> getList() {
        return list;
    }

    public void setList(ArrayList<ListBean> list) {
        this.list = list;
    }

    /**
     * A single-field picture holder; code that expects ImgResp cannot take these without
     * converting each imgurl.
     */
    public static class ImgarrBean {
        private String imgurl;

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }
    }

    /** type is copied from the post by the app. */
    public static class ListBean {
        private String username;
        private String head_icon;
        private String mobile;
        private String money;
        private String content;
        private String create_time;
        /**
         * Reads 0 on every parsed row and matches the post only after the copy, so read it after
         * that step.
         */
        private int type;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getHead_icon() {
            return head_icon;
        }

        public void setHead_icon(String head_icon) {
            this.head_icon = head_icon;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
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

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
