/*
 * Holds one row of the order list: number, status codes, creation time, totals, gold, a payment
 * countdown and the products in the order. It is a plain holder with one getter and setter per
 * field and no derived values. Compared with OrderDetailsInfo it adds total_yun and gold and drops
 * the contact, address and per-stage times.
 */
package com.valtavia.wxl.petspro.info;

import com.valtavia.wxl.petspro.pro.ProBean;
import java.util.ArrayList;

/** Order list row (order/order_list). */
public class OrderInfo extends ProBean {
    private int id;
    private int uid;
    private String order_number;
    private int status;
    private String status_name;
    private int after_status;
    private int type;
    private String create_time;
    /**
     * total_price and total_yun are separate doubles; this class never adds them, so any combined
     * figure must be computed by the caller.
     */
    private double total_price;
    private double total_yun;
    /**
     * Stored as a String while the prices are doubles, so arithmetic on it needs parsing first.
     */
    private String gold;
    /**
     * Seconds at the moment it was set; it is not counted down here.
     */
    private long djs;
    /**
     * Null until set and stored by reference, so later changes to the passed list show through
     * getPro_list.
     */
    private ArrayList<OrderProductInfo> pro_list;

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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatus_name() {
        return status_name;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }

    public int getAfter_status() {
        return after_status;
    }

    public void setAfter_status(int after_status) {
        this.after_status = after_status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public double getTotal_price() {
        return total_price;
    }

    public void setTotal_price(double total_price) {
        this.total_price = total_price;
    }

    public double getTotal_yun() {
        return total_yun;
    }

    public void setTotal_yun(double total_yun) {
        this.total_yun = total_yun;
    }

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public long getDjs() {
        return djs;
    }

    public void setDjs(long djs) {
        this.djs = djs;
    }

    public ArrayList<OrderProductInfo> getPro_list() {
        return pro_list;
    }

    public void setPro_list(ArrayList<OrderProductInfo> pro_list) {
        this.pro_list = pro_list;
    }
}
