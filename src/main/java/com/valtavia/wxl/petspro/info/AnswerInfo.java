/*
 * Holds one answer to a question, with its author's name and icon, its counters and int flags, all
 * filled from JSON by field name. The is_ fields are int flags rather than booleans. next_id and
 * prev_id hold the ids of the neighbouring answers. Every member is a plain getter or setter with
 * no logic, so changing a counter or flag here changes only this object.
 */
package com.valtavia.wxl.petspro.info;

/** Answer of a question (Question/answer_list, Question/answer_details). */
public class AnswerInfo {
    /**
     * id is the answer's own id, and question_id links it to its question.
     */
    private int id;
    private int uid;
    private int question_id;
    private String content;
    /**
     * Kept as the string that arrives; no date parsing happens here.
     */
    private String create_time;
    private String username;
    private String user_head_icon;
    /**
     * The counters are ints, so a missing field reads as 0 rather than null.
     */
    private int collect_num;
    private int comment_num;
    private int like_num;
    /**
     * Per-user state is kept as int flags; a flag missing from the JSON reads as 0.
     */
    private int is_answer;
    private int is_collect;
    private int is_like;
    private int is_oneself;
    private int is_question_adopt;
    private int is_question_oneself;
    /**
     * Ids of the neighbouring answers; each reads as 0 when absent from the JSON.
     */
    private int next_id;
    private int prev_id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(int question_id) {
        this.question_id = question_id;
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

    public int getCollect_num() {
        return collect_num;
    }

    public void setCollect_num(int collect_num) {
        this.collect_num = collect_num;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public int getLike_num() {
        return like_num;
    }

    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }

    public int getIs_answer() {
        return is_answer;
    }

    public void setIs_answer(int is_answer) {
        this.is_answer = is_answer;
    }

    public int getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(int is_collect) {
        this.is_collect = is_collect;
    }

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public int getIs_oneself() {
        return is_oneself;
    }

    public void setIs_oneself(int is_oneself) {
        this.is_oneself = is_oneself;
    }

    public int getIs_question_adopt() {
        return is_question_adopt;
    }

    public void setIs_question_adopt(int is_question_adopt) {
        this.is_question_adopt = is_question_adopt;
    }

    public int getIs_question_oneself() {
        return is_question_oneself;
    }

    public void setIs_question_oneself(int is_question_oneself) {
        this.is_question_oneself = is_question_oneself;
    }

    public int getNext_id() {
        return next_id;
    }

    public void setNext_id(int next_id) {
        this.next_id = next_id;
    }

    public int getPrev_id() {
        return prev_id;
    }

    public void setPrev_id(int prev_id) {
        this.prev_id = prev_id;
    }
}
