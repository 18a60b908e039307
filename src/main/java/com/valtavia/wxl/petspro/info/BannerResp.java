/*
 * Holds one banner or image item read from JSON by field name. linktype is an int code and url a
 * link target, and both are left for the caller to act on.
 */
package com.valtavia.wxl.petspro.info;

/** Banner item (Index/index ad, Product/index banner); also a store image. */
public class BannerResp {
    private int id;
    /**
     * icon and imgurl are separate image fields; either stays null when the JSON omits it.
     */
    private String icon;
    private String imgurl;
    private int linktype;
    private String url;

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

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public int getLinktype() {
        return linktype;
    }

    public void setLinktype(int linktype) {
        this.linktype = linktype;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
