package com.valtavia.wxl.petspro.info;

import java.io.Serializable;

/** Category / id-title item (shop categories, refund reasons, couriers); options-picker item. */
public class BrandResp implements Serializable {
    private int id;
    private String icon;
    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** Text shown by the options picker. */
    @Override
    public String toString() {
        return title;
    }
}
