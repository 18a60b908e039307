/*
 * Holds one store's page data: name, address, phone, description, distance, type name, opening
 * time, gallery images and collection state, in a plain holder with accessors.
 */
package com.valtavia.wxl.petspro.info;

import java.util.ArrayList;

/** Store page (Store/store_detail). */
public class StoreDetail {
    private String name;
    private String address;
    private String mobile;
    private String content;
    /**
     * Kept as text, so sorting or comparing distances needs parsing; the class does no unit
     * handling.
     */
    private String distance;
    private String type_name;
    /**
     * Stored as the string received; nothing here parses it into a time.
     */
    private String start_time;
    /**
     * Typed as BannerResp rather than ImgResp, so these images use the banner type's accessors.
     */
    private ArrayList<BannerResp> imgarr;
    /**
     * An int flag, not a boolean; no value meanings are defined here.
     */
    private int is_collect;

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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public ArrayList<BannerResp> getImgarr() {
        return imgarr;
    }

    public void setImgarr(ArrayList<BannerResp> imgarr) {
        this.imgarr = imgarr;
    }

    public int getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(int is_collect) {
        this.is_collect = is_collect;
    }
}
