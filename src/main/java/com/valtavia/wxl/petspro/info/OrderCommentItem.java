/*
 * Holds the client-side state of one product while a buyer writes its review: order and product
 * ids, display data, the chosen rating, a remark and the images already uploaded. Images are added
 * one at a time through addImgItem, and getImgIds later turns them into one id string.
 * Implementing Serializable lets Java serialization write the item out and read it back with its
 * fields intact.
 */
package com.valtavia.wxl.petspro.info;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One product to review, built by the app (OrderCommentAct). commentType: 0 unrated, 1 good,
 * 2 neutral, 3 bad.
 */
public class OrderCommentItem implements Serializable {
    private int orderId;
    private int returnId;
    private int pId;
    private String pTitle;
    private String pImgUrl;
    private double pPrice;
    private int pCount;
    /**
     * Defaults to 0, so a newly built item counts as unrated until a rating is set.
     */
    private int commentType;
    /**
     * Starts as an empty string rather than null, so the remark can be read or sent before the
     * user types anything.
     */
    private String commentRemark = "";
    /**
     * Created up front so addImgItem and getImgIds work on a new item; passing null to setImgList
     * makes both throw NullPointerException.
     */
    private ArrayList<ImgResp> imgList = new ArrayList<>();

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getReturnId() {
        return returnId;
    }

    public void setReturnId(int returnId) {
        this.returnId = returnId;
    }

    public int getPId() {
        return pId;
    }

    public void setPId(int pId) {
        this.pId = pId;
    }

    public String getPTitle() {
        return pTitle;
    }

    public void setPTitle(String pTitle) {
        this.pTitle = pTitle;
    }

    public String getPImgUrl() {
        return pImgUrl;
    }

    public void setPImgUrl(String pImgUrl) {
        this.pImgUrl = pImgUrl;
    }

    public double getPPrice() {
        return pPrice;
    }

    public void setPPrice(double pPrice) {
        this.pPrice = pPrice;
    }

    public int getPCount() {
        return pCount;
    }

    public void setPCount(int pCount) {
        this.pCount = pCount;
    }

    public int getCommentType() {
        return commentType;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    public String getCommentRemark() {
        return commentRemark;
    }

    public void setCommentRemark(String commentRemark) {
        this.commentRemark = commentRemark;
    }

    public ArrayList<ImgResp> getImgList() {
        return imgList;
    }

    public void setImgList(ArrayList<ImgResp> imgList) {
        this.imgList = imgList;
    }

    /** Adds an uploaded review image. */
    public void addImgItem(ImgResp img) {
        imgList.add(img);
    }

    /** Uploaded image ids joined with commas, e.g. "12,15" (sent as imgarr). */
    public String getImgIds() {
        StringBuilder ids = new StringBuilder();
        for (ImgResp img : imgList) {
            // A comma goes in only before the second and later ids, so one image gives "7" with no
            // separator and an empty list gives an empty string; ids keep insertion order and
            // duplicates are kept.
            if (ids.length() > 0) ids.append(',');
            ids.append(img.getImg_id());
        }
        return ids.toString();
    }
}
