/*
 * Plain holder for eight separate lists of MessageInfo, each with its own getter and setter. No
 * list has a default, so each getter returns null until its setter has been called. Getters return
 * the stored list itself, so a caller that changes the returned list changes this object's
 * contents.
 */
package com.valtavia.wxl.petspro.info;

import java.util.ArrayList;

public class CompanyType {

    /**
     * Like the other seven lists, null until set; code that reads it must check for null or be
     * sure that a setter has run.
     */
    private ArrayList<MessageInfo> work_time;

    public ArrayList<MessageInfo> getWork_time() {
        return work_time;
    }

    public void setWork_time(ArrayList<MessageInfo> work_time) {
        this.work_time = work_time;
    }

    private ArrayList<MessageInfo> money;

    public ArrayList<MessageInfo> getMoney() {
        return money;
    }

    public void setMoney(ArrayList<MessageInfo> money) {
        this.money = money;
    }

    private ArrayList<MessageInfo> welfare;

    public ArrayList<MessageInfo> getWelfare() {
        return welfare;
    }

    public void setWelfare(ArrayList<MessageInfo> welfare) {
        this.welfare = welfare;
    }

    private ArrayList<MessageInfo> edu;

    public ArrayList<MessageInfo> getEdu() {
        return edu;
    }

    public void setEdu(ArrayList<MessageInfo> edu) {
        this.edu = edu;
    }

    private ArrayList<MessageInfo> age;

    public ArrayList<MessageInfo> getAge() {
        return age;
    }

    public void setAge(ArrayList<MessageInfo> age) {
        this.age = age;
    }

    /**
     * trade, scale and nature work the same way as the lists above; no field depends on another
     * one.
     */
    private ArrayList<MessageInfo> trade;

    public ArrayList<MessageInfo> getTrade() {
        return trade;
    }

    public void setTrade(ArrayList<MessageInfo> trade) {
        this.trade = trade;
    }

    private ArrayList<MessageInfo> scale;

    public ArrayList<MessageInfo> getScale() {
        return scale;
    }

    public void setScale(ArrayList<MessageInfo> scale) {
        this.scale = scale;
    }

    private ArrayList<MessageInfo> nature;

    public ArrayList<MessageInfo> getNature() {
        return nature;
    }

    public void setNature(ArrayList<MessageInfo> nature) {
        this.nature = nature;
    }
}
