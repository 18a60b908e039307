/*
 * Holds the minimum needed to pay one order: its ids, number, the amount due and the remaining
 * payment time. Every field is a primitive or a String, so Java serialization of the object needs
 * no further types.
 */
package com.valtavia.wxl.petspro.info;

import java.io.Serializable;

/** Order to pay (order/add_order data, or built from an order); djs = seconds left. */
public class OrderPrepayResp implements Serializable {
    private int id;
    private int uid;
    private String order_number;
    /**
     * A double, so format it for display rather than printing the raw value.
     */
    private double pay_price;
    private long djs;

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

    public String getOrder_number() {
        return order_number;
    }

    public void setOrder_number(String order_number) {
        this.order_number = order_number;
    }

    public double getPay_price() {
        return pay_price;
    }

    public void setPay_price(double pay_price) {
        this.pay_price = pay_price;
    }

    public long getDjs() {
        return djs;
    }

    public void setDjs(long djs) {
        this.djs = djs;
    }
}
