/*
 * Shows one shop order's details and drives the actions a buyer can take on it. The order id comes
 * from the launching intent. onLoadOrderDetailsAction fetches the order, and setOrderStatus,
 * setRefundOrderStatus, setOrderAddress, setOrderProductList and setOrderDetails then fill the
 * screen from the parsed OrderDetailsInfo. That object is kept in mDetails for the click handlers.
 * Most actions come back through onActivityResult or the status-change callback to reload the
 * details, while delete closes the screen. For an unpaid order, a TimingThread calls onLoading
 * each second to count mPayEndTime down in the status line.
 */
package com.valtavia.wxl.petspro.ui.shop.act.order

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.weblibrary.Bean.WebProphetMessage
import com.example.weblibrary.Manager.VP53Manager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valtavia.library.utils.thread.TimingThread
import com.valtavia.library.weight.font.BoldTextView
import com.valtavia.library.weight.font.MediumTextView
import com.valtavia.library.weight.font.RegularTextView
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.info.LogisticsResp
import com.valtavia.wxl.petspro.info.OrderCommentItem
import com.valtavia.wxl.petspro.info.OrderDetailsInfo
import com.valtavia.wxl.petspro.info.OrderPrepayResp
import com.valtavia.wxl.petspro.info.OrderProductInfo
import com.valtavia.wxl.petspro.pro.IRequestCallback
import com.valtavia.wxl.petspro.pro.ProAct
import com.valtavia.wxl.petspro.ui.shop.act.ShopDetailsAct
import com.valtavia.wxl.petspro.ui.shop.adapter.order.OrderItemAdapter
import com.valtavia.wxl.petspro.utils.dialog.TipsShopDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.wt.weiutils.utils.AppManager

import org.json.JSONObject

/**
 * Implements the timer listener so that the TimingThread started for unpaid orders calls onLoading
 * on each tick.
 */
class OrderDetailsAct : ProAct(), TimingThread.ITimingThreadListener {
    /**
     * Adapter for the product rows; its data is the list that the refund check, the comment screen
     * and the row click handler read.
     */
    var mAdapter: OrderItemAdapter? = null
    /**
     * Created the first time a status-1 order is shown and reused on later loads; stopped at the
     * start of every setOrderStatus and set to null in onDestroy.
     */
    private var timingThread: TimingThread? = null
    /**
     * Null until the first successful details load, since only setOrderDetails assigns it; the
     * click handlers dereference it with !!, so they depend on that load having completed.
     */
    var mDetails: OrderDetailsInfo? = null
    /**
     * Remaining payment time in seconds. It is copied from the server's djs value for every status
     * except 6, lowered by one on each timer tick, and 0 stops the countdown.
     */
    var mPayEndTime: Long = 0
    /**
     * Order type from the last load, copied onto each product before the list reaches the adapter.
     */
    var type = 0
    /**
     * Shared confirmation dialog for cancel, delete and confirm receipt; each of those handlers
     * replaces its click listener, so the confirm button runs whichever action opened it last.
     */
    var mTipsDialog: TipsShopDialog? = null

    override fun initView() {
        AppManager.getInstance().addActivity(this)
        setTitle("订单详情")
        initRefreshLayout()
        initOrderRecyclerView()
        mTipsDialog = TipsShopDialog(getContext())
    }

    override fun initListener() {
        // Opens logistics with the loaded order's id from mDetails rather than the intent's id.
        findViewById<MediumTextView>(R.id.text_wuliu).setOnClickListener {
            //物流
            val bundle = Bundle()
            bundle.putInt("orderId", mDetails!!.id)
            onIntent(OrderLogisticsAct::class.java, bundle)
        }
        // Cancel is sent as type 1 to onOrderCheckStatusAction, and only when the tapped view is
        // the dialog's tv_confirm.
        findViewById<MediumTextView>(R.id.text_cancel).setOnClickListener {
            //取消订单
            val dialog = mTipsDialog!!
            dialog.show()
            dialog.setTipsTitle("提示")
            dialog.setTips("确定要取消该订单吗？")
            dialog.setOnClickListener(object : TipsShopDialog.OnClick {
                override fun click(view: View?) {
                    if (view!!.id == R.id.tv_confirm) {
                        onOrderCheckStatusAction(mDetails!!.id, 1)
                    }
                }
            })
        }
        // Delete is sent as type 3, whose success path closes this screen instead of reloading.
        findViewById<MediumTextView>(R.id.text_delete).setOnClickListener {
            //删除订单
            val dialog = mTipsDialog!!
            dialog.show()
            dialog.setTipsTitle("提示")
            dialog.setTips("您确定要删除该订单吗？删除后不可恢复。")
            dialog.setOnClickListener(object : TipsShopDialog.OnClick {
                override fun click(view: View?) {
                    if (view!!.id == R.id.tv_confirm) {
                        onOrderCheckStatusAction(mDetails!!.id, 3)
                    }
                }
            })
        }
        findViewById<MediumTextView>(R.id.text_confirm).setOnClickListener {
            //确认收货
            if (isValidationRefund()) {
                val dialog = TipsShopDialog(getContext())
                dialog.show()
                dialog.setTipsTitle("温馨提示")
                dialog.setTips("当前订单有商品正在申请退款，无法确认收货。")
                dialog.setCancelText("")
                dialog.setConfirmText("")
                dialog.setKnowText("我知道了")
            } else {
                // With no refund in progress, the shared dialog confirms receipt as type 2.
                val dialog = mTipsDialog!!
                dialog.show()
                dialog.setTipsTitle("温馨提示")
                dialog.setTips("请确认您已收到商品。确认收货后不可发\n起退款申请")
                dialog.setOnClickListener(object : TipsShopDialog.OnClick {
                    override fun click(view: View?) {
                        if (view!!.id == R.id.tv_confirm) {
                            onOrderCheckStatusAction(mDetails!!.id, 2)
                        }
                    }
                })
            }
        }
        // Builds the prepay object from the loaded order with total_price as the amount, and hands
        // over the countdown value as it stands now rather than the original server djs.
        findViewById<MediumTextView>(R.id.text_pay).setOnClickListener {
            //支付
            val info = OrderPrepayResp()
            info.order_number = mDetails!!.order_number
            info.id = mDetails!!.id
            info.uid = mDetails!!.uid
            info.pay_price = mDetails!!.total_price
            info.djs = mPayEndTime
            val bundle = Bundle()
            bundle.putSerializable("prepayOrder", info)
            // Request code 8888 makes onActivityResult reload the details when the pay screen
            // returns, whatever its result code.
            onIntentForResult(OrderPayAct::class.java, bundle, 8888)
        }
        findViewById<MediumTextView>(R.id.text_add_comment).setOnClickListener {
            // One comment item per product row. returnId and pId both take the product id, and the
            // item's orderId comes from mDetails while the bundle's orderId comes from the intent.
            val pList = ArrayList<OrderCommentItem>()
            for (pro in mAdapter!!.data) {
                val item = OrderCommentItem()
                item.orderId = mDetails!!.id
                item.returnId = pro.id
                item.pId = pro.id
                item.pTitle = pro.name
                item.pImgUrl = pro.icon
                item.pPrice = pro.price
                item.pCount = pro.buy_num
                pList.add(item)
            }
            //填写评论
            val bundle = Bundle()
            bundle.putInt("orderId", getOrderId())
            bundle.putSerializable("pList", pList)
            onIntentForResult(OrderCommentAct::class.java, bundle, 8888)
        }
        findViewById<MediumTextView>(R.id.text_comment).setOnClickListener {
            //查看评论
            val bundle = Bundle()
            bundle.putInt("orderId", mDetails!!.id)
            onIntentForResult(OrderCommentListAct::class.java, bundle, 8888)
        }
        // The arrow icon opens logistics only for status 3 or 4; for any other status the tap does
        // nothing.
        findViewById<ImageView>(R.id.image_right).setOnClickListener {
            //物流
            when (mDetails!!.status) {
                3, 4 -> {
                    val bundle = Bundle()
                    bundle.putInt("orderId", mDetails!!.id)
                    onIntent(OrderLogisticsAct::class.java, bundle)
                }
            }
        }
        // Uses the same status filter as the arrow icon, so the message line is tappable only for
        // orders awaiting receipt or comment.
        findViewById<MediumTextView>(R.id.text_order_status_msg).setOnClickListener {
            //物流信息
            when (mDetails!!.status) {
                3, 4 -> {
                    val bundle = Bundle()
                    bundle.putInt("orderId", mDetails!!.id)
                    onIntent(OrderLogisticsAct::class.java, bundle)
                }
            }
        }
        findViewById<MediumTextView>(R.id.text_Kefu).setOnClickListener {
            //平台客服
            joinChatAction()
        }
    }

    /**
     * 加入聊天室
     */
    private fun joinChatAction() {
        // The chat is seeded with one message of type "1" whose text carries the order number.
        val clientParams: MutableList<WebProphetMessage> = ArrayList()
        val msg = WebProphetMessage()
        msg.msg = "订单号：${mDetails!!.order_number}"
        msg.type = "1"
        clientParams.add(msg)
        val companyId = "YOUR_COMPANY_ID" //企业id
        val groupId = "1" //组id
        val startName = "在线客服"
        // The completion callback only writes a log line; nothing on this screen changes when the
        // chat ends.
        VP53Manager.getInstance().startChatActivity(
            companyId, groupId, startName, this@OrderDetailsAct, clientParams
        ) { Log.e("TAG", ">>>>>>>>>>>>进入聊天页面完成onChatActivityFinished") }
    }

    /**
     * Shows the loading indicator first; the onRequestFinish of the details request hides it.
     */
    override fun initData() {
        showLoading("")
        onLoadOrderDetailsAction()
    }

    private fun initRefreshLayout() {
        // Load-more is enabled but has nothing to load. Its listener ends at once, and each
        // details or logistics request marks it as having no more data, while pull-to-refresh
        // reloads the whole order.
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMore(true)
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .setOnRefreshListener { refreshLayout -> onLoadOrderDetailsAction() }
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .setOnLoadMoreListener { refreshLayout ->
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
            }
    }

    private fun initOrderRecyclerView() {
        val layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(getContext())
        findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.recyclerView).setNestedScrollingEnabled(false)
        findViewById<RecyclerView>(R.id.recyclerView).isFocusableInTouchMode = false
        (layoutManager as LinearLayoutManager).setSmoothScrollbarEnabled(true)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        // The adapter is built with the RecyclerView itself; in each load it receives the order
        // through setOrderStatus before setOrderProductList replaces its data.
        mAdapter = OrderItemAdapter(findViewById<RecyclerView>(R.id.recyclerView))
        findViewById<RecyclerView>(R.id.recyclerView).adapter = this!!.mAdapter
        findViewById<RecyclerView>(R.id.recyclerView).itemAnimator = DefaultItemAnimator()

        // Row child clicks. The product area always opens product details, while the refund
        // button's target depends on the order status and the product's after_status.
        mAdapter!!.setOnItemChildClickListener { group, view, position ->
            val info = mAdapter!!.data[position] as OrderProductInfo
            // Reads mDetails, so a row tap relies on the details having loaded, which is also what
            // filled the adapter.
            val orderStatus = mDetails!!.status
            val afterStatus = info.after_status
            val pId = info.id
            val orderId = getOrderId()
            when (view.id) {
                R.id.product_layout -> {
                    //商品详情
                    val bundle = Bundle()
                    bundle.putInt("pId", info.id)
                    onIntent(ShopDetailsAct::class.java, bundle)
                }
                // Status -1 opens the product page. Statuses 2 and 3 open the refund form when the
                // product's after_status is 0, or its refund details otherwise. Status 6 always
                // opens refund details, and any other status ignores the tap.
                R.id.text_refund -> {
                    //退款申请
                    when (orderStatus) {
                        -1 -> {
                            //查看商品
                            val bundle = Bundle()
                            bundle.putInt("pId", pId)
                            onIntentForResult(ShopDetailsAct::class.java, bundle, 8888)
                        }
                        2, 3 -> {
                            // An order awaiting shipment (2) refunds the row's total, while one
                            // awaiting receipt (3) refunds pro_total. For example, status 3 with
                            // total 30.0 and pro_total 25.0 sends 25.0.
                            if (afterStatus == 0) {
                                //退款申请
                                val refundPrice =
                                    if (orderStatus == 2) info.total else info.pro_total
                                val bundle = Bundle()
                                bundle.putInt("orderStatus", orderStatus)
                                bundle.putInt("pId", pId)
                                bundle.putInt("orderId", orderId)
                                bundle.putDouble("refundPrice", refundPrice)
                                onIntentForResult(
                                    OrderRefundApplyAct::class.java, bundle, 8888
                                )
                            } else {
                                //退款详情
                                val bundle = Bundle()
                                bundle.putInt("orderId", orderId)
                                bundle.putInt("pId", info.id)
                                onIntentForResult(
                                    OrderRefundDetailsAct::class.java, bundle, 8888
                                )
                            }
                        }
                        6 -> {
                            //退款详情
                            val bundle = Bundle()
                            bundle.putInt("orderId", orderId)
                            bundle.putInt("pId", info.id)
                            onIntentForResult(OrderRefundDetailsAct::class.java, bundle, 8888)
                        }
                    }
                }
            }
        }
    }

    /**
     * A missing extras bundle or a missing key yields 0, which both loaders treat as invalid and
     * stop with a toast.
     */
    fun getOrderId(): Int {
        val bundle = intent.extras ?: return 0
        return bundle.getInt("orderId", 0)
    }

    /**
     * 验证是否有商品正在退款
     *
     * @return
     */
    fun isValidationRefund(): Boolean {
        // True when any product's after_status is outside 0, 5 and 6, and false for an empty list.
        // For example, statuses [0, 1] give true because of the second row, while [0, 5, 6] give
        // false.
        return mAdapter!!.data.any {
            !(it.after_status == 0 || it.after_status == 5 || it.after_status == 6)
        }
    }

    /**
     * 设置订单状态
     *
     * @param details
     */
    fun setOrderStatus(details: OrderDetailsInfo) {
        // Every render stops a running countdown first, so a reload that finds the order no longer
        // unpaid leaves no timer rewriting the message.
        if (timingThread != null) {
            timingThread!!.stopThread()
        }
        // All seven action buttons are hidden first so each status branch turns on only its own
        // set; fun_layout is never hidden here, only made visible.
        findViewById<MediumTextView>(R.id.text_wuliu).visibility = View.GONE
        findViewById<MediumTextView>(R.id.text_comment).visibility = View.GONE
        findViewById<MediumTextView>(R.id.text_delete).visibility = View.GONE
        findViewById<MediumTextView>(R.id.text_add_comment).visibility = View.GONE
        findViewById<MediumTextView>(R.id.text_cancel).visibility = View.GONE
        findViewById<MediumTextView>(R.id.text_confirm).visibility = View.GONE
        findViewById<MediumTextView>(R.id.text_pay).visibility = View.GONE

        // The server's status_name is the headline text; the branches only choose its color and
        // the message line.
        findViewById<BoldTextView>(R.id.text_order_status).text = details.status_name
        when (details.status) {
            1 -> {
                //待支付
                findViewById<BoldTextView>(R.id.text_order_status)
                    .setTextColor(Color.parseColor("#15D3CF"))
                // The thread ticks every 1000 ms, which matches the one-second decrement in
                // onLoading.
                if (timingThread == null) {
                    timingThread = TimingThread()
                    timingThread!!.setThreadDelayMillis(1000)
                    timingThread!!.setLoadListener(this)
                }
                timingThread!!.startThread()
                // Calling onLoading directly shows the countdown at once instead of after the
                // first tick.
                onLoading()

                findViewById<LinearLayout>(R.id.fun_layout).visibility = View.VISIBLE
                findViewById<MediumTextView>(R.id.text_pay).visibility = View.VISIBLE
                findViewById<MediumTextView>(R.id.text_cancel).visibility = View.VISIBLE
            }
            // Status 2 shows no action buttons and leaves fun_layout's visibility as it was
            // before.
            2 -> {
                //待发货
                findViewById<BoldTextView>(R.id.text_order_status)
                    .setTextColor(Color.parseColor("#15D3CF"))
                findViewById<MediumTextView>(R.id.text_order_status_msg).text = "商家正在准备中，请耐心等待"
            }
            3 -> {
                //待收货
                findViewById<BoldTextView>(R.id.text_order_status)
                    .setTextColor(Color.parseColor("#15D3CF"))
                findViewById<MediumTextView>(R.id.text_order_status_msg).text = "显示物流信息"

                findViewById<LinearLayout>(R.id.fun_layout).visibility = View.VISIBLE
                findViewById<MediumTextView>(R.id.text_wuliu).visibility = View.VISIBLE
                findViewById<MediumTextView>(R.id.text_confirm).visibility = View.VISIBLE

                // The interim message set above is replaced once the logistics response arrives,
                // either by the first logistics entry or by a no-data message.
                onLoadLogisticsAction()
            }
            4 -> {
                //待评论 显示物流信息
                findViewById<BoldTextView>(R.id.text_order_status)
                    .setTextColor(Color.parseColor("#15D3CF"))
                findViewById<MediumTextView>(R.id.text_order_status_msg).text = "买家确认收货，订单交易成功！"

                findViewById<LinearLayout>(R.id.fun_layout).visibility = View.VISIBLE
                findViewById<MediumTextView>(R.id.text_add_comment).visibility = View.VISIBLE
                findViewById<MediumTextView>(R.id.text_wuliu).visibility = View.VISIBLE
            }
            5 -> {
                //已评论
                findViewById<BoldTextView>(R.id.text_order_status)
                    .setTextColor(Color.parseColor("#15D3CF"))
                findViewById<MediumTextView>(R.id.text_order_status_msg).text = "买家确认收货，订单交易成功！"

                findViewById<LinearLayout>(R.id.fun_layout).visibility = View.VISIBLE
                findViewById<MediumTextView>(R.id.text_comment).visibility = View.VISIBLE
                findViewById<MediumTextView>(R.id.text_wuliu).visibility = View.VISIBLE
                findViewById<MediumTextView>(R.id.text_delete).visibility = View.VISIBLE
            }
            6 -> {
                //已取消
                findViewById<BoldTextView>(R.id.text_order_status)
                    .setTextColor(Color.parseColor("#000000"))
                // pay_status 0 selects the unpaid-timeout close reason, and any other value
                // selects the user-cancelled reason.
                if (details.pay_status == 0) {
                    findViewById<MediumTextView>(R.id.text_order_status_msg).text =
                        "关闭原因：超时未支付，订单已关闭"
                } else {
                    findViewById<MediumTextView>(R.id.text_order_status_msg).text = "关闭原因：用户取消"
                }

                findViewById<LinearLayout>(R.id.fun_layout).visibility = View.VISIBLE
                findViewById<MediumTextView>(R.id.text_delete).visibility = View.VISIBLE
            }
            // Status 7 repeats status 6's message choice and also leaves only the delete button.
            7 -> {
                //已关闭
                findViewById<BoldTextView>(R.id.text_order_status)
                    .setTextColor(Color.parseColor("#000000"))
                if (details.pay_status == 0) {
                    findViewById<MediumTextView>(R.id.text_order_status_msg).text = "关闭原因：超时未支付，订单已关闭"
                } else {
                    findViewById<MediumTextView>(R.id.text_order_status_msg).text = "关闭原因：用户取消"
                }

                findViewById<LinearLayout>(R.id.fun_layout).visibility = View.VISIBLE
                findViewById<MediumTextView>(R.id.text_delete).visibility = View.VISIBLE
            }
        }
    }

    /**
     * 设置退款状态
     *
     * @param details
     */
    fun setRefundOrderStatus(details: OrderDetailsInfo) {
        // Runs only for status 6, after setOrderStatus. after_status 1 to 5 turn the headline
        // black and replace the close reason, while 0 or any other value keeps the message
        // setOrderStatus wrote.
        findViewById<BoldTextView>(R.id.text_order_status).text = details.status_name

        //售后状态，1=申请退款，2=商家同意申请，3=商家拒绝申请，4=买家取消申请，5=退款成功
        val afterStatus = details.after_status
        when (afterStatus) {
            // The let block ignores its receiver, so this case ends the same as case 2: black
            // headline and the refund-pending message.
            1 ->                 //退款处理中
                findViewById<BoldTextView>(R.id.text_order_status)
                    .setTextColor(Color.parseColor("#000000"))
                    .let { findViewById<MediumTextView>(R.id.text_order_status_msg).text = "订单金额将退回至您的账户" }
            2 -> {
                findViewById<BoldTextView>(R.id.text_order_status)
                    .setTextColor(Color.parseColor("#000000"))
                findViewById<MediumTextView>(R.id.text_order_status_msg).text = "订单金额将退回至您的账户"
            }
            3 -> {
                findViewById<BoldTextView>(R.id.text_order_status)
                    .setTextColor(Color.parseColor("#000000"))
                findViewById<MediumTextView>(R.id.text_order_status_msg).text = "您的退款申请未通过！"
            }
            4 -> {
                findViewById<BoldTextView>(R.id.text_order_status)
                    .setTextColor(Color.parseColor("#000000"))
                findViewById<MediumTextView>(R.id.text_order_status_msg).text = "订单金额将退回至您的账户"
            }
            5 -> {
                findViewById<BoldTextView>(R.id.text_order_status)
                    .setTextColor(Color.parseColor("#000000"))
                findViewById<MediumTextView>(R.id.text_order_status_msg).text =
                    "订单金额已退回至您的账户，请注意查收"
            }
        }
    }

    /**
     * 设置地址数据
     *
     * @param addressName
     * @param conactNumber
     * @param address
     */
    private fun setOrderAddress(addressName: String, conactNumber: String, address: String) {
        // The name and phone share one line, separated by a space.
        findViewById<MediumTextView>(R.id.text_address_title).text = "收货地址"
        findViewById<MediumTextView>(R.id.text_user).text = "$addressName $conactNumber"
        findViewById<MediumTextView>(R.id.text_address).text = address
    }

    /**
     * 设置商品信息
     */
    private fun setOrderProductList(productList: List<OrderProductInfo>) {
        // Stamps the stored order type on each product again (the parse step already did this),
        // then replaces the adapter's whole list.
        for (index in productList.indices) {
            productList[index].type = type
        }
        mAdapter!!.data = productList
    }

    /**
     * 设置订单详情
     *
     * @param details
     */
    private fun setOrderDetails(details: OrderDetailsInfo) {
        // mDetails is assigned here, at the end of the load sequence, and this is what enables the
        // click handlers; it stays null until the first load completes.
        mDetails = details
        findViewById<RegularTextView>(R.id.text_order_code).text = details.order_number
        findViewById<RegularTextView>(R.id.text_create_time).text = details.create_time
        findViewById<RegularTextView>(R.id.text_pay_time).text = details.pay_time
        findViewById<RegularTextView>(R.id.text_fh_time).text = details.fh_time
        findViewById<RegularTextView>(R.id.text_cj_time).text = details.end_time
        findViewById<RegularTextView>(R.id.text_close_time).text = details.close_time

        // Every time row is hidden, then shown cumulatively by status. Status 2 adds the pay time,
        // 3 adds shipping, 4 and 5 add the deal time, 7 shows only the close time, and 1 and 6
        // show none. The texts are set whatever the visibility.
        findViewById<View>(R.id.v_pay_time).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.pay_time_layout).visibility = View.GONE
        findViewById<View>(R.id.v_fh_time).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.fh_time_layout).visibility = View.GONE
        findViewById<View>(R.id.v_cj_time).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.cj_time_layout).visibility = View.GONE
        findViewById<View>(R.id.v_close_time).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.close_time_layout).visibility = View.GONE
        when (details.status) {
            2 -> {
                findViewById<View>(R.id.v_pay_time).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.pay_time_layout).visibility = View.VISIBLE
            }
            3 -> {
                findViewById<View>(R.id.v_pay_time).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.pay_time_layout).visibility = View.VISIBLE
                findViewById<View>(R.id.v_fh_time).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.fh_time_layout).visibility = View.VISIBLE
            }
            4 -> {
                findViewById<View>(R.id.v_pay_time).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.pay_time_layout).visibility = View.VISIBLE
                findViewById<View>(R.id.v_fh_time).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.fh_time_layout).visibility = View.VISIBLE
                findViewById<View>(R.id.v_cj_time).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.cj_time_layout).visibility = View.VISIBLE
            }
            5 -> {
                findViewById<View>(R.id.v_pay_time).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.pay_time_layout).visibility = View.VISIBLE
                findViewById<View>(R.id.v_fh_time).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.fh_time_layout).visibility = View.VISIBLE
                findViewById<View>(R.id.v_cj_time).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.cj_time_layout).visibility = View.VISIBLE
            }
            7 -> {
                findViewById<View>(R.id.v_close_time).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.close_time_layout).visibility = View.VISIBLE
            }
        }
    }

    /**
     * 加载订单详情
     */
    private fun onLoadOrderDetailsAction() {
        // An orderId of 0 stops the load with a toast before any request is sent.
        val orderId = getOrderId()
        if (orderId == 0) {
            showToast("订单信息有误")
            return
        }

        val params = mutableMapOf<String, String>()
        params["uid"] = getUId().toString()
        params["token"] = getToken()
        params["order_id"] = orderId.toString()
        onRequestAction(Config.ORDER_DETAILS_URL, getRequestBody(params), object : IRequestCallback {
            override fun onRequestSuccess(msg: String, response: String) {
                // The order sits under data.order_info; Gson maps it to OrderDetailsInfo, and a
                // null result aborts with a toast before anything is rendered.
                val jsonObject = JSONObject(response).optJSONObject("data")

                val gson = Gson()
                val orderDetails = gson.fromJson(
                    jsonObject.optString("order_info"), OrderDetailsInfo::class.java
                )
                if (orderDetails == null) {
                    showToast("订单信息有误")
                    return
                }
                // Each product gets the order's type before rendering; pro_list is dereferenced
                // with !!.
                for (i in orderDetails.pro_list!!.indices) {
                    val item = orderDetails.pro_list!![i] as OrderProductInfo
                    item.type = orderDetails.type
                }
                type = orderDetails.type
                // Status 6 (cancelled) takes its setOrderStatus branch, which stops the timer and
                // leaves only delete, then setRefundOrderStatus adds the after-sale message.
                if (orderDetails.status == 6) {
                    //已取消
                    setOrderStatus(orderDetails)
                    setRefundOrderStatus(orderDetails)
                } else {
                    // Only orders other than status 6 refresh the countdown value; for status 6,
                    // mPayEndTime keeps whatever it held before.
                    mPayEndTime = orderDetails.djs
                    setOrderStatus(orderDetails)
                }

                val addressName = orderDetails.order_user
                val conactNumber = orderDetails.order_mobile
                val address = orderDetails.address
                setOrderAddress(addressName, conactNumber, address)

                // The adapter is given the whole order before setOrderProductList replaces its
                // rows.
                mAdapter!!.setOrderStatus(orderDetails)
                setOrderProductList(orderDetails.pro_list)
                setOrderDetails(orderDetails)
            }

            // Hides the loading indicator and ends pull-to-refresh, and marks load-more as having
            // no more data.
            override fun onRequestFinish() {
                hideLoading()
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMoreWithNoMoreData()
            }

            override fun onRequestError(response: String) {
            }
        })
    }

    /**
     * 确认收货、删除订单、取消订单
     *
     * @param orderId
     * @param type    1取消订单，2确认收货，3删除订单，
     */
    internal fun onOrderCheckStatusAction(orderId: Int, type: Int) {
        // Here type is the parameter (1 cancel, 2 confirm receipt, 3 delete), which shadows the
        // field of the same name.
        showLoading("")
        val params = mutableMapOf<String, String>()
        params["uid"] = getUId().toString()
        params["token"] = getToken()
        params["order_id"] = orderId.toString()
        params["type"] = type.toString()
        onRequestAction(Config.ORDER_CHECK_STATUS_URL, getRequestBody(params), object : IRequestCallback {
            override fun onRequestSuccess(msg: String, response: String) {
                showToast(msg)
                // Delete closes the screen after a 500 ms delay; cancel and confirm reload the
                // order so that the buttons and status match its new state.
                if (type == 3) {
                    val mHandler = Handler()
                    mHandler.postDelayed({
                        finish()
                    }, 500)
                } else {
                    showLoading("")
                    onLoadOrderDetailsAction()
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
     * 加载物流信息
     */
    private fun onLoadLogisticsAction() {
        // Called only from setOrderStatus for status 3; an orderId of 0 stops it with a toast.
        val orderId = getOrderId()
        if (orderId == 0) {
            showToast("订单有误")
            return
        }
        showLoading("")
        val params = mutableMapOf<String, String>()
        params["uid"] = getUId().toString()
        params["token"] = getToken()
        params["order_id"] = orderId.toString()
        onRequestAction(Config.ORDER_LOGISTICS_URL, getRequestBody(params), object : IRequestCallback {
            override fun onRequestSuccess(msg: String, response: String) {
                // The list is read as a string field under data.data and parsed with a TypeToken;
                // a null parse becomes an empty list.
                val data = JSONObject(response).getJSONObject("data").optString("data")
                var datas = Gson().fromJson<List<LogisticsResp>>(data, object : TypeToken<List<LogisticsResp>>() {}.type)
                if (datas == null) datas = ArrayList()

                // With no entries, the arrow is hidden and a no-data message is shown; otherwise
                // the first entry's context text is shown and the arrow stays available.
                if (datas.size == 0) {
                    findViewById<MediumTextView>(R.id.text_order_status_msg).text = "暂无物流信息"
                    findViewById<ImageView>(R.id.image_right).visibility = View.GONE
                } else {
                    findViewById<ImageView>(R.id.image_right).visibility = View.VISIBLE
                    findViewById<MediumTextView>(R.id.text_order_status_msg).text = "物流信息：${datas[0].context}"
                }
            }

            override fun onRequestFinish() {
                hideLoading()
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMoreWithNoMoreData()
            }

            override fun onRequestError(response: String) {
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every screen started with 8888 (pay, comment, comment list, refund form, refund details,
        // product page) triggers a reload here, regardless of resultCode.
        if (requestCode == 8888) {
            showLoading("")
            onLoadOrderDetailsAction()
        }
    }

    /*****************************************************************************************************
     * 倒计时
     */
    override fun onLoading() {
        // A zero countdown stops the timer without writing anything. For example, starting at 2,
        // the ticks show 2 s and then 1 s, and the third tick stops the timer with the 1-second
        // text still shown.
        if (mPayEndTime == 0L) {
            timingThread!!.stopThread()
            return
        }
        val time = getTimeFormat(mPayEndTime)
        // The message starts with a two-character prefix, so the span from 2 to time.length + 2
        // colors exactly the formatted time.
        val builder = SpannableString("请在${time}内完成支付，超时订单将自动取消")
        val redSpan =
            ForegroundColorSpan(Color.parseColor("#15D3CF"))
        builder.setSpan(
            redSpan, 2, time.length + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<MediumTextView>(R.id.text_order_status_msg).text = builder
        // The decrement comes after display, so the text always shows the time remaining at this
        // tick.
        mPayEndTime -= 1
    }

    /**
     * 返回时间格式
     *
     *
     * 00小时00分00秒
     *
     * @return
     */
    fun getTimeFormat(time: Long): String {
        // Splits a count of seconds into hours, minutes and seconds, zero-padding each value below
        // 10. For 3725: 3725 / 3600 gives 1 hour, and the remainder 125 gives 2 minutes and 5
        // seconds, so the result reads 01, 02 and 05 with their unit labels. Hours are not capped,
        // so 100 hours print as three digits.
        var time = time
        val hours = 60 * 60
        val hour = time / hours
        time %= hours
        val minute = time / 60
        time %= 60
        return "${if (hour < 10) "0$hour" else "$hour"}小时${if (minute < 10) "0$minute" else "$minute"}分" + "${if (time < 10) "0$time" else "$time"}秒"
    }

    override fun onDestroy() {
        super.onDestroy()
        // When the screen is destroyed, pending requests are cancelled and the countdown is
        // stopped and dropped.
        onCancelRequest()

        if (timingThread != null) {
            timingThread!!.stopThread()
            timingThread = null
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_order_details
    }
}
