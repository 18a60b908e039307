/*
 * Stores one doctor's record as plain fields behind getters and setters, with no logic linking
 * them.
 */
package com.valtavia.wxl.petspro.info;

/** Doctor (Hospital/hospital_home, Hospital/category_list type 2, Hospital/get_case). */
public class DoctorInfo {
    /**
     * id defaults to 0 when never set, and through this class that case cannot be told apart from
     * a real id of 0.
     */
    private int id;
    private String name;
    private String head_icon;
    private String good_at;
    /**
     * adopt_num and treat_num are separate counters; neither is derived from the other.
     */
    private int adopt_num;
    private int treat_num;
    /**
     * is_real is an int, not a boolean, so any value can be stored.
     */
    private int is_real;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHead_icon() {
        return head_icon;
    }

    public void setHead_icon(String head_icon) {
        this.head_icon = head_icon;
    }

    public String getGood_at() {
        return good_at;
    }

    public void setGood_at(String good_at) {
        this.good_at = good_at;
    }

    public int getAdopt_num() {
        return adopt_num;
    }

    public void setAdopt_num(int adopt_num) {
        this.adopt_num = adopt_num;
    }

    public int getTreat_num() {
        return treat_num;
    }

    public void setTreat_num(int treat_num) {
        this.treat_num = treat_num;
    }

    public int getIs_real() {
        return is_real;
    }

    public void setIs_real(int is_real) {
        this.is_real = is_real;
    }
}
