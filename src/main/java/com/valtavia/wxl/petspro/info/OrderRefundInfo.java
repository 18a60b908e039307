/*
 * Holder for one refund entry in a list, extending ProBean, with private fields and one getter and
 * one setter each. It nests the refunded product as an OrderProductInfo. Nothing is computed or
 * checked, so fields stay at 0 or null until set.
 */
package com.valtavia.wxl.petspro.info;

import com.valtavia.wxl.petspro.pro.ProBean;

public class OrderRefundInfo extends ProBean {

    private int id;
    private int order_id;
    private String order_number;
    private int uid;
    private int apply_type;
    /**
     * Null until setProduct_info is called; code that reads product fields through it must handle
     * that case.
     */
    private OrderProductInfo product_info;
    private int num;
    /**
     * status is a String, while chuli_status is an int; the two are set separately and never
     * compared here.
     */
    private String status;
    /**
     * apply_type_name is stored apart from apply_type, so nothing keeps the number and its text in
     * step.
     */
    private String apply_type_name;
    private int chuli_status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public String getOrder_number() {
        return order_number;
    }

    public void setOrder_number(String order_number) {
        this.order_number = order_number;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getApply_type() {
        return apply_type;
    }

    public void setApply_type(int apply_type) {
        this.apply_type = apply_type;
    }

    public int getChuli_status() {
        return chuli_status;
    }

    public void setChuli_status(int chuli_status) {
        this.chuli_status = chuli_status;
    }

    public OrderProductInfo getProduct_info() {
        return product_info;
    }

    public void setProduct_info(OrderProductInfo product_info) {
        this.product_info = product_info;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getApply_type_name() {
        return apply_type_name;
    }

    public void setApply_type_name(String apply_type_name) {
        this.apply_type_name = apply_type_name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
