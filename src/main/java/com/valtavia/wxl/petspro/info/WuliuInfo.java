/*
 * Holds one transport post as shown in a list, with pass-through getters and setters and no logic.
 * It shares WuliuDetail's post fields (type, username, head_icon, create_time, date_time,
 * start_ad, end_ad, remark, num, is_oneself) and adds id, status and is_use. It lacks min_money,
 * is_join, pictures and replies, so that data lives in a separate WuliuDetail object.
 */
package com.valtavia.wxl.petspro.info;

/** Transport post row (Way/get_list, User/my_way, User/my_join_list). */
public class WuliuInfo {
    /**
     * This id identifies the post. WuliuDetail has no id, so code that goes from a row to its
     * detail must carry this value along.
     */
    private int id;
    private int type;
    /**
     * status and type are independent ints, and both read 0 when the key is absent.
     */
    private int status;
    private int num;
    private String username;
    private String head_icon;
    private String create_time;
    private String date_time;
    private String start_ad;
    private String end_ad;
    private String remark;
    /**
     * An int, so a missing value and 0 cannot be told apart.
     */
    private int is_use;
    private int is_oneself;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getHead_icon() {
        return head_icon;
    }

    public void setHead_icon(String head_icon) {
        this.head_icon = head_icon;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    public String getStart_ad() {
        return start_ad;
    }

    public void setStart_ad(String start_ad) {
        this.start_ad = start_ad;
    }

    public String getEnd_ad() {
        return end_ad;
    }

    public void setEnd_ad(String end_ad) {
        this.end_ad = end_ad;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getIs_use() {
        return is_use;
    }

    public void setIs_use(int is_use) {
        this.is_use = is_use;
    }

    public int getIs_oneself() {
        return is_oneself;
    }

    public void setIs_oneself(int is_oneself) {
        this.is_oneself = is_oneself;
    }
}
