/*
 * Callback pair that ZfbPay uses to report the result of an Alipay payment.
 */
package com.valtavia.wxl.petspro.utils.pay.alipay;

public interface IAliPayCallback {
    void aliPayFail(AliPayResult aliPayResult);
    void aliPaySuccess();
}
