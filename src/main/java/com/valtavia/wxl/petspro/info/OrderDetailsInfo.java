/*
 * Holds the full record of one order for its detail screen: buyer contact and address, several
 * status codes, the total, a countdown, timestamps for each stage and the product lines. It is a
 * plain holder with a getter and setter per field and no logic, so every value is exactly what was
 * set. Unlike OrderInfo it carries contact, address and per-stage times but no freight or gold
 * fields.
 */
package com.valtavia.wxl.petspro.info;

import java.util.ArrayList;

/** Order detail (order/order_detail order_info); djs = seconds left to pay. */
public class OrderDetailsInfo {
    private int id;
    private int uid;
    private String order_number;
    private String order_user;
    private String order_mobile;
    private String address;
    /**
     * status, pay_status and after_status are independent ints; no code here keeps them consistent
     * with each other or with status_name.
     */
    private int status;
    private String status_name;
    private int pay_status;
    private int after_status;
    private int type;
    /**
     * A double, so sums of such totals can pick up floating-point rounding; format before display.
     */
    private double total_price;
    /**
     * A snapshot in seconds; nothing in this class decrements it, so a countdown must track
     * elapsed time itself.
     */
    private long djs;
    /**
     * create_time, pay_time, fh_time, end_time and close_time are kept as raw strings and stay
     * null for any stage never set.
     */
    private String create_time;
    private String pay_time;
    private String fh_time;
    private String end_time;
    private String close_time;
    /**
     * Stays null unless set; the setter stores the passed list by reference, not a copy.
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

    public String getOrder_user() {
        return order_user;
    }

    public void setOrder_user(String order_user) {
        this.order_user = order_user;
    }

    public String getOrder_mobile() {
        return order_mobile;
    }

    public void setOrder_mobile(String order_mobile) {
        this.order_mobile = order_mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public int getPay_status() {
        return pay_status;
    }

    public void setPay_status(int pay_status) {
        this.pay_status = pay_status;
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

    public double getTotal_price() {
        return total_price;
    }

    public void setTotal_price(double total_price) {
        this.total_price = total_price;
    }

    public long getDjs() {
        return djs;
    }

    public void setDjs(long djs) {
        this.djs = djs;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getPay_time() {
        return pay_time;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public String getFh_time() {
        return fh_time;
    }

    public void setFh_time(String fh_time) {
        this.fh_time = fh_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getClose_time() {
        return close_time;
    }

    public void setClose_time(String close_time) {
        this.close_time = close_time;
    }

    public ArrayList<OrderProductInfo> getPro_list() {
        return pro_list;
    }

    public void setPro_list(ArrayList<OrderProductInfo> pro_list) {
        this.pro_list = pro_list;
    }
}
