/*
 * Holds a company, reduced to an id and a name, along with the list of its jobs. Each job is a
 * ListBean, which implements Serializable, so a single job can be passed wherever a Serializable
 * is required. Fields are set and read only through plain accessors.
 */
package com.valtavia.wxl.petspro.info;

import java.io.Serializable;
import java.util.ArrayList;

/** My company and its jobs (Sign/my_job). */
public class JobManager {
    /**
     * Null until set; this CompanyBean holds only an id and a name.
     */
    private CompanyBean company;
    private ArrayList<ListBean> list;

    public CompanyBean getCompany() {
        return company;
    }

    public void setCompany(CompanyBean company) {
        this.company = company;
    }

    public ArrayList<ListBean> getList() {
        return list;
    }

    public void setList(ArrayList<ListBean> list) {
        this.list = list;
    }

    /**
     * Shares its simple name with the CompanyBean types in CompanyInfo and JobDetailInfo but is a
     * separate class, and it is not Serializable.
     */
    public static class CompanyBean {
        private int id;
        private String name;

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
    }

    /**
     * Serialization works for all its fields because each one is a primitive, a String or an
     * ArrayList of String.
     */
    public static class ListBean implements Serializable {
        private int id;
        private String name;
        private String content;
        private String age;
        private String edu;
        private String money;
        private String work_time;
        /**
         * welfare is stored and returned by reference, so edits made to the list after setWelfare
         * show through getWelfare.
         */
        private ArrayList<String> welfare;
        /**
         * status is a plain int with default 0; this class puts no limit on its values.
         */
        private int status;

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

        public ArrayList<String> getWelfare() {
            return welfare;
        }

        public void setWelfare(ArrayList<String> welfare) {
            this.welfare = welfare;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
