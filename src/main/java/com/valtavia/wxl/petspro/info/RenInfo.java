/*
 * Holds a company's certification record for display and editing: contact details, location,
 * descriptive text, media references, registration data, review state and a gallery. Several media
 * fields come in pairs, an id string next to a URL string, and the nested ImgarrBean keeps the
 * same pairing for each gallery image. The class is a plain holder with no logic, so nothing keeps
 * a pair in step automatically.
 */
package com.valtavia.wxl.petspro.info;

import java.util.ArrayList;

/** My company certification (Sign/company); logo, icon and img_id are file ids as strings. */
public class RenInfo {
    private int id;
    private String name;
    private String mobile;
    private String address;
    private String city;
    /**
     * lat and lon are Strings, so they must be parsed to numbers before any map or distance math;
     * parsing throws on null or non-numeric text.
     */
    private String lat;
    private String lon;
    private String content;
    private String goodness;
    private String http;
    /**
     * logo and logo_url, like icon and icon_url, are set separately; changing an id here does not
     * update its URL, so set both together.
     */
    private String logo;
    private String logo_url;
    private String icon;
    private String icon_url;
    private String nature;
    private String scale;
    private String trade;
    private String gs_name;
    /**
     * gs_money and gs_reg_time are stored as text, so amounts and dates need parsing before
     * comparison or arithmetic.
     */
    private String gs_money;
    private String gs_reg_time;
    private String gs_username;
    /**
     * status is an int kept as received; re_content is a separate string and nothing here ties it
     * to a particular status value.
     */
    private int status;
    private String re_content;
    /**
     * An int flag rather than a boolean; its values are not defined in this class.
     */
    private int show_info;
    /**
     * Holds ImgarrBean rather than the ImgResp used by the order and question types, so images
     * from here cannot be put into those lists directly.
     */
    private ArrayList<ImgarrBean> imgarr;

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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getGoodness() {
        return goodness;
    }

    public void setGoodness(String goodness) {
        this.goodness = goodness;
    }

    public String getHttp() {
        return http;
    }

    public void setHttp(String http) {
        this.http = http;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public void setLogo_url(String logo_url) {
        this.logo_url = logo_url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRe_content() {
        return re_content;
    }

    public void setRe_content(String re_content) {
        this.re_content = re_content;
    }

    public int getShow_info() {
        return show_info;
    }

    public void setShow_info(int show_info) {
        this.show_info = show_info;
    }

    public ArrayList<ImgarrBean> getImgarr() {
        return imgarr;
    }

    public void setImgarr(ArrayList<ImgarrBean> imgarr) {
        this.imgarr = imgarr;
    }

    public static class ImgarrBean {
        /**
         * The id is a String here, so it can be joined into text without conversion but must be
         * parsed if a number is needed.
         */
        private String img_id;
        private String imgurl;

        public String getImg_id() {
            return img_id;
        }

        public void setImg_id(String img_id) {
            this.img_id = img_id;
        }

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }
    }
}
