package com.valtavia.wxl.petspro.wxapi;

/**
 * WeChat SDK response copied through fastjson (SendAuth.Resp): code is the OAuth code.
 */
public class WXBaseRespEntity {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
