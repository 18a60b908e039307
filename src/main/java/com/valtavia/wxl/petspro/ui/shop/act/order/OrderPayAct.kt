/*
 * Cashier screen for a prepaid order passed as the Serializable "prepayOrder" extra. initData
 * shows the price, asks ORDER_TIME_URL for the payment-window text and starts a one-second
 * TimingThread countdown from the order's djs value. The user picks Alipay (1, the default) or
 * WeChat (2). Paying posts to ORDER_PAY_URL, writes the returned order and product ids into
 * PayContact, then hands data.data to WXPayUtils or ZfbPay; the Alipay result comes back on a
 * main-thread Handler. The countdown closes the screen at zero, and onDestroy cancels requests and
 * stops the timer.
 */
package com.valtavia.wxl.petspro.ui.shop.act.order

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.valtavia.library.utils.log.HHLog
import com.valtavia.library.utils.thread.TimingThread
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.info.OrderPrepayResp
import com.valtavia.wxl.petspro.pro.IRequestCallback
import com.valtavia.wxl.petspro.pro.ProAct
import com.valtavia.wxl.petspro.utils.dialog.TipsShopDialog
import com.valtavia.wxl.petspro.utils.pay.PayContact
import com.valtavia.wxl.petspro.utils.pay.wxpay.WXPayUtils
import com.valtavia.wxl.petspro.wxapi.WXPayEntryActivity
import com.valtavia.wxl.petspro.utils.pay.alipay.AliPayResult
import com.valtavia.wxl.petspro.utils.pay.alipay.ZfbPay
import kotlinx.android.synthetic.main.act_order_pay.*
import org.json.JSONObject

/**
 * 订单支付界面
 */
class OrderPayAct : ProAct(), TimingThread.ITimingThreadListener {

    private var timingThread: TimingThread? = null
    /**
     * Remaining seconds; onLoading shows it and lowers it by one per tick. It is only ever set
     * from the order's djs.
     */
    private var mCurrentTime: Long? = 0

    // 微信支付
    var wxPay: WXPayUtils? = null
    //0:未选中，1:支付宝支付；2:微信支付
    var mPayType: Int = 1

    override fun getLayoutId(): Int {
        return R.layout.act_order_pay
    }

    override fun initView() {
        setTitle("收银台")
        isInterceptBack(true)
        // Draws the default Alipay selection before the user clicks either option.
        setPayType()
    }

    override fun initListener() {
        wx_layout.setOnClickListener {
            mPayType = 2
            setPayType()
        }

        zfb_layout.setOnClickListener {
            mPayType = 1
            setPayType()
        }

        btn_pay.setOnClickListener {
            onPayOrderAction()
        }
    }

    override fun initData() {
        // 微信支付
        wxPay = WXPayUtils(this)

        // 获取预下单信息
        val mOrder = getPrepayOrder() ?: return showToast("订单信息有误")
        text_pay_price.text = stringToFormat("${mOrder.pay_price}")
        // Read as seconds, since onLoading subtracts one on each 1000 ms tick.
        mCurrentTime = mOrder.djs
        val mTime = mCurrentTime!! / 60

        // 加载订单时间
        onLoadOrderDetailsAction()

        // The thread and its listener are created once; a later initData call only restarts the
        // existing thread.
        if (timingThread == null) {
            timingThread = TimingThread()
            timingThread!!.setThreadDelayMillis(1000)
            timingThread!!.setLoadListener(this)
        }
        timingThread!!.startThread()

    }

    private fun onLoadOrderDetailsAction() {
        val mMap = HashMap<String, String>()
        // Posts an empty parameter map; the returned data string is placed into the sentence as a
        // number of hours.
        onRequestAction(Config.ORDER_TIME_URL, getRequestBody(mMap), object : IRequestCallback {
            override fun onRequestSuccess(msg: String, mResponse: String) {
                // optString gives an empty string when "data" is missing, which leaves a gap in
                // the shown sentence.
                val mText = JSONObject(mResponse!!).optString("data")
                text_end_minutes.text = "下单后请在" + mText + "小时内付款，超时未付款的订单将被关闭"
            }

            override fun onRequestFinish() {
                hideLoading()
            }

            override fun onRequestError(response: String) {

            }
        })
    }

    /**
     * Both icons are reset first, so exactly one is checked for 1 or 2 and none for any other
     * value.
     */
    private fun setPayType() {
        img_choose_wx.setImageResource(R.mipmap.pic_check_normal)
        img_choose_zfb.setImageResource(R.mipmap.pic_check_normal)

        when (mPayType) {
            1 -> img_choose_zfb.setImageResource(R.mipmap.pic_check_select)
            2 -> img_choose_wx.setImageResource(R.mipmap.pic_check_select)
        }

    }


    private fun getPrepayOrder(): OrderPrepayResp? {
        val mBundle = intent.extras ?: return null
        return mBundle.getSerializable("prepayOrder") as OrderPrepayResp
    }


    /**
     * 提示下载微信
     */
    fun showErrorDialog() {
        val mDialog = TipsShopDialog(context)
        mDialog.show()
        mDialog.setTipsTitle("温馨提示")
        mDialog.setTips("请先下载微信APP，才能使用微信支付")
    }

    /**
     * 点击支付
     */
    private fun onPayOrderAction() {
        // The click listeners only ever set 1 or 2, so this toast appears only if mPayType is set
        // to 0 elsewhere.
        if (mPayType == 0) return showToast("请选择支付方式")
        val mOrder = getPrepayOrder() ?: return showToast("订单信息有误")

        // 判断是否安装微信
        if (mPayType == 2) {

            // The WeChat install check runs before showLoading and before any request, so no
            // payment order is posted when WeChat is missing.
            val isInWXApp = WXPayUtils.isWxAppInstalled(context)
            HHLog.w("是否安装微信：${isInWXApp}")

            if (!isInWXApp) {
                showErrorDialog()
                return
            }
        }

        showLoading("")

        val mMap = HashMap<String, String>()
        mMap["uid"] = "${getUId()}"
        mMap["token"] = getToken()
        mMap["order_number"] = mOrder.order_number
        mMap["pay_price"] = "${mOrder.pay_price}"
        // pay_type sends the same 1/2 code that drives setPayType.
        mMap["pay_type"] = "${mPayType}"
        mMap["screen_type"] = "2"
        onRequestAction(Config.ORDER_PAY_URL, getRequestBody(mMap), object : IRequestCallback {
            override fun onRequestSuccess(msg: String, mResponse: String) {
                hideLoading()
                val jmain = JSONObject(mResponse)
                // PayContact's order id and product ids are written only when code is 200; the
                // branch below still reads data.data for any code.
                if (jmain.optInt("code") == 200) {
                    val mJson = jmain.optJSONObject("data")
                    PayContact.ORDER_ID = mJson.optInt("order_id")
                    PayContact.mOrderPIds = mJson.optString("products_ids")
                }

                if (mPayType == 2) { // 微信支付
                    PayContact.ORDER_TYPE = 1
                    // For WeChat, the data.data string is handed to WXPayUtils as its payment payload.
                    val mData = JSONObject(mResponse).optJSONObject("data").optString("data")
                    wxPay!!.onWXPayAction(mData)

                } else { // 支付宝支付
                    // getString throws when data.data is missing, unlike optString in the WeChat
                    // branch.
                    val mData = JSONObject(mResponse).optJSONObject("data").getString("data")
                    // The Handler runs on the main looper, so the result code can update the UI.
                    // The 10000 passed as the last argument is the same value handleMessage
                    // matches in msg.what.
                    ZfbPay.onAliPayAction(this@OrderPayAct, mData, object : Handler(Looper.getMainLooper()) {
                        override fun handleMessage(msg: Message) {
                            super.handleMessage(msg)
                            when (msg.what) {
                                10000 -> {
                                    @Suppress("UNCHECKED_CAST")
                                    val payResult = AliPayResult(msg.obj as Map<String?, String?>)
                                    val resultStatus: String = payResult.resultStatus
                                    Log.d(
                                        "tobyssss",
                                        "resultStatus------------>$resultStatus"
                                    )
                                    // On "9000" the result screen opens with payType 1 (the Alipay
                                    // code) and payStatus 1; any other status shows the result's
                                    // memo as a toast and keeps this screen open.
                                    if (TextUtils.equals(resultStatus, "9000")) {

                                        val mBundle = Bundle()
                                        mBundle.putInt("payType", 1)
                                        mBundle.putInt("payStatus", 1)
                                        onIntent(WXPayEntryActivity::class.java, mBundle)
                                    } else {
                                        showToast(payResult.memo)
                                    }
                                }

                            }
                        }
                    }, 10000)
                }
            }

            override fun onRequestFinish() {
                hideLoading()
            }

            override fun onRequestError(response: String) {
            }
        })
    }


    /**
     * TimingThread calls this on each tick. For example, with djs 3 the ticks show 00:00:03,
     * 00:00:02 and 00:00:01, and the fourth tick finds 0 and finishes.
     */
    override fun onLoading() {
        if (mCurrentTime != null && mCurrentTime == 0L) {
            finish()
            return
        }

        text_end_time.text = "支付剩余时间：" + getTimeFormat(mCurrentTime!!)
        mCurrentTime = mCurrentTime!! - 1
    }

    /**
     * Splits seconds into hours, minutes and seconds, padding each below 10 with a zero: 3725
     * gives s=5, step=62, h=1, step1=2, so "01:02:05". Hours are not capped, so 100 hours or more
     * prints three digits.
     */
    fun getTimeFormat(time: Long): String {
        //秒
        val s = time % 60
        val step = time / 60
        //时
        val h = step / 60
        //分
        val step1 = step % 60
        return (if (h < 10) "0$h" else h).toString() + ':' +
                (if (step1 < 10) "0$step1" else step1).toString() + ':' + if (s < 10) "0$s" else s
    }

    /**
     * In this dialog only the tv_cancel button (放弃) closes the screen; any other click leaves the
     * payment page open.
     */
    override fun onBackAction() {
        super.onBackAction()
        // The dialog is shown after super.onBackAction returns, so closing the screen depends on
        // the user's choice.
        val mDialog = TipsShopDialog(context, object : TipsShopDialog.OnClick {
            override fun click(view: View?) {
                when (view!!.id) {
                    R.id.tv_cancel -> finish()
                }
            }

        })
        mDialog.show()

        mDialog.setTipsTitle("温馨提示")
        mDialog.setTips("是否放弃本次付款")
        mDialog.setCancelText("放弃")
        mDialog.setConfirmText("继续付款")
    }

    /**
     * 销毁
     */
    override fun onDestroy() {
        super.onDestroy()
        onCancelRequest()
        // Stops the countdown and clears the reference so onLoading is no longer driven for the
        // destroyed screen.
        if (timingThread != null) {
            timingThread!!.stopThread()
            timingThread = null
        }
    }

}
