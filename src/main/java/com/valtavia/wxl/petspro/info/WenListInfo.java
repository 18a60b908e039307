/*
 * Represents one consultation in a list: author, text, time and one answer preview held in a
 * single AnswerBean. The nested AnswerBean is also the reply type of
 * WenDetailInfo.NextQuestionBean, so its field set serves both places.
 */
package com.valtavia.wxl.petspro.info;

/**
 * Consultation list row (Hospital/case_list); keywords is set by search screens, answer may be
 * null.
 */
public class WenListInfo {
    private int id;
    private String content;
    private String create_time;
    private String head_icon;
    private String username;
    /**
     * Kept on the row next to the server fields. Nothing in this class reads it, so any use of it
     * is up to the code that sets it.
     */
    private String keywords;
    /**
     * A single object rather than a list, so a row carries only one answer preview however many
     * answers the case has.
     */
    private AnswerBean answer;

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

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public AnswerBean getAnswer() {
        return answer;
    }

    public void setAnswer(AnswerBean answer) {
        this.answer = answer;
    }

    /**
     * Has no id or time field, so a reply built from it cannot be looked up or sorted by either.
     * Adding one here also extends follow-up replies in WenDetailInfo.
     */
    public static class AnswerBean {
        private String name;
        private String head_icon;
        private String content;
        private int is_real;
        /**
         * Like is_real, an int that reads 0 when the key is absent.
         */
        private int treat_num;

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
    }
}
