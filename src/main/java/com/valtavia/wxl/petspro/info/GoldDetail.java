/*
 * Stores one points entry as four plain fields behind getters and setters.
 */
package com.valtavia.wxl.petspro.info;

/** Points entry (User/gold_water); type 1 earned, 2 spent. */
public class GoldDetail {
    private String create_time;
    /**
     * gold is a String, not a number, so arithmetic on it needs parsing first, and this class does
     * not tie its sign to type.
     */
    private String gold;
    private String remark_title;
    /**
     * Nothing here restricts type to the listed values; any int is stored.
     */
    private int type;

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public String getRemark_title() {
        return remark_title;
    }

    public void setRemark_title(String remark_title) {
        this.remark_title = remark_title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
