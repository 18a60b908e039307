/*
 * Stores one general-purpose item; each use fills only the fields it needs, and the rest stay null
 * or 0.
 */
package com.valtavia.wxl.petspro.info;

/**
 * Generic id/title item (categories, tabs, options, uploaded images, POIs); status marks the
 * selected one.
 */
public class MessageInfo {
    private int id;
    private String title;
    /**
     * status is an int, so this class does not stop more than one item in a list from being
     * marked; keeping a single selection is up to the code that sets it.
     */
    private int status;
    /**
     * url and name are separate from title; none of them is filled in from another.
     */
    private String url;
    private String name;
    private String city;
    /**
     * lat and lon are Strings, so numeric use needs parsing, and an unset value is null.
     */
    private String lat;
    private String lon;
    private String content;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
}
