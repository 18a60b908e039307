/*
 * Holds one question for both the home list and the detail page: title and body, the asker's name
 * and avatar, an answer text and count, attached images and collection state. It is a plain holder
 * with one getter and setter per field, so the same object serves either screen with whatever
 * fields were set.
 */
package com.valtavia.wxl.petspro.info;

import java.util.ArrayList;

/** Question (Question/question_home, Question/question_details). */
public class QuestionInfo {
    private int id;
    private String title;
    private String content;
    private String answer_content;
    private String username;
    private String user_head_icon;
    /**
     * answer_num is its own int and is not derived from answer_content.
     */
    private int answer_num;
    /**
     * Null unless set, so check before binding images.
     */
    private ArrayList<ImgResp> imgarr;
    private int collect_num;
    /**
     * is_collect and is_oneself are ints rather than booleans; this class defines no value
     * meanings, so compare against the codes the caller uses.
     */
    private int is_collect;
    private int is_oneself;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAnswer_content() {
        return answer_content;
    }

    public void setAnswer_content(String answer_content) {
        this.answer_content = answer_content;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUser_head_icon() {
        return user_head_icon;
    }

    public void setUser_head_icon(String user_head_icon) {
        this.user_head_icon = user_head_icon;
    }

    public int getAnswer_num() {
        return answer_num;
    }

    public void setAnswer_num(int answer_num) {
        this.answer_num = answer_num;
    }

    public ArrayList<ImgResp> getImgarr() {
        return imgarr;
    }

    public void setImgarr(ArrayList<ImgResp> imgarr) {
        this.imgarr = imgarr;
    }

    public int getCollect_num() {
        return collect_num;
    }

    public void setCollect_num(int collect_num) {
        this.collect_num = collect_num;
    }

    public int getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(int is_collect) {
        this.is_collect = is_collect;
    }

    public int getIs_oneself() {
        return is_oneself;
    }

    public void setIs_oneself(int is_oneself) {
        this.is_oneself = is_oneself;
    }
}
