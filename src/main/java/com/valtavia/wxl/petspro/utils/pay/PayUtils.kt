/*
 * Sends a payment request to a provider chosen by payType, first recording the order type in
 * PayContact.
 */
package com.valtavia.wxl.petspro.utils.pay

import com.valtavia.wxl.petspro.pro.ProAct
import com.valtavia.wxl.petspro.utils.pay.alipay.IAliPayCallback
import com.valtavia.wxl.petspro.utils.pay.alipay.ZfbPay
import com.valtavia.wxl.petspro.utils.pay.wxpay.WXPayUtils

class PayUtils(activity: ProAct, orderType:Int, callBack: IAliPayCallback) {

    var mCurtActivity:ProAct = activity
    var mOrderType = orderType
    var ICallback: IAliPayCallback = callBack
    fun onPayAction(payType:Int, orderInfo:String) {
        // This is written before the dispatch, even when payType matches no branch.
        PayContact.ORDER_TYPE = mOrderType
        // payType 1 goes to ZfbPay with the callback, payType 2 goes to WXPayUtils without it, and
        // any other value starts nothing.
        when(payType) {
            1 -> ZfbPay(mCurtActivity, ICallback).onAliPayAction(orderInfo)
            2 -> WXPayUtils(mCurtActivity).onWXPayAction(orderInfo)
        }
    }


}
