/*
 * Stores one follower entry as plain fields read and written through accessors, with no logic
 * between them.
 */
package com.valtavia.wxl.petspro.info;

/** New follower (Message/frient_list). */
public class FriendsInfo {
    /**
     * id and uid are distinct ints; this class never derives one from the other, and both default
     * to 0.
     */
    private int id;
    private int uid;
    private String username;
    private String head_icon;
    /**
     * create_time is a String, so its format is whatever was set.
     */
    private String create_time;
    /**
     * is_see and user_status are ints, not booleans; any value given to their setters is kept
     * unchanged.
     */
    private int is_see;
    private int user_status;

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

    public int getIs_see() {
        return is_see;
    }

    public void setIs_see(int is_see) {
        this.is_see = is_see;
    }

    public int getUser_status() {
        return user_status;
    }

    public void setUser_status(int user_status) {
        this.user_status = user_status;
    }
}
