/*
 * Holds one shopping cart row: product ids, name, icon, unit and address price, cart and stock
 * counts, and a selection flag for the screen, with no logic beyond accessors.
 */
package com.valtavia.wxl.petspro.info;

import com.valtavia.wxl.petspro.pro.ProBean;

/** Cart row (car/car_list); isSelect is a client-only flag. */
public class ShopCarBean extends ProBean {
    private int id;
    private int product_id;
    private String name;
    private String icon;
    private double price;
    private double address_price;
    /**
     * cart_num and num are separate ints; nothing here checks that one does not exceed the other.
     */
    private int cart_num;
    private int num;
    /**
     * Defaults to false, so every row starts unselected until setSelect(true) is called.
     */
    private boolean isSelect;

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

    public int getCart_num() {
        return cart_num;
    }

    public void setCart_num(int cart_num) {
        this.cart_num = cart_num;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    /**
     * Named isSelect/setSelect, so JavaBeans introspection sees a boolean property called select,
     * not isSelect.
     */
    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
