/*
 * Collects the values for one share action, title, body text, picture URL, target URL and a type
 * code, in a plain mutable holder. It does not implement Serializable and sets no defaults, so
 * unset strings are null and type is 0.
 */
package com.valtavia.wxl.petspro.info;

/** Content handed to the share call (built by the app). */
public class ShareContent {
    private String title;
    private String content;
    private String picUrl;
    private String url;
    private int type;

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

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
