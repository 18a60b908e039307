/*
 * Holds one store as plain data: every field is private and reached only through a getter and
 * setter pair that reads or writes it directly, with no checks or conversion. Until a setter or
 * parser fills them, strings and the image list are null and id and status are 0. Coordinates,
 * distance and times are kept as text, so callers must parse them before doing arithmetic or
 * comparisons.
 */
package com.valtavia.wxl.petspro.info;

import java.util.ArrayList;

/** Store list row (Store/store_list, User/my_store); also a POI row in StoreAddressActivity. */
public class StoreInfo {
    private int id;
    private String name;
    private String address;
    private String content;
    private String keywords;
    /**
     * Latitude and longitude are strings, not numbers: a value such as "31.2" must go through
     * Double.parseDouble before any calculation, and a null or blank value throws there.
     */
    private String lat;
    private String lon;
    private String mobile;
    /**
     * Distance comes in as text and is never computed from lat and lon in this class.
     */
    private String distance;
    private String type_name;
    /**
     * The opening window is two independent strings; nothing checks that start_time comes before
     * end_time or that either follows a format.
     */
    private String start_time;
    private String end_time;
    private String create_time;
    /**
     * An int, so it reads 0 when never set, and that cannot be told apart from a real status of 0.
     */
    private int status;
    private String err_msg;
    /**
     * getImgarr returns the same list object that setImgarr stored, so adding to or clearing the
     * returned list changes this store's images.
     */
    private ArrayList<ImgResp> imgarr;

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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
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

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getErr_msg() {
        return err_msg;
    }

    public void setErr_msg(String err_msg) {
        this.err_msg = err_msg;
    }

    public ArrayList<ImgResp> getImgarr() {
        return imgarr;
    }

    public void setImgarr(ArrayList<ImgResp> imgarr) {
        this.imgarr = imgarr;
    }
}
