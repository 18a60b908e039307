/*
 * Models one forum post together with its images and a list of comments, each comment held as a
 * nested CommentBean. Counts, per-viewer flags and size hints are stored as ints beside the lists
 * they describe, and nothing keeps them consistent with each other. Images use the nested
 * ImgarrBean, which carries only a URL, rather than ImgResp. All access is through plain getters
 * and setters that store and return values as given.
 */
package com.valtavia.wxl.petspro.info;

import java.util.ArrayList;

/** Forum post (Square/square_home, Square/square_details). */
public class ForumInfo {
    /**
     * id and uid are separate ints; both default to 0 when never set.
     */
    private int id;
    private int uid;
    private String content;
    private String create_time;
    /**
     * head_icon and user_head_icon are stored independently, and neither falls back to the other.
     */
    private String head_icon;
    private String user_head_icon;
    private String username;
    /**
     * video is a plain String held apart from imgarr; as far as this class is concerned, a post
     * can carry both, either or neither.
     */
    private String video;
    private ArrayList<ImgarrBean> imgarr;
    /**
     * comment holds CommentBean entries, while comment_num is a separate int, so comment.size()
     * and comment_num can disagree, for example a list of 3 entries with comment_num 12.
     */
    private ArrayList<CommentBean> comment;
    /**
     * collect_num and like_num, like comment_num, are stored as given and are never changed by
     * is_collect or is_like.
     */
    private int comment_num;
    private int collect_num;
    private int like_num;
    /**
     * The is_ fields are ints, not booleans; each setter keeps any value passed to it, and each
     * field defaults to 0.
     */
    private int is_collect;
    private int is_follow;
    private int is_like;
    private int is_oneself;
    /**
     * max_width and max_height are ints that default to 0, so a reader must treat 0 as possibly
     * unset.
     */
    private int max_width;
    private int max_height;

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

    public String getUser_head_icon() {
        return user_head_icon;
    }

    public void setUser_head_icon(String user_head_icon) {
        this.user_head_icon = user_head_icon;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    /**
     * Returns the stored list itself, not a copy, so edits a caller makes are seen by every later
     * reader.
     */
    public ArrayList<ImgarrBean> getImgarr() {
        return imgarr;
    }

    public void setImgarr(ArrayList<ImgarrBean> imgarr) {
        this.imgarr = imgarr;
    }

    /**
     * The comment list is shared by reference in the same way as imgarr.
     */
    public ArrayList<CommentBean> getComment() {
        return comment;
    }

    public void setComment(ArrayList<CommentBean> comment) {
        this.comment = comment;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public int getCollect_num() {
        return collect_num;
    }

    public void setCollect_num(int collect_num) {
        this.collect_num = collect_num;
    }

    public int getLike_num() {
        return like_num;
    }

    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }

    public int getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(int is_collect) {
        this.is_collect = is_collect;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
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

    public int getMax_width() {
        return max_width;
    }

    public void setMax_width(int max_width) {
        this.max_width = max_width;
    }

    public int getMax_height() {
        return max_height;
    }

    public void setMax_height(int max_height) {
        this.max_height = max_height;
    }

    /**
     * Holds only imgurl; unlike ImgResp it has no id field and does not implement Serializable.
     */
    public static class ImgarrBean {
        private String imgurl;

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }
    }

    /**
     * CommentBean keeps its own id, uid and content, independent of the outer post's fields with
     * the same names.
     */
    public static class CommentBean {
        private int id;
        private int uid;
        private String content;
        /**
         * create_date_b is a String, so no date parsing or ordering happens here.
         */
        private String create_date_b;
        private String head_img;
        private String username;
        /**
         * reply_name and reply_uid are separate fields; setting one never sets the other.
         */
        private String reply_name;
        private int reply_uid;
        /**
         * return_id and xt_pid are plain ints with default 0; nothing here checks them against id.
         */
        private int return_id;
        private int xt_pid;
        private int is_self;
        /**
         * click_count is a stored count and click_status a separate int; changing one does not
         * update the other.
         */
        private int click_count;
        private int click_status;
        /**
         * recomment_count is stored as given and is not counted from any list in this class.
         */
        private int recomment_count;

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

        public String getCreate_date_b() {
            return create_date_b;
        }

        public void setCreate_date_b(String create_date_b) {
            this.create_date_b = create_date_b;
        }

        public String getHead_img() {
            return head_img;
        }

        public void setHead_img(String head_img) {
            this.head_img = head_img;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getReply_name() {
            return reply_name;
        }

        public void setReply_name(String reply_name) {
            this.reply_name = reply_name;
        }

        public int getReply_uid() {
            return reply_uid;
        }

        public void setReply_uid(int reply_uid) {
            this.reply_uid = reply_uid;
        }

        public int getReturn_id() {
            return return_id;
        }

        public void setReturn_id(int return_id) {
            this.return_id = return_id;
        }

        public int getXt_pid() {
            return xt_pid;
        }

        public void setXt_pid(int xt_pid) {
            this.xt_pid = xt_pid;
        }

        public int getIs_self() {
            return is_self;
        }

        public void setIs_self(int is_self) {
            this.is_self = is_self;
        }

        public int getClick_count() {
            return click_count;
        }

        public void setClick_count(int click_count) {
            this.click_count = click_count;
        }

        public int getClick_status() {
            return click_status;
        }

        public void setClick_status(int click_status) {
            this.click_status = click_status;
        }

        public int getRecomment_count() {
            return recomment_count;
        }

        public void setRecomment_count(int recomment_count) {
            this.recomment_count = recomment_count;
        }
    }
}
