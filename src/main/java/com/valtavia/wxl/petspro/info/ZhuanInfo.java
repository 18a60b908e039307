/*
 * Holds one case in the doctor's inbox: the asker's username and head_icon, the question text,
 * time and images, plus answer_status and next_count. It has no logic: ints read 0 when absent,
 * and the image list is returned as the stored object.
 */
package com.valtavia.wxl.petspro.info;

import java.util.ArrayList;

/** Doctor inbox row (Hospital/get_case list). */
public class ZhuanInfo {
    private int id;
    private String content;
    private String create_time;
    private String head_icon;
    private String username;
    /**
     * answer_status and next_count are plain ints stored as sent. next_count is not derived from
     * anything here, since this row carries no follow-up list.
     */
    private int answer_status;
    private int next_count;
    private ArrayList<ImgResp> imgarr;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public int getAnswer_status() {
        return answer_status;
    }

    public void setAnswer_status(int answer_status) {
        this.answer_status = answer_status;
    }

    public int getNext_count() {
        return next_count;
    }

    public void setNext_count(int next_count) {
        this.next_count = next_count;
    }

    public ArrayList<ImgResp> getImgarr() {
        return imgarr;
    }

    public void setImgarr(ArrayList<ImgResp> imgarr) {
        this.imgarr = imgarr;
    }
}
