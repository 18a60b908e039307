/*
 * Holder for one refund record's details, extending ProBean, with public fields that can be read
 * or written directly. getImgarr returns an empty list when imgarr is null.
 */
package com.valtavia.wxl.petspro.info;

import com.valtavia.wxl.petspro.pro.ProBean;

import java.util.ArrayList;
import java.util.List;

public class OrderRefundDetailsBean extends ProBean {

    public int id;
    public int uid;
    public int order_id;
    public String order_number;
    public int product_id;
    public int reason_id;
    public String reason_name;
    public String reason;
    public String content;
    public int apply_type;
    public String apply_type_name;
    public int status;
    public double refund_price;
    public String create_time;
    public String send_time;
    public int chuli_status;
    public String check_time;
    public String refund_time;
    public String cancel_time;
    public String kuaidi_hao;

    /**
     * A long, unlike the String time fields around it.
     */
    public long djs;// 倒计时

    public int order_status;



    public List<ImgResp> imgarr;

    /**
     * When imgarr is null, a new empty list is returned without being stored, so items added to it
     * are lost; when it is set, the cast requires it to be an ArrayList.
     */
    public ArrayList<ImgResp> getImgarr() {
        if ( imgarr == null ){
            return new ArrayList<>();
        }
        return (ArrayList<ImgResp>) imgarr;
    }
}
