package com.valtavia.wxl.petspro.info;

/** Region (province, city or county) item of Address/zone_list; also an options-picker item. */
public class AddressInfoPO {
    private int id;
    private String title;

    public AddressInfoPO() {
    }

    public AddressInfoPO(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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
