/*
 * Groups the three lists the consultation home needs, each kept as the list object passed in or
 * parsed, with no copying or merging. Only hot_category uses a type declared here; category and
 * doctor_list hold types declared elsewhere.
 */
package com.valtavia.wxl.petspro.info;

import java.util.ArrayList;

/** Consultation home (Hospital/hospital_home): category tabs, hot categories, doctors. */
public class WenZhenIndex {
    private ArrayList<MessageInfo> category;
    /**
     * Null until filled. Because getHot_category returns the stored list, toggling a CategoryBean
     * reached through it changes the object the caller already holds.
     */
    private ArrayList<CategoryBean> hot_category;
    private ArrayList<DoctorInfo> doctor_list;

    public ArrayList<MessageInfo> getCategory() {
        return category;
    }

    public void setCategory(ArrayList<MessageInfo> category) {
        this.category = category;
    }

    public ArrayList<CategoryBean> getHot_category() {
        return hot_category;
    }

    public void setHot_category(ArrayList<CategoryBean> hot_category) {
        this.hot_category = hot_category;
    }

    public ArrayList<DoctorInfo> getDoctor_list() {
        return doctor_list;
    }

    public void setDoctor_list(ArrayList<DoctorInfo> doctor_list) {
        this.doctor_list = doctor_list;
    }

    /** status is a client-only selected flag. */
    public static class CategoryBean {
        private int id;
        private String icon;
        private String title;
        /**
         * Starts at 0 on every parsed item, so a fresh list has nothing marked until code calls
         * setStatus on an entry. Resetting the other entries is up to the caller.
         */
        private int status;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
