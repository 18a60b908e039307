/*
 * Carries a company page as three parts: a job count, a list of job entries, and a nested
 * CompanyBean with the company's own details. The job entries reuse JobDetailInfo.JobListBean, so
 * that type's fields shape both pages and a change to it affects both. All state is set and read
 * through plain accessors with no checks.
 */
package com.valtavia.wxl.petspro.info;

import java.util.ArrayList;

/** Company page (Sign/company_details). */
public class CompanyInfo {
    /**
     * count is its own int and is never computed from list, so it can differ from list.size(); it
     * stays 0 if never set.
     */
    private int count;
    /**
     * The list is stored and returned by reference, not copied; a null list stays null.
     */
    private ArrayList<JobDetailInfo.JobListBean> list;
    private CompanyBean company;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<JobDetailInfo.JobListBean> getList() {
        return list;
    }

    public void setList(ArrayList<JobDetailInfo.JobListBean> list) {
        this.list = list;
    }

    public CompanyBean getCompany() {
        return company;
    }

    public void setCompany(CompanyBean company) {
        this.company = company;
    }

    /**
     * Separate from JobDetailInfo.CompanyBean despite the same simple name; code that uses both
     * must refer to them through their outer classes.
     */
    public static class CompanyBean {
        private String name;
        private String logo;
        private String address;
        private String city;
        private String content;
        private String nature;
        private String scale;
        private String trade;
        /**
         * The four gs_ fields are all Strings, including gs_money and gs_reg_time, so no number or
         * date parsing happens here.
         */
        private String gs_name;
        private String gs_money;
        private String gs_reg_time;
        private String gs_username;
        /**
         * Uses ImgResp items, the same image type that CommentResp and FeedbackInfo use.
         */
        private ArrayList<ImgResp> imgarr;
        /**
         * An int flag with default 0; any value passed to setIs_sc is kept as is.
         */
        private int is_sc;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getNature() {
            return nature;
        }

        public void setNature(String nature) {
            this.nature = nature;
        }

        public String getScale() {
            return scale;
        }

        public void setScale(String scale) {
            this.scale = scale;
        }

        public String getTrade() {
            return trade;
        }

        public void setTrade(String trade) {
            this.trade = trade;
        }

        public String getGs_name() {
            return gs_name;
        }

        public void setGs_name(String gs_name) {
            this.gs_name = gs_name;
        }

        public String getGs_money() {
            return gs_money;
        }

        public void setGs_money(String gs_money) {
            this.gs_money = gs_money;
        }

        public String getGs_reg_time() {
            return gs_reg_time;
        }

        public void setGs_reg_time(String gs_reg_time) {
            this.gs_reg_time = gs_reg_time;
        }

        public String getGs_username() {
            return gs_username;
        }

        public void setGs_username(String gs_username) {
            this.gs_username = gs_username;
        }

        public ArrayList<ImgResp> getImgarr() {
            return imgarr;
        }

        public void setImgarr(ArrayList<ImgResp> imgarr) {
            this.imgarr = imgarr;
        }

        public int getIs_sc() {
            return is_sc;
        }

        public void setIs_sc(int is_sc) {
            this.is_sc = is_sc;
        }
    }
}
