/*
 * Mutable holder for one product line of an order, extending ProBean, with one getter and one
 * setter per field and no logic. Amounts and counts are stored as given: nothing here derives one
 * field from another or checks that they agree.
 */
package com.valtavia.wxl.petspro.info;

import com.valtavia.wxl.petspro.pro.ProBean;

public class OrderProductInfo extends ProBean {
    private int type;
    private int id;
    private String name;
    private String icon;
    /**
     * Prices and totals are doubles, so values such as 0.1 + 0.2 are not exact; round them before
     * display or comparison.
     */
    private double price;
    private double address_price;
    /**
     * num and buy_num are two independent counts; neither is computed from the other.
     */
    private int num;
    private int buy_num;
    /**
     * yun_total, pro_total and total are stored separately, and nothing in this class checks that
     * total equals the other two added together.
     */
    private double yun_total;
    private double pro_total;
    private double total;
    /**
     * after_status and after_status_name are set separately, so nothing keeps the number and its
     * text in step.
     */
    private int after_status;
    private String after_status_name;
    private String remark;

    /**
     * Unlike the double prices, gold is kept as a String and returned unchanged, including null.
     */
    private String gold;


    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getAddress_price() {
        return address_price;
    }

    public void setAddress_price(double address_price) {
        this.address_price = address_price;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getBuy_num() {
        return buy_num;
    }

    public void setBuy_num(int buy_num) {
        this.buy_num = buy_num;
    }

    public double getYun_total() {
        return yun_total;
    }

    public void setYun_total(double yun_total) {
        this.yun_total = yun_total;
    }

    public double getPro_total() {
        return pro_total;
    }

    public void setPro_total(double pro_total) {
        this.pro_total = pro_total;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public int getAfter_status() {
        return after_status;
    }

    public void setAfter_status(int after_status) {
        this.after_status = after_status;
    }

    public String getAfter_status_name() {
        return after_status_name;
    }

    public void setAfter_status_name(String after_status_name) {
        this.after_status_name = after_status_name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
