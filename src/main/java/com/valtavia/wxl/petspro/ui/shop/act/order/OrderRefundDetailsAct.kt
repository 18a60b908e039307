/*
 * Shows one refund request for an order and lets the user cancel it, re-apply, enter a courier
 * number or call support, depending on its state. initData and pull-to-refresh call
 * onLoadOrderDetailsAction, which parses the reply into an OrderRefundDetailsBean, stores it in
 * mDetails and then fills fields, status rows and photos in that order. Button handlers read
 * mDetails, so they only work after one load has succeeded. In the approved-and-ship-back state, a
 * TimingThread repeatedly calls onLoading, which counts mSendEndTime down in seconds. The thread
 * is stopped before every reload and in onDestroy, so at most one countdown runs at a time.
 */
package com.valtavia.wxl.petspro.ui.shop.act.order

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.widget.NestedScrollView

import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity

import com.google.gson.Gson
import com.valtavia.library.utils.thread.TimingThread
import com.valtavia.library.weight.font.BoldTextView
import com.valtavia.library.weight.font.MediumTextView
import com.valtavia.library.weight.font.RegularTextView
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.info.ImgResp
import com.valtavia.wxl.petspro.info.OrderRefundDetailsBean
import com.valtavia.wxl.petspro.pro.BaseSDPath
import com.valtavia.wxl.petspro.pro.IRequestCallback
import com.valtavia.wxl.petspro.pro.ProAct
import com.valtavia.wxl.petspro.utils.CallPhoneUtil
import com.valtavia.wxl.petspro.utils.bga.BGASortableNinePhotoLayout
import com.valtavia.wxl.petspro.utils.dialog.TipsShopDialog
import com.valtavia.wxl.petspro.utils.dialog.WuliuDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import java.io.File
import java.util.ArrayList
import java.util.HashMap

import org.json.JSONObject

import pub.devrel.easypermissions.EasyPermissions

class OrderRefundDetailsAct : ProAct(), BGASortableNinePhotoLayout.Delegate,
    TimingThread.ITimingThreadListener {

    override fun getLayoutId(): Int = R.layout.act_order_refund_details

    /**
     * Countdown driver for the ship-back deadline; it is created lazily in setRefundOrderStatus
     * and set back to null on every reload and on destroy.
     */
    private var timingThread: TimingThread? = null
    /**
     * Seconds left to ship the goods back, taken from the bean's djs field. onLoading lowers it by
     * one on each call and treats 0 as expired.
     */
    var mSendEndTime:Long =0L

    /**
     * Null until the first successful load. The cancel, re-apply and courier handlers dereference
     * it with !!.
     */
    var mDetails: OrderRefundDetailsBean? = null
    /**
     * Support phone number shown in the contact dialog and dialed by onCallAction.
     */
    var mKefuMobile = ""
    /**
     * Built once in initView and reused by both cancel-refund buttons.
     */
    var mTipsDialog:TipsShopDialog?  = null

    override fun initView() {
        setTitle("退款详情")
        initRefreshLayout()
        // The content stays hidden until a load succeeds, so a failed or empty reply never shows
        // empty fields.
        findViewById<NestedScrollView>(R.id.nestedScrollView).visibility = View.GONE
        mTipsDialog = TipsShopDialog(getContext())
    }

    override fun initListener() {
        findViewById<MediumTextView>(R.id.text_cancel_refund).setOnClickListener {
            mTipsDialog!!.show()
            mTipsDialog!!.setTipsTitle("温馨提示")
            mTipsDialog!!.setTips("是否确定撤销本次退款申请？")
            // One dialog instance is shared by both cancel buttons. Its listener is replaced on
            // each click, so only the latest one reacts to tv_confirm.
            mTipsDialog!!.setOnClickListener(object : TipsShopDialog.OnClick {
                override fun click(view: View?) {
                    when (view!!.id) {
                        R.id.tv_confirm -> {
                            // Sends the refund record's own id, not the order id from the intent.
                            onCancelOrderRefundAction(id = mDetails!!.id)
                        }
                    }
                }
            })
        }
        // The courier dialog hands back a company name and tracking code; onSubmitAction rejects
        // an empty code before any request is made.
        findViewById<MediumTextView>(R.id.text_edit_code).setOnClickListener {
            WuliuDialog(getContext(),object :WuliuDialog.OnClick{
                override fun click(k_name: String, code: String) {
                    onSubmitAction(k_name, code)
                }
            }).show()
        }
        findViewById<MediumTextView>(R.id.text_fun_cancel_refund).setOnClickListener {
            mTipsDialog!!.show()
            mTipsDialog!!.setTipsTitle("温馨提示")
            mTipsDialog!!.setTips("是否确定撤销本次退款申请？")
            mTipsDialog!!.setOnClickListener(object : TipsShopDialog.OnClick {
                override fun click(view: View?) {
                    when (view!!.id) {
                        R.id.tv_confirm -> {
                            onCancelOrderRefundAction(id = mDetails!!.id)
                        }
                    }
                }
            })
        }
        // Opens a confirm dialog showing the support number, and dials only after the CALL_PHONE
        // permission is available.
        findViewById<MediumTextView>(R.id.text_contact).setOnClickListener {
            if (mKefuMobile.isEmpty()){
                // Fallback shown and dialed when no number has been set; the field keeps this
                // value for later taps.
                mKefuMobile = "123456789"
            }
            val dialog = TipsShopDialog(getContext(), object : TipsShopDialog.OnClick {
                override fun click(view: View?) {
                    when (view!!.id) {
                        R.id.tv_confirm -> {
                            if (hasLocationAndContactsPermissions(Manifest.permission.CALL_PHONE)) {
                                onCallAction()
                            } else {
                                // Request code 5555 must match the check in onPermissionsGranted,
                                // which is where the call continues once the user grants the
                                // permission.
                                EasyPermissions.requestPermissions(
                                    this@OrderRefundDetailsAct,
                                    "玩转梅河口申请拨打电话",
                                    5555,
                                    Manifest.permission.CALL_PHONE
                                )
                            }
                        }
                    }
                }
            })
            dialog.show()
            dialog.setTipsTitle("客服热线")
            dialog.setTips(mKefuMobile)
            dialog.setCancelText("取消")
            dialog.setConfirmText("确认")
        }
        // Re-apply after a refused refund: passes the order status, product id, order id and
        // refund amount to the apply screen, with request code 8888 so that onActivityResult
        // reloads this screen.
        findViewById<MediumTextView>(R.id.text_apply_again).setOnClickListener {
            val r = mDetails!!
            val bundle = Bundle()
            bundle.putInt("orderStatus",r.order_status)
            bundle.putInt("pId",r.product_id)
            bundle.putInt("orderId",r.order_id)
            bundle.putDouble("refundPrice", r.refund_price)
            onIntentForResult(OrderRefundApplyAct::class.java, bundle, 8888)
        }
        // Same extras and request code as text_apply_again; this button is shown in the revoked
        // (-2) state.
        findViewById<MediumTextView>(R.id.text_fun_apply_refund).setOnClickListener {
            val r = mDetails!!
            val bundle = Bundle()
            bundle.putInt("orderStatus",r.order_status)
            bundle.putInt("pId",r.product_id)
            bundle.putInt("orderId",r.order_id)
            bundle.putDouble("refundPrice",r.refund_price)
            onIntentForResult(OrderRefundApplyAct::class.java, bundle, 8888)
        }

    }

    override fun initData() {
        // The loading indicator shown here is hidden in onRequestFinish, unless the order id is 0,
        // where the load returns before any request.
        showLoading("")
        onLoadOrderDetailsAction()
    }


    private fun initRefreshLayout() {
        // Load-more is enabled but only finishes at once; after each details load it is also
        // marked as having no more data, so only pull-to-refresh reloads.
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMore(true)
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener {
            onLoadOrderDetailsAction()
        }
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnLoadMoreListener {
            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
        }
    }

    /**
     * Returns 0 when the intent has no extras or no "orderId"; onLoadOrderDetailsAction treats 0
     * as invalid and makes no request.
     */
    fun getOrderId(): Int {
        val bundle = intent.extras ?: return 0
        return bundle.getInt("orderId", 0)
    }

    /**
     * Returns 0 when absent; unlike the order id, 0 is still sent as product_id.
     */
    fun getProduceId(): Int {
        val bundle = intent.extras ?: return 0
        return bundle.getInt("pId", 0)
    }




    /**
     * Copies the bean's plain fields into their rows and keeps the bean in mDetails for the button
     * handlers. Which rows are visible is decided afterwards by setRefundOrderStatus.
     */
    @SuppressLint("SetTextI18n")
    private fun setOrderDetails(r: OrderRefundDetailsBean) {
        mDetails = r
        findViewById<RegularTextView>(R.id.text_refund_code).text = r.order_number
        findViewById<RegularTextView>(R.id.text_apply_time).text = r.create_time
        findViewById<RegularTextView>(R.id.text_agree_time).text = r.check_time
        findViewById<RegularTextView>(R.id.text_send_time).text = r.send_time
        findViewById<RegularTextView>(R.id.text_record_time).text = r.refund_time
        // The refused-time row uses check_time, the same value as the agree-time row; only one of
        // the two is made visible for a given status.
        findViewById<RegularTextView>(R.id.text_refused_time).text = r.check_time
        findViewById<RegularTextView>(R.id.text_cancel_time).text= r.cancel_time
        findViewById<RegularTextView>(R.id.text_refund_type).text = r.apply_type_name

        findViewById<RegularTextView>(R.id.text_refund_why).text = r.reason_name
        // The amount is formatted by the bean's own StringFormatToTwo helper and prefixed with the
        // yuan sign.
        findViewById<RegularTextView>(R.id.text_refund_price).text =
            "¥" + r.StringFormatToTwo(r.refund_price.toString())
        findViewById<RegularTextView>(R.id.text_refund_remark).text = r.content

        val company = r.kuaidi_hao
        // The tracking-number row is hidden only when kuaidi_hao is null; an empty string still
        // shows the row.
        if (company == null){
            findViewById<LinearLayout>(R.id.kuaidi_code_layout).visibility = View.GONE
        }else{
            findViewById<LinearLayout>(R.id.kuaidi_code_layout).visibility = View.VISIBLE
            findViewById<RegularTextView>(R.id.text_kuaidi_code).text = company
        }
        findViewById<RegularTextView>(R.id.text_remark).text = r.reason
    }

    @SuppressLint("SetTextI18n")
    fun setRefundOrderStatus(r:OrderRefundDetailsBean){
        findViewById<LinearLayout>(R.id.agree_time_layout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.send_time_layout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.record_time_layout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.refused_time_layout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.cancel_time_layout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.refund_layout1).visibility = View.GONE
        findViewById<LinearLayout>(R.id.refund_layout2).visibility = View.GONE
        findViewById<MediumTextView>(R.id.text_fun_cancel_refund).visibility = View.GONE
        findViewById<MediumTextView>(R.id.text_fun_apply_refund).visibility = View.GONE
        findViewById<LinearLayout>(R.id.remark_layout).visibility = View.GONE
        //撤销订单
        if (r.status == -2){
            findViewById<BoldTextView>(R.id.text_refund_status).text = "已撤销"
            findViewById<BoldTextView>(R.id.text_refund_status).setTextColor(Color.parseColor("#000000"))
            findViewById<MediumTextView>(R.id.text_refund_status_msg).text = "您已撤销退款申请，可重新发起退款申请"
            findViewById<LinearLayout>(R.id.cancel_time_layout).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.fun_layout).visibility = View.VISIBLE
            findViewById<MediumTextView>(R.id.text_fun_apply_refund).visibility = View.VISIBLE
            return
        }
        // 1 is pending, 2 approved, 3 refused, and 4, 5 and 6 are later approved stages, going by
        // the texts each branch sets.
        when (r.chuli_status) {
            4 -> {
                findViewById<BoldTextView>(R.id.text_refund_status).text = "同意退款"
                findViewById<BoldTextView>(R.id.text_refund_status).setTextColor(
                    Color.parseColor("#15D3CF")
                )
                findViewById<MediumTextView>(R.id.text_refund_status_msg).text = "退款商品已寄出，商家收到后会尽快给您操作退款"
                findViewById<LinearLayout>(R.id.agree_time_layout).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.send_time_layout).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.fun_layout).visibility = View.GONE
            }
            5 -> {
                findViewById<BoldTextView>(R.id.text_refund_status).text = "同意退款"
                findViewById<BoldTextView>(R.id.text_refund_status).setTextColor(
                    Color.parseColor("#15D3CF")
                )
                findViewById<MediumTextView>(R.id.text_refund_status_msg).text = "订单金额已退回至您的账户，请注意查收"
                findViewById<LinearLayout>(R.id.agree_time_layout).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.send_time_layout).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.record_time_layout).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.fun_layout).visibility = View.GONE
            }
            // Pending: the only state that shows text_fun_cancel_refund, which opens the shared
            // confirm dialog.
            1 -> {
                findViewById<BoldTextView>(R.id.text_refund_status).text = "待处理"
                findViewById<BoldTextView>(R.id.text_refund_status).setTextColor(
                    Color.parseColor("#15D3CF")
                )
                findViewById<MediumTextView>(R.id.text_refund_status_msg).text = "您已提交退款申请，等待商家处理"
                findViewById<RelativeLayout>(R.id.fun_layout).visibility = View.VISIBLE
                findViewById<MediumTextView>(R.id.text_fun_cancel_refund).visibility = View.VISIBLE
            }
            // Approved: apply_type 1 shows only the payout notice. Any other type shows the
            // ship-back actions and starts the countdown.
            2 -> {
                findViewById<BoldTextView>(R.id.text_refund_status).text = "同意退款"
                findViewById<BoldTextView>(R.id.text_refund_status).setTextColor(
                    Color.parseColor("#15D3CF")
                )
                findViewById<LinearLayout>(R.id.agree_time_layout).visibility = View.VISIBLE
                if (r.apply_type == 1) {
                    var pushwake_text = SpannableString("退款将于5个工作日内退至您的账户")
                    // Colors characters 4 to 8, the "5个工作日" part of the message; the end index 9
                    // is exclusive.
                    pushwake_text.setSpan(
                        ForegroundColorSpan(Color.parseColor("#15D3CF")),
                        4,
                        9,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    findViewById<MediumTextView>(R.id.text_refund_status_msg).text = pushwake_text
                }else{
                    findViewById<RelativeLayout>(R.id.fun_layout).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.refund_layout1).visibility = View.VISIBLE
                    // Made once per load; onLoadOrderDetailsAction nulls it first, so a refresh
                    // always builds a new thread with the current listener.
                    if (timingThread == null) {
                        timingThread = TimingThread()
                        timingThread!!.setThreadDelayMillis(1000)
                        timingThread!!.setLoadListener(this)
                    }
                    // Called once right away so the message appears without waiting for the first
                    // tick. When mSendEndTime is already 0 it shows the no-deadline text and the
                    // thread is never started.
                    onLoading()
                    if (mSendEndTime > 0L) {
                        timingThread!!.startThread()
                    }
                }
            }
            3 -> {
                //拒绝退款
                findViewById<BoldTextView>(R.id.text_refund_status).text = "拒绝退款"
                findViewById<BoldTextView>(R.id.text_refund_status).setTextColor(
                    Color.parseColor("#000000")
                )
                findViewById<MediumTextView>(R.id.text_refund_status_msg).text = "商家拒绝了您的退款申请"
                findViewById<LinearLayout>(R.id.refused_time_layout).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.remark_layout).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.fun_layout).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.refund_layout2).visibility = View.VISIBLE
                // Hides the re-apply button for order_status 4 or 5, so such a refused refund
                // cannot be re-submitted from here.
                if (r.order_status == 4 || r.order_status == 5) {
                    findViewById<MediumTextView>(R.id.text_apply_again).visibility = View.GONE
                }
            }
            6 ->{
                findViewById<BoldTextView>(R.id.text_refund_status).text = "同意退款"
                findViewById<BoldTextView>(R.id.text_refund_status).setTextColor(
                    Color.parseColor("#15D3CF")
                )
                // Same span as in case 2: indexes 4 to 9 color "5个工作日".
                var pushwake_text = SpannableString("退款将于5个工作日内退至您的账户")
                pushwake_text.setSpan(
                    ForegroundColorSpan(Color.parseColor("#15D3CF")),
                    4,
                    9,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                findViewById<MediumTextView>(R.id.text_refund_status_msg).text = pushwake_text
                findViewById<LinearLayout>(R.id.agree_time_layout).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.send_time_layout).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.record_time_layout).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.fun_layout).visibility = View.GONE
            }
        }
    }

    /**
     * Shows the photo block only when the list has items, and turns each ImgResp into its URL for
     * the nine-photo grid. Its delegate (this) then handles taps through onClickNinePhotoItem.
     */
    private fun setOrderTakePhoto(imgData: ArrayList<ImgResp>) {
        if (imgData.size == 0) {
            findViewById<LinearLayout>(R.id.text_refund_take_photo).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.text_refund_take_photo).visibility = View.VISIBLE
            var orderTakePhoto = ArrayList<String>()
            for (i in imgData){
                orderTakePhoto.add(i.imgurl)
            }
            findViewById<BGASortableNinePhotoLayout>(R.id.snpl_photos).data = orderTakePhoto
            findViewById<BGASortableNinePhotoLayout>(R.id.snpl_photos).setDelegate(this)
        }
    }
    /**
     * Continues the call after a grant made by the request in the contact dialog; other request
     * codes are ignored.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        if (requestCode == 5555) {
            onCallAction()
        }
    }
    fun onCallAction() {
        CallPhoneUtil.callPhoneToDial(getContext(), mKefuMobile)
    }

    //订单详情
    private fun onLoadOrderDetailsAction() {
        // Stops any running countdown before reloading, so two threads never decrement
        // mSendEndTime at once.
        if (timingThread!=null){
            timingThread!!.stopThread()
            timingThread = null
        }
        val orderId = getOrderId()
        // No request is sent when the intent has no order id; hideLoading is then never reached
        // from this path.
        if (orderId == 0) {
            showToast("订单信息有误")
            return
        }
        val params = HashMap<String, String>()
        params["uid"] = getUId().toString()
        params["token"] = getToken()
        params["order_id"] = orderId.toString()
        params["product_id"] = getProduceId().toString()
        onRequestAction(Config.ORDER_REFUND_DETAILS_URL,getRequestBody(params),object:IRequestCallback{
            override fun onRequestSuccess(msg: String, response: String) {
                // The bean is read from the "data" key. optString returns an empty string when the
                // key is missing, and Gson then yields null, which ends in the toast below.
                val data = JSONObject(response)
                val result = data.optString("data")
                val r = Gson().fromJson<OrderRefundDetailsBean>(result, OrderRefundDetailsBean::class.java)
                if (r == null){
                    showToast("订单信息有误")
                    return
                }
                findViewById<NestedScrollView>(R.id.nestedScrollView).visibility =View.VISIBLE
                // Must be set before setRefundOrderStatus, whose approved branch calls onLoading,
                // which reads this value at once.
                mSendEndTime = r.djs
                setOrderDetails(r)
                setRefundOrderStatus(r)
                // Photos are only refreshed when imgarr is present; a null list leaves the grid as
                // it was.
                if (r.imgarr != null){
                    setOrderTakePhoto(r.getImgarr())
                }
            }

            override fun onRequestError(response: String) {
            }

            // Runs after either outcome: clears the loading indicator and ends the refresh, and
            // marks load-more as finished with no more data.
            override fun onRequestFinish() {
                hideLoading()
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMoreWithNoMoreData()
            }
        })
    }

    /**
     * Posts a cancel for refund record id. On success it shows the server message and closes the
     * screen half a second later.
     */
    fun onCancelOrderRefundAction(id:Int){
        showLoading("")
        val params = HashMap<String, String>()
        params["uid"] = getUId().toString()
        params["token"] = getToken()
        params["id"] =id.toString()
        onRequestAction(Config.ORDER_REFUND_CANCEL_URL,getRequestBody(params),object:IRequestCallback{
            override fun onRequestSuccess(msg: String, response: String) {
                showToast(msg)
                // The Handler is created on the thread running the callback, so finish is posted
                // to that thread's looper after 500 ms.
                val handler =Handler()
                handler.postDelayed(Runnable {
                    finish()
                },500)
            }

            override fun onRequestError(response: String) {
                showToast(response)
            }

            override fun onRequestFinish() {
                hideLoading()
            }
        })
    }

    /**
     * Any return from the apply screen (code 8888), whatever its result code, triggers a full
     * reload so the new status is shown.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 8888) {
            showLoading("")
            onLoadOrderDetailsAction()
        }
    }

    /**
     * Sends the tracking code and company for the current refund record and closes the screen on
     * success. mDetails must already be loaded, because its id is read with !!.
     */
    fun onSubmitAction(companyName:String,code:String){
        if (code.isEmpty()) {
            showToast("请输入快递单号")
            return
        }
        showLoading("")
        val params = HashMap<String, String>()
        params["uid"] = getUId().toString()
        params["token"] = getToken()
        params["id"] = mDetails!!.id.toString()
        params["kuaidi_hao"] = code
        params["kuaidi_company"] = companyName
        onRequestAction(Config.ORDER_REFUND_COURIER_SUBMIT_URL,getRequestBody(params),object:IRequestCallback{
            override fun onRequestSuccess(msg: String, response: String) {
                showToast(msg)
                hideLoading()
                finish()
            }

            override fun onRequestError(response: String) {
            }

            override fun onRequestFinish() {
                hideLoading()
            }
        })
    }

    override fun onClickNinePhotoItem(
        sortableNinePhotoLayout: BGASortableNinePhotoLayout,
        view: View,
        position: Int,
        model: String,
        models: ArrayList<String>
    ) {
        // saveImgDir is passed as null to the builder below, so the preview gets no save
        // directory.
        val saveImgDir: File? = File(BaseSDPath.BASE_ALBUM_IMG_PATH)
        val photoPickerIntent =
            BGAPhotoPreviewActivity.IntentBuilder(mContext).saveImgDir(null)
        // One photo uses the single-image preview; more than one opens the gallery at the tapped
        // position. With zero items the builder is started without photos.
        if (findViewById<BGASortableNinePhotoLayout>(R.id.snpl_photos).itemCount == 1) {
            photoPickerIntent.previewPhoto(findViewById<BGASortableNinePhotoLayout>(R.id.snpl_photos).data[0] as String?)
        } else if (findViewById<BGASortableNinePhotoLayout>(R.id.snpl_photos).itemCount > 1) {
            photoPickerIntent.previewPhotos(findViewById<BGASortableNinePhotoLayout>(R.id.snpl_photos).data)
                .currentPosition(position)
        }
        mContext.startActivity(photoPickerIntent.build())
    }

    /**
     * The grid is display-only here, so the add, delete and reorder callbacks do nothing.
     */
    override fun onClickAddNinePhotoItem(
        sortableNinePhotoLayout: BGASortableNinePhotoLayout?,
        view: View?,
        position: Int,
        models: java.util.ArrayList<String>?
    ) {

    }

    override fun onClickDeleteNinePhotoItem(
        sortableNinePhotoLayout: BGASortableNinePhotoLayout?,
        view: View?,
        position: Int,
        model: String?,
        models: java.util.ArrayList<String>?
    ) {

    }

    override fun onNinePhotoItemExchanged(
        sortableNinePhotoLayout: BGASortableNinePhotoLayout?,
        fromPosition: Int,
        toPosition: Int,
        models: java.util.ArrayList<String>?
    ) {

    }

    /**
     * Countdown step, called once directly and then by the TimingThread at its 1000 ms delay. Each
     * call with time left shows the remaining time and lowers mSendEndTime by one second. At 0 it
     * stops the thread and shows the no-deadline message.
     */
    override fun onLoading() {
        val t = (mSendEndTime == 0L)
        when (t) {
            true -> {
                timingThread!!.stopThread()
                findViewById<MediumTextView>(R.id.text_refund_status_msg).text = "商家已同意退款，请尽快寄回商品"
            }
            else -> {
                val p = 	getTimeFormat(mSendEndTime)
                // The prefix "商家已同意退款，请在" is 10 characters, so the formatted time starts at index
                // 10 and the span from 10 to 10 + p.length colors exactly it.
                var pushwake_text = SpannableString("商家已同意退款，请在" + p + "内寄回商品")
                pushwake_text.setSpan(
                    ForegroundColorSpan(Color.parseColor("#15D3CF")),
                    10,
                    10 + p.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                findViewById<MediumTextView>(R.id.text_refund_status_msg).text = pushwake_text
                // One second is taken off per call, matching the thread's 1000 ms delay.
                mSendEndTime -=1
            }
        }
    }

    /**
     * Takes a count of seconds and returns days, hours and minutes, each padded to two digits;
     * leftover seconds are dropped. Example: 90061 gives 1 day (90061 / 86400), 1 hour (3661 /
     * 3600) and 1 minute (61 / 60), so "01天01小时01分". Days of 100 or more show all their digits.
     */
    fun getTimeFormat(mss: Long):String {
        val days: Long = mss / (60 * 60 * 24)
        val hours:Long = (mss % (60 * 60 * 24)) / (60 * 60)
        val minutes:Long = (mss % (60 * 60)) / 60
        return (if (days < 10) "0$days" else "$days"
        )  + "天" + (if (hours < 10) "0$hours" else "$hours") +
            "小时" + (if (minutes < 10) "0$minutes" else "$minutes") +
                "分"
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels pending requests so their callbacks do not touch this destroyed activity's
        // views, then stops the countdown.
        onCancelRequest()
        if (timingThread!=null){
            timingThread!!.stopThread()
            timingThread = null
        }
    }
}
