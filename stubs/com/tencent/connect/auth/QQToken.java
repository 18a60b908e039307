// Stand-in for the QQ Connect SDK (outside sign-in service, not available here): keeps the openid set on it.
package com.tencent.connect.auth;

public class QQToken {
    private String openId;

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }
}
