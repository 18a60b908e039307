/*
 * Carries one shipping address as parsed from JSON by field name. It is Serializable so it can be
 * put whole into an Intent or Bundle extra. Region ids are plain ints, and is_default is an int
 * flag rather than a boolean, matching the field names the data arrives with.
 */
package com.valtavia.wxl.petspro.info;

import java.io.Serializable;

/** Shipping address (Address/address_list). select is a client-only flag for the picked row. */
public class AddressResp implements Serializable {
    private int id;
    private String username;
    private String mobile;
    /**
     * The three region ids are ints, so each reads as 0 when its field is absent.
     */
    private int province_id;
    private int city_id;
    private int county_id;
    private String ad;
    private String address;
    private String xx_address;
    private int is_default;
    /**
     * Not transient, so Java serialization carries the picked state along with the address.
     */
    private boolean select;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getProvince_id() {
        return province_id;
    }

    public void setProvince_id(int province_id) {
        this.province_id = province_id;
    }

    public int getCity_id() {
        return city_id;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    public int getCounty_id() {
        return county_id;
    }

    public void setCounty_id(int county_id) {
        this.county_id = county_id;
    }

    public String getAd() {
        return ad;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getXx_address() {
        return xx_address;
    }

    public void setXx_address(String xx_address) {
        this.xx_address = xx_address;
    }

    public int getIs_default() {
        return is_default;
    }

    public void setIs_default(int is_default) {
        this.is_default = is_default;
    }

    /**
     * Two getters return the same flag: isSelect follows the boolean naming convention and
     * getSelect the get prefix, so callers of either form read one value.
     */
    public boolean isSelect() {
        return select;
    }

    public boolean getSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
