/*
 * Stores one feedback item and the reply to it as plain fields, with no logic between them.
 */
package com.valtavia.wxl.petspro.info;

import java.util.ArrayList;

/** Feedback entry (User/feedback_list). */
public class FeedbackInfo {
    private String content;
    /**
     * re_content is independent of status; this class does not tie a reply to any status value.
     */
    private String re_content;
    private int status;
    /**
     * Unlike the int type fields in GoldDetail and MessageIndex.ListBean, this type is a String.
     */
    private String type;
    private String create_time;
    /**
     * The image list is stored and returned by reference and is null until set.
     */
    private ArrayList<ImgResp> imgarr;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRe_content() {
        return re_content;
    }

    public void setRe_content(String re_content) {
        this.re_content = re_content;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public ArrayList<ImgResp> getImgarr() {
        return imgarr;
    }

    public void setImgarr(ArrayList<ImgResp> imgarr) {
        this.imgarr = imgarr;
    }
}
