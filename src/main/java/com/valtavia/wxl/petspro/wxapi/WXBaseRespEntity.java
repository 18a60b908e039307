package com.valtavia.wxl.petspro.wxapi;

/**
 * WeChat SDK response copied through fastjson (SendAuth.Resp): code is the OAuth code.
 */
public class WXBaseRespEntity {
    private String code;
    private int errCode;
    private String errStr;
    private String openId;
    private String state;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getErrStr() {
        return errStr;
    }

    public void setErrStr(String errStr) {
        this.errStr = errStr;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
