/*
 * Holds the signed-in user's profile as plain fields with pass-through getters and setters. Gson
 * fills it by field name, so the JSON key "case" needs an annotation while every other field name
 * matches its key as written. Amounts such as gold and money are kept as strings. The id, region
 * ids, is_ fields and other numeric fields are ints that stay 0 when the JSON omits them.
 */
package com.valtavia.wxl.petspro.info;

import com.google.gson.annotations.SerializedName;

/** My profile (User/index, User/get_userInfo); caseX is the JSON key "case". */
public class UserInfo {
    private int id;
    private String username;
    private String head_icon;
    private String sex;
    private String birthday;
    private String bref;
    /**
     * Gold and money stay as strings. To show two decimals, a ProBean's StringFormatToTwo turns
     * "12.5" into "12.50", but it throws NumberFormatException on text that is not a number.
     */
    private String gold;
    private String money;
    private int is_doctor;
    /**
     * Region ids and the names below are separate fields and setting one never updates the other.
     * A caller that changes the province must set both province_id and province_name to keep them
     * in step.
     */
    private int province_id;
    private int city_id;
    private int county_id;
    private String province_name;
    private String city_name;
    private String county_name;
    private int question;
    private int square;
    /**
     * case is a reserved word in Java, so no field can use that name. The annotation maps the key
     * to caseX for both reading and writing, so changing its value breaks the mapping.
     */
    @SerializedName("case")
    private int caseX;
    /**
     * Five independent ints, kept apart from question, square and caseX; each reads 0 when the
     * JSON omits it.
     */
    private int num1;
    private int num2;
    private int num3;
    private int num4;
    private int num5;
    /**
     * These is_ fields are ints, not booleans, so code compares them with a number; an absent key
     * and an explicit 0 both read as 0.
     */
    private int is_question;
    private int is_square;
    private int is_cancel;
    private String kf_mobile;
    /**
     * Open ids for the two third-party logins are plain strings and stay null when the key is
     * absent, which differs from an empty string sent by the server.
     */
    private String wx_openid;
    private String qq_openid;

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

    public String getHead_icon() {
        return head_icon;
    }

    public void setHead_icon(String head_icon) {
        this.head_icon = head_icon;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getBref() {
        return bref;
    }

    public void setBref(String bref) {
        this.bref = bref;
    }

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public int getIs_doctor() {
        return is_doctor;
    }

    public void setIs_doctor(int is_doctor) {
        this.is_doctor = is_doctor;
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

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getCounty_name() {
        return county_name;
    }

    public void setCounty_name(String county_name) {
        this.county_name = county_name;
    }

    public int getQuestion() {
        return question;
    }

    public void setQuestion(int question) {
        this.question = question;
    }

    public int getSquare() {
        return square;
    }

    public void setSquare(int square) {
        this.square = square;
    }

    public int getCaseX() {
        return caseX;
    }

    public void setCaseX(int caseX) {
        this.caseX = caseX;
    }

    public int getNum1() {
        return num1;
    }

    public void setNum1(int num1) {
        this.num1 = num1;
    }

    public int getNum2() {
        return num2;
    }

    public void setNum2(int num2) {
        this.num2 = num2;
    }

    public int getNum3() {
        return num3;
    }

    public void setNum3(int num3) {
        this.num3 = num3;
    }

    public int getNum4() {
        return num4;
    }

    public void setNum4(int num4) {
        this.num4 = num4;
    }

    public int getNum5() {
        return num5;
    }

    public void setNum5(int num5) {
        this.num5 = num5;
    }

    public int getIs_question() {
        return is_question;
    }

    public void setIs_question(int is_question) {
        this.is_question = is_question;
    }

    public int getIs_square() {
        return is_square;
    }

    public void setIs_square(int is_square) {
        this.is_square = is_square;
    }

    public int getIs_cancel() {
        return is_cancel;
    }

    public void setIs_cancel(int is_cancel) {
        this.is_cancel = is_cancel;
    }

    public String getKf_mobile() {
        return kf_mobile;
    }

    public void setKf_mobile(String kf_mobile) {
        this.kf_mobile = kf_mobile;
    }

    public String getWx_openid() {
        return wx_openid;
    }

    public void setWx_openid(String wx_openid) {
        this.wx_openid = wx_openid;
    }

    public String getQq_openid() {
        return qq_openid;
    }

    public void setQq_openid(String qq_openid) {
        this.qq_openid = qq_openid;
    }
}
