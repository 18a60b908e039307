/*
 * Carries a job page as three nested parts: the company offering the job, the job itself, and a
 * list of other jobs. CompanyInfo also uses JobListBean for its job list, so changes to its fields
 * affect both pages. Each nested class is a plain holder whose fields are set and read only
 * through getters and setters, with no checks or conversion.
 */
package com.valtavia.wxl.petspro.info;

import java.util.ArrayList;

/** Job page (Sign/job_details). */
public class JobDetailInfo {
    /**
     * company, job and job_list are each null until set, and the getters return them as stored, so
     * callers reading nested fields must handle null.
     */
    private CompanyBean company;
    private JobBean job;
    /**
     * Stored and returned by reference; the list is not copied.
     */
    private ArrayList<JobListBean> job_list;

    public CompanyBean getCompany() {
        return company;
    }

    public void setCompany(CompanyBean company) {
        this.company = company;
    }

    public JobBean getJob() {
        return job;
    }

    public void setJob(JobBean job) {
        this.job = job;
    }

    public ArrayList<JobListBean> getJob_list() {
        return job_list;
    }

    public void setJob_list(ArrayList<JobListBean> job_list) {
        this.job_list = job_list;
    }

    /**
     * Distinct from CompanyInfo.CompanyBean and JobManager.CompanyBean, which share the simple
     * name but hold different fields; this one adds id, lat, lon and mobile.
     */
    public static class CompanyBean {
        private int id;
        private String name;
        private String logo;
        private String address;
        private String city;
        /**
         * lat and lon are Strings, so code that needs coordinates as numbers must parse them, and
         * an unset value is null rather than 0.
         */
        private String lat;
        private String lon;
        /**
         * mobile is kept as a String exactly as set.
         */
        private String mobile;
        private String nature;
        private String scale;
        private String trade;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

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

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getLon() {
            return lon;
        }

        public void setLon(String lon) {
            this.lon = lon;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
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
    }

    /**
     * JobBean adds welfare and is_sc to the fields it shares with JobListBean, and it has no id.
     */
    public static class JobBean {
        private String name;
        private String content;
        /**
         * age, edu and money are Strings, so ranges and amounts are kept as text and are not
         * validated.
         */
        private String age;
        private String edu;
        private String money;
        /**
         * welfare is a list of Strings, stored and returned by reference; it is null until set.
         */
        private ArrayList<String> welfare;
        private String work_time;
        /**
         * is_sc is an int, not a boolean; any value is kept, and the default is 0.
         */
        private int is_sc;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public String getEdu() {
            return edu;
        }

        public void setEdu(String edu) {
            this.edu = edu;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public ArrayList<String> getWelfare() {
            return welfare;
        }

        public void setWelfare(ArrayList<String> welfare) {
            this.welfare = welfare;
        }

        public String getWork_time() {
            return work_time;
        }

        public void setWork_time(String work_time) {
            this.work_time = work_time;
        }

        public int getIs_sc() {
            return is_sc;
        }

        public void setIs_sc(int is_sc) {
            this.is_sc = is_sc;
        }
    }

    /**
     * JobListBean carries an id but no welfare or is_sc, and unlike JobManager.ListBean it does
     * not implement Serializable.
     */
    public static class JobListBean {
        /**
         * id defaults to 0 if never set.
         */
        private int id;
        private String name;
        private String content;
        private String age;
        private String edu;
        private String money;
        /**
         * work_time is a String like the other text fields; no time parsing is done.
         */
        private String work_time;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public String getEdu() {
            return edu;
        }

        public void setEdu(String edu) {
            this.edu = edu;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getWork_time() {
            return work_time;
        }

        public void setWork_time(String work_time) {
            this.work_time = work_time;
        }
    }
}
