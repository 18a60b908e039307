/*
 * Holds one entry of the balance history, read from JSON by field name. The amount and the time
 * stay strings exactly as they arrive, so any formatting or arithmetic is up to the caller.
 */
package com.valtavia.wxl.petspro.info;

/** Balance entry (User/money_list); type 1 is income. */
public class BalanceInfo {
    private String create_time;
    /**
     * A string, so no rounding or currency conversion happens in this class.
     */
    private String money;
    private String title;
    private int type;

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
