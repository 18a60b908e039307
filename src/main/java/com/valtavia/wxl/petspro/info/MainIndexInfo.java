/*
 * Groups the home page data into an ad list, a product list and a nested UserInfoBean, all set and
 * read through plain accessors.
 */
package com.valtavia.wxl.petspro.info;

import java.util.ArrayList;

/** Home page (Index/index); user_info is null when logged out. */
public class MainIndexInfo {
    private ArrayList<BannerResp> ad;
    private ArrayList<ProductResp> product;
    /**
     * getUser_info returns this field as stored, so the logged-out null reaches callers unchanged
     * and must be checked before any of its fields are read.
     */
    private UserInfoBean user_info;

    /**
     * Lists are returned by reference, not copied; a null list stays null.
     */
    public ArrayList<BannerResp> getAd() {
        return ad;
    }

    public void setAd(ArrayList<BannerResp> ad) {
        this.ad = ad;
    }

    public ArrayList<ProductResp> getProduct() {
        return product;
    }

    public void setProduct(ArrayList<ProductResp> product) {
        this.product = product;
    }

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfoBean user_info) {
        this.user_info = user_info;
    }

    public static class UserInfoBean {
        private String head_icon;
        private String username;
        /**
         * welcome is a String stored exactly as set; nothing here builds it from username.
         */
        private String welcome;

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

        public String getWelcome() {
            return welcome;
        }

        public void setWelcome(String welcome) {
            this.welcome = welcome;
        }
    }
}
