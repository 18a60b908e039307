/*
 * Process-wide payment state; PayUtils.onPayAction overwrites ORDER_TYPE before each payment.
 */
package com.valtavia.wxl.petspro.utils.pay

class PayContact {
    companion object {
        var ORDER_TYPE:Int = 1 ;
        var ORDER_ID = -1
        var mOrderPIds = ""
    }

}
