/*
 * Carries a posted review as read back for one order line: its text, rating type, images, the
 * product it belongs to and an optional follow-up review. The follow-up is a nested Serializable
 * type holding its own text, creation time and image list.
 */
package com.valtavia.wxl.petspro.info;

import com.valtavia.wxl.petspro.pro.ProBean;
import java.io.Serializable;
import java.util.ArrayList;

/** Review of one order line (order/comment_detail); zhuijia is the follow-up or null. */
public class OrderCommentResp extends ProBean {
    private int id;
    private String content;
    /**
     * Kept as a plain int; this class defines no constants for its values and does not translate
     * them.
     */
    private int comment_type;
    /**
     * Has no initializer, so it stays null unless set; check before iterating.
     */
    private ArrayList<ImgResp> imgarr;
    private OrderProductInfo pro;
    private ZhuijiaBean zhuijia;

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

    public int getComment_type() {
        return comment_type;
    }

    public void setComment_type(int comment_type) {
        this.comment_type = comment_type;
    }

    public ArrayList<ImgResp> getImgarr() {
        return imgarr;
    }

    public void setImgarr(ArrayList<ImgResp> imgarr) {
        this.imgarr = imgarr;
    }

    public OrderProductInfo getPro() {
        return pro;
    }

    public void setPro(OrderProductInfo pro) {
        this.pro = pro;
    }

    public ZhuijiaBean getZhuijia() {
        return zhuijia;
    }

    public void setZhuijia(ZhuijiaBean zhuijia) {
        this.zhuijia = zhuijia;
    }

    public static class ZhuijiaBean implements Serializable {
        private String content;
        /**
         * Kept as the string received; nothing here parses it into a date.
         */
        private String create_time;
        /**
         * Separate from the outer imgarr, so images of the first review and of the follow-up stay
         * apart.
         */
        private ArrayList<ImgResp> imgarr;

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

        public ArrayList<ImgResp> getImgarr() {
            return imgarr;
        }

        public void setImgarr(ArrayList<ImgResp> imgarr) {
            this.imgarr = imgarr;
        }
    }
}
