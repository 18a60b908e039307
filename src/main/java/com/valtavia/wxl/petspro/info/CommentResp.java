/*
 * Holds one review as plain mutable state: each private field is read and written only through its
 * matching getter and setter, with no validation, conversion or defaults beyond Java's own (null
 * for references, 0 for comment_type).
 */
package com.valtavia.wxl.petspro.info;

import java.util.ArrayList;

/** Product review (Product/product_comment). */
public class CommentResp {
    private String content;
    /**
     * Kept as an int code with no range check, and type_name is stored separately, so this class
     * does not keep the two in step.
     */
    private int comment_type;
    private String type_name;
    private String create_time;
    private String head_icon;
    private String username;
    /**
     * Shared by reference: the setter stores the given list and the getter returns that same list,
     * so edits through either side are seen by both; it is null until set.
     */
    private ArrayList<ImgResp> imgarr;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getComment_type() {
        return comment_type;
    }

    public void setComment_type(int comment_type) {
        this.comment_type = comment_type;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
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

    public ArrayList<ImgResp> getImgarr() {
        return imgarr;
    }

    public void setImgarr(ArrayList<ImgResp> imgarr) {
        this.imgarr = imgarr;
    }
}
