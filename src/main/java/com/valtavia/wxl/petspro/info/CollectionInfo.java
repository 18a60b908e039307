/*
 * Holds one page of the user's collections: a num count beside a list of ListBean items parsed
 * from JSON by field name. ListBean is one flat holder covering every field any collection item
 * may carry, such as content, video and imgarr, address, distance, logo and price, and
 * company_name, nature, scale and trade. Any field the JSON omits for an item stays null.
 */
package com.valtavia.wxl.petspro.info;

import java.util.ArrayList;

/** My collections (User/collect); ListBean carries the fields of all six kinds. */
public class CollectionInfo {
    /**
     * num is stored apart from list, so it need not equal list.size().
     */
    private int num;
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

    /**
     * Every field but id is a String or a list, including price, distance, age and money. Numeric
     * use therefore needs parsing by the caller, and a missing value is null.
     */
    public static class ListBean {
        /**
         * The only primitive field, so it reads as 0 when absent, while every other field reads as
         * null.
         */
        private int id;
        /**
         * name and title are kept as separate fields; nothing here merges or prefers one of them.
         */
        private String name;
        private String title;
        private String content;
        private String answer;
        private String address;
        private String distance;
        private String type_name;
        /**
         * icon, logo and head_icon are three separate image fields, each filled only when the JSON
         * sends it.
         */
        private String icon;
        private String logo;
        private String price;
        private String head_icon;
        private String username;
        private String create_time;
        private String video;
        /**
         * Stays null, not empty, when the JSON has no imgarr array.
         */
        private ArrayList<ImgResp> imgarr;
        /**
         * company_name through work_time are stored as they arrive, with no parsing or validation.
         */
        private String company_name;
        private String nature;
        private String scale;
        private String trade;
        private String age;
        private String edu;
        private String money;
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

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public String getType_name() {
            return type_name;
        }

        public void setType_name(String type_name) {
            this.type_name = type_name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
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

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getVideo() {
            return video;
        }

        public void setVideo(String video) {
            this.video = video;
        }

        public ArrayList<ImgResp> getImgarr() {
            return imgarr;
        }

        public void setImgarr(ArrayList<ImgResp> imgarr) {
            this.imgarr = imgarr;
        }

        public String getCompany_name() {
            return company_name;
        }

        public void setCompany_name(String company_name) {
            this.company_name = company_name;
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
