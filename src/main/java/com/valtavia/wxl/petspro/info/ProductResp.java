/*
 * Holds one product row shared by several responses, so a given response may fill only some
 * fields; any field never set keeps its Java default of 0, 0.0 or null. It is a plain holder with
 * accessors and no logic.
 */
package com.valtavia.wxl.petspro.info;

import com.valtavia.wxl.petspro.pro.ProBean;

/**
 * Product list item (Product/product, Product/index, order/order_info payment); remark is the
 * buyer note.
 */
public class ProductResp extends ProBean {
    private int id;
    /**
     * Separate from id; this class does not relate the two, so use whichever one the calling
     * request expects.
     */
    private int product_id;
    private String name;
    private String icon;
    private String imgurl;
    /**
     * price and address_price are doubles, while gold is a String and needs parsing before any
     * arithmetic.
     */
    private double price;
    private String gold;
    /**
     * num and sell_num are independent ints; nothing here checks one against the other.
     */
    private int num;
    private int sell_num;
    private String remark;
    /**
     * A plain int; no values for it are defined here.
     */
    private int type;
    private double address_price;
    private int admin_id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getSell_num() {
        return sell_num;
    }

    public void setSell_num(int sell_num) {
        this.sell_num = sell_num;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getAddress_price() {
        return address_price;
    }

    public void setAddress_price(double address_price) {
        this.address_price = address_price;
    }

    public void setAdmin_id(int admin_id) {
        this.admin_id = admin_id;
    }
}
