/*
 * Stores one notification as flat fields plus one nested ListBean that carries its own id, uid,
 * content, username and icon. Both levels are plain holders read and written through accessors,
 * with no checks and no link kept between the outer and inner values.
 */
package com.valtavia.wxl.petspro.info;

/** Comment / like notification (Message/comments_list, Message/like_list). */
public class MsgComment {
    /**
     * id, pid and target_id are separate ints, each 0 when unset; this class never derives one
     * from another.
     */
    private int id;
    private int pid;
    /**
     * type is an int code stored as given, and this class holds the same fields whatever its
     * value.
     */
    private int type;
    private int target_id;
    /**
     * is_oneself is an int, not a boolean; any value is kept.
     */
    private int is_oneself;
    private String content;
    private String create_time;
    private String head_icon;
    private String username;
    /**
     * Despite its name, list holds a single ListBean object, not a collection; it is null until
     * set.
     */
    private ListBean list;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTarget_id() {
        return target_id;
    }

    public void setTarget_id(int target_id) {
        this.target_id = target_id;
    }

    public int getIs_oneself() {
        return is_oneself;
    }

    public void setIs_oneself(int is_oneself) {
        this.is_oneself = is_oneself;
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

    public ListBean getList() {
        return list;
    }

    public void setList(ListBean list) {
        this.list = list;
    }

    public static class ListBean {
        private int id;
        private int uid;
        private String content;
        private String username;
        /**
         * user_head_icon here and head_icon on the outer class are separate fields; neither fills
         * in the other.
         */
        private String user_head_icon;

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

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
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
    }
}
