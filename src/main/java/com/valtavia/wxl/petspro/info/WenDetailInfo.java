/*
 * Models one consultation with its full thread in three levels: the case itself, its answers in
 * answer_array, and under each answer the follow-up questions in next_question, each holding its
 * own replies in next_answer. Every level keeps its own imgarr of ImgResp, so images are read at
 * the level they belong to and are not merged. Follow-up replies reuse WenListInfo.AnswerBean, so
 * they carry only name, head_icon, content, is_real and treat_num, with no id or time. Getters
 * return the stored objects directly, so editing a nested list edits this object.
 */
package com.valtavia.wxl.petspro.info;

import java.util.ArrayList;

/** Consultation page (Hospital/case_details). */
public class WenDetailInfo {
    private int id;
    private String content;
    private String create_time;
    private String head_icon;
    private String username;
    /**
     * doctor_num is stored as sent and not derived from answer_array, so it can differ from
     * answer_array.size().
     */
    private int doctor_num;
    /**
     * An int flag for the case as a whole. AnswerArrayBean has its own is_oneself plus
     * is_oneself1, so all three are read separately.
     */
    private int is_oneself;
    private ArrayList<ImgResp> imgarr;
    /**
     * Null until set or when the key is absent, so loops over it need a null check before calling
     * size().
     */
    private ArrayList<AnswerArrayBean> answer_array;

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

    public int getDoctor_num() {
        return doctor_num;
    }

    public void setDoctor_num(int doctor_num) {
        this.doctor_num = doctor_num;
    }

    public int getIs_oneself() {
        return is_oneself;
    }

    public void setIs_oneself(int is_oneself) {
        this.is_oneself = is_oneself;
    }

    public ArrayList<ImgResp> getImgarr() {
        return imgarr;
    }

    public void setImgarr(ArrayList<ImgResp> imgarr) {
        this.imgarr = imgarr;
    }

    public ArrayList<AnswerArrayBean> getAnswer_array() {
        return answer_array;
    }

    public void setAnswer_array(ArrayList<AnswerArrayBean> answer_array) {
        this.answer_array = answer_array;
    }

    /** is_oneself1 is a client copy of the case's is_oneself. */
    public static class AnswerArrayBean {
        private int id;
        private String name;
        private String head_icon;
        private String content;
        private String create_time;
        /**
         * is_real and treat_num are the same two ints that WenListInfo.AnswerBean has, so one
         * piece of display code can read both types.
         */
        private int is_real;
        private int treat_num;
        private int is_oneself;
        /**
         * Holds 0 until something calls setIs_oneself1. Copying the case's getIs_oneself() into
         * each answer must happen after parsing, and again whenever answer_array is replaced.
         */
        private int is_oneself1;
        private ArrayList<ImgResp> imgarr;
        /**
         * Follow-ups hang off each answer rather than the case, so a case with two answers keeps
         * two separate follow-up lists.
         */
        private ArrayList<NextQuestionBean> next_question;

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

        public String getHead_icon() {
            return head_icon;
        }

        public void setHead_icon(String head_icon) {
            this.head_icon = head_icon;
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

        public int getIs_real() {
            return is_real;
        }

        public void setIs_real(int is_real) {
            this.is_real = is_real;
        }

        public int getTreat_num() {
            return treat_num;
        }

        public void setTreat_num(int treat_num) {
            this.treat_num = treat_num;
        }

        public int getIs_oneself() {
            return is_oneself;
        }

        public void setIs_oneself(int is_oneself) {
            this.is_oneself = is_oneself;
        }

        public int getIs_oneself1() {
            return is_oneself1;
        }

        public void setIs_oneself1(int is_oneself1) {
            this.is_oneself1 = is_oneself1;
        }

        public ArrayList<ImgResp> getImgarr() {
            return imgarr;
        }

        public void setImgarr(ArrayList<ImgResp> imgarr) {
            this.imgarr = imgarr;
        }

        public ArrayList<NextQuestionBean> getNext_question() {
            return next_question;
        }

        public void setNext_question(ArrayList<NextQuestionBean> next_question) {
            this.next_question = next_question;
        }
    }

    /**
     * One follow-up question under an answer: its id, time, text, images and its list of replies.
     */
    public static class NextQuestionBean {
        private int id;
        private String create_time;
        private String content;
        private ArrayList<ImgResp> imgarr;
        /**
         * Typed as WenListInfo.AnswerBean, so changing that class's fields also changes what a
         * follow-up reply can hold.
         */
        private ArrayList<WenListInfo.AnswerBean> next_answer;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public ArrayList<ImgResp> getImgarr() {
            return imgarr;
        }

        public void setImgarr(ArrayList<ImgResp> imgarr) {
            this.imgarr = imgarr;
        }

        public ArrayList<WenListInfo.AnswerBean> getNext_answer() {
            return next_answer;
        }

        public void setNext_answer(ArrayList<WenListInfo.AnswerBean> next_answer) {
            this.next_answer = next_answer;
        }
    }
}
