/*
 * Carries the result of a login: the account id, the phone number and the token, each stored and
 * returned as is with no checks, so id reads 0 and the strings null when the response lacks them.
 */
package com.valtavia.wxl.petspro.info;

/** Login result (login/yzm_login, login/login, login/three_login). */
public class UserInfoResp {
    private int id;
    private String mobile;
    private String token;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
