/*
 * Product detail record, extending ProBean, with public fields. Two getters add null handling:
 * old_price reads as an empty string when null, and imgarr is created and kept on first access.
 */
package com.valtavia.wxl.petspro.info;

import com.valtavia.wxl.petspro.pro.ProBean;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailsResp extends ProBean {

    public int id;
    public String name;
    public double price;
    /**
     * old_price is a String, while price is a double.
     */
    public String old_price;

    /**
     * Returns "" for null without storing it, so the field itself stays null.
     */
    public String getOld_price() {
        if (old_price == null) return "";
        return old_price;
    }

    public int num;
    public String gold;
    public int type;
    public int status;
    public String icon;
    public List<ImgResp> imgarr;

    /**
     * Creates the list and stores it in imgarr, so later calls return the same list and items a
     * caller adds are kept.
     */
    public List<ImgResp> getImgarr() {
        if (imgarr == null) {
            imgarr = new ArrayList<>();
        }
        return imgarr;
    }

    public String content;
    public int category_id;
    public int sell_num;

    public int real_sell;//真实销量
    public int is_help;
    public int is_top;

    public String address_price;
    public String address;
    public String create_time;
    public String update_time;

}
