/*
 * Holds everything the sign-in screen shows: the user's gold, VIP and today's sign state, streak
 * and total day counts, a per-day reward table and a list of featured items. The featured items
 * reuse ProductResp, and each reward row is a nested SignConfigBean with a day, its points and
 * whether that day is signed.
 */
package com.valtavia.wxl.petspro.info;

import java.util.ArrayList;

/** Sign-in page (User/sign_info). */
public class SignInfo {
    private String gold;
    private int is_vip;
    /**
     * is_vip and is_today_sign are ints rather than booleans, with no value meanings defined here.
     */
    private int is_today_sign;
    private String sign_str;
    /**
     * follow_sign_day and total_sign_day are stored separately; this class does not compute either
     * from sign_config.
     */
    private int follow_sign_day;
    private int total_sign_day;
    private ArrayList<SignConfigBean> sign_config;
    /**
     * Typed as ProductResp, so the product row accessors apply to these entries too.
     */
    private ArrayList<ProductResp> hot_course;

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    public int getIs_today_sign() {
        return is_today_sign;
    }

    public void setIs_today_sign(int is_today_sign) {
        this.is_today_sign = is_today_sign;
    }

    public String getSign_str() {
        return sign_str;
    }

    public void setSign_str(String sign_str) {
        this.sign_str = sign_str;
    }

    public int getFollow_sign_day() {
        return follow_sign_day;
    }

    public void setFollow_sign_day(int follow_sign_day) {
        this.follow_sign_day = follow_sign_day;
    }

    public int getTotal_sign_day() {
        return total_sign_day;
    }

    public void setTotal_sign_day(int total_sign_day) {
        this.total_sign_day = total_sign_day;
    }

    public ArrayList<SignConfigBean> getSign_config() {
        return sign_config;
    }

    public void setSign_config(ArrayList<SignConfigBean> sign_config) {
        this.sign_config = sign_config;
    }

    public ArrayList<ProductResp> getHot_course() {
        return hot_course;
    }

    public void setHot_course(ArrayList<ProductResp> hot_course) {
        this.hot_course = hot_course;
    }

    public static class SignConfigBean {
        private int day;
        private int point;
        /**
         * An int flag per day; nothing here checks it against is_today_sign.
         */
        private int is_sign;

        public int getDay() {
            return day;
        }

        public void setDay(int day) {
            this.day = day;
        }

        public int getPoint() {
            return point;
        }

        public void setPoint(int point) {
            this.point = point;
        }

        public int getIs_sign() {
            return is_sign;
        }

        public void setIs_sign(int is_sign) {
            this.is_sign = is_sign;
        }
    }
}
