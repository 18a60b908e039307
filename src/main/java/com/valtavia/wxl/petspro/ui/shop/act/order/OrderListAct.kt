/*
 * Shows the user's shop orders in five status tabs, with paged loading, pull-to-refresh and
 * per-order actions. The selected tab position is kept in mType and sent as the "status" filter,
 * and mPage is the 1-based page sent with it; tab selection, refresh, load-more, status changes
 * and returns from child screens all go through onLoadOrderListAction. Cancel, confirm-receipt and
 * delete each wait for confirmation in a shared dialog, post to the status endpoint, and then
 * reload page 1. Screens opened for result with request code 8888 also cause a reload of page 1
 * when they return.
 */
package com.valtavia.wxl.petspro.ui.shop.act.order

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.androidkun.xtablayout.XTabLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.info.OrderCommentItem
import com.valtavia.wxl.petspro.info.OrderInfo
import com.valtavia.wxl.petspro.info.OrderPrepayResp
import com.valtavia.wxl.petspro.info.OrderProductInfo
import com.valtavia.wxl.petspro.pro.IRequestCallback
import com.valtavia.wxl.petspro.pro.ProAct
import com.valtavia.wxl.petspro.ui.shop.adapter.order.OrderListAdapter
import com.valtavia.wxl.petspro.utils.dialog.TipsShopDialog
import com.wt.weiutils.utils.AppManager

import java.util.HashMap

import kotlinx.android.synthetic.main.act_order_list.*

import org.json.JSONObject

/**
 * Description： 订单列表
 */
class OrderListAct : ProAct() {

    /**
     * Created in initOrderRecyclerView; the click handlers and the load callback use it with !!,
     * so it must exist before any data arrives.
     */
    var mAdapter: OrderListAdapter? = null

    /**
     * One dialog is reused for delete, cancel and confirm-receipt; each use sets new text and
     * replaces its click listener, so confirm acts on the order that was tapped last.
     */
    var mTipsDialog: TipsShopDialog? = null

    /**
     * Tab position 0–4, sent unchanged as the "status" request parameter, so tab order must match
     * the server's status values.
     */
    var mType: Int = 0

    /**
     * 1 means replace the list, and any higher value means append; load-more increments it and a
     * failed request rolls it back.
     */
    var mPage: Int = 1

    override fun initView() {
        AppManager.getInstance().addActivity(this)
        setTitle("我的订单")

        initTabLayout()

        initRefreshLayout()

        initOrderRecyclerView()

        mTipsDialog = TipsShopDialog(getContext())
    }

    /**
     * Tab 0 is already the current tab once the tabs are added, so it is loaded directly; any
     * other type is reached by selecting its tab, which fires onTabSelected and loads that status.
     */
    override fun initData() {
        mType = getOrderType()
        if (mType == 0) {
            showLoading("")
            mPage = 1
            onLoadOrderListAction()
        } else {
            // getTabAt returns null for a type outside 0–4, and the !! on the next line would then
            // throw.
            val tabAt = xTabLayout.getTabAt(mType)
            tabAt!!.select()
        }
    }

    override fun initListener() {
    }

    /**
     * 根据不同tab切换显示不同的订单数据
     */
    private fun initTabLayout() {
        // The order of these five tabs sets the status code sent for each tab.
        xTabLayout.addTab(xTabLayout.newTab().setText("全部"))
        xTabLayout.addTab(xTabLayout.newTab().setText("待付款"))
        xTabLayout.addTab(xTabLayout.newTab().setText("待发货"))
        xTabLayout.addTab(xTabLayout.newTab().setText("待收货"))
        xTabLayout.addTab(xTabLayout.newTab().setText("待评价"))
        // 固定模式
        xTabLayout.tabMode = 1
        xTabLayout.addOnTabSelectedListener(object :
            XTabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: XTabLayout.Tab?) {
                // The tab label is inserted into the empty-state text, except "全部", which adds
                // nothing; for example, "待付款" gives "您还没有待付款订单哦~".
                val text = if("全部" == tab!!.text) "" else tab.text
                empty_text.text = "您还没有${text}订单哦~"
                mType = tab.position
                showLoading("")
                mPage = 1
                onLoadOrderListAction()
            }

            override fun onTabReselected(tab: XTabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: XTabLayout.Tab?) {
            }
        })

    }

    /**
     * 上拉加载，下拉刷新
     */
    private fun initRefreshLayout() {
        smartRefreshLayout.setEnableLoadMore(true)

        // A refresh always starts again from page 1 of the current tab.
        smartRefreshLayout.setOnRefreshListener {
            mPage = 1
            onLoadOrderListAction()
        }

        // The page is raised before the request; onRequestError lowers it again so a failed
        // load-more can be retried on the same page.
        smartRefreshLayout.setOnLoadMoreListener {
            mPage++
            onLoadOrderListAction()
        }
    }

    /**
     * 订单列表
     */
    private fun initOrderRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(getContext())
        mAdapter = OrderListAdapter(recyclerView)
        recyclerView.adapter = mAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()

        // Each button is matched by view id and acts on the order at the tapped position. Delete,
        // cancel and confirm receipt call onOrderCheckStatusAction with type 3, 1 and 2.
        mAdapter!!.setOnItemChildClickListener { _, view, position ->
            val order = mAdapter!!.getData()[position]
            if (view.id == R.id.text_del_order) {
                // The dialog is shown before its text and listener are set, so it reads the new
                // values when the user taps.
                mTipsDialog!!.show()
                mTipsDialog!!.setTipsTitle("提示")
                mTipsDialog!!.setTips("您确定要删除该订单吗？删除后不可恢复。")
                mTipsDialog!!.setOnClickListener(object : TipsShopDialog.OnClick {
                    override fun click(v: View?) {
                        if (v!!.id == R.id.tv_confirm) {
                            onOrderCheckStatusAction(order.id, 3)
                        }
                    }
                })
            } else if (view.id == R.id.text_cancel_order) {
                mTipsDialog!!.show()
                mTipsDialog!!.setTipsTitle("提示")
                mTipsDialog!!.setTips("确定要取消该订单吗？")
                mTipsDialog!!.setOnClickListener(object : TipsShopDialog.OnClick {
                    override fun click(v: View?) {
                        if (v!!.id == R.id.tv_confirm) {
                            onOrderCheckStatusAction(order.id, 1)
                        }
                    }
                })
            } else if (view.id == R.id.text_wl) {
                // Logistics is opened without a result, so returning from it does not reload the
                // list.
                val bundle = Bundle()
                bundle.putInt("orderId", order.id)
                onIntent(OrderLogisticsAct::class.java, bundle)
            } else if (view.id == R.id.text_details) {
                val bundle = Bundle()
                bundle.putInt("afterType", 2)
                bundle.putInt("orderId", order.id)
                // Request code 8888 makes onActivityResult reload page 1 when the details screen
                // closes.
                onIntentForResult(OrderDetailsAct::class.java, bundle, 8888)
            } else if (view.id == R.id.text_pay) {
                // The payment screen gets a prepay object built from the listed order, with the
                // order's total_price used as the amount to pay.
                val prepayOrder = OrderPrepayResp()
                prepayOrder.order_number = order.order_number
                prepayOrder.id = order.id
                prepayOrder.uid = order.uid
                prepayOrder.pay_price = order.total_price
                prepayOrder.djs = order.djs

                val bundle = Bundle()
                bundle.putSerializable("prepayOrder", prepayOrder)
                bundle.putInt("dataType", 2)
                onIntentForResult(OrderPayAct::class.java, bundle, 8888)
            } else if (view.id == R.id.text_confirm_receipt) {
                // While any product is in an after-sale state, receipt cannot be confirmed.
                // Instead, a separate one-button dialog is shown, with empty cancel and confirm
                // texts and only "我知道了".
                if (isValidationRefund(order.pro_list)) {
                    val dialog = TipsShopDialog(getContext())
                    dialog.show()
                    dialog.setTipsTitle("温馨提示")
                    dialog.setTips("当前订单有商品正在申请退款，无法确认收货。")
                    dialog.setCancelText("")
                    dialog.setConfirmText("")
                    dialog.setKnowText("我知道了")
                }else {
                    mTipsDialog!!.show()
                    mTipsDialog!!.setTipsTitle("温馨提示")
                    mTipsDialog!!.setTips("请确认您已收到商品。确认收货后不可发\n起退款申请")
                    mTipsDialog!!.setOnClickListener(object : TipsShopDialog.OnClick {
                        override fun click(v: View?) {
                            if (v!!.id == R.id.tv_confirm) {
                                onOrderCheckStatusAction(order.id, 2)
                            }
                        }
                    })
                }
            } else if (view.id == R.id.text_comment) {
                // One comment item is built per product; returnId and pId both take the product
                // id.
                val pList = arrayListOf<OrderCommentItem>()
                order.pro_list.forEach {
                    val item = OrderCommentItem()
                    item.orderId = order.id
                    item.returnId = it.id
                    item.pId = it.id
                    item.pTitle = it.name
                    item.pImgUrl = it.icon
                    item.pPrice = it.price
                    item.pCount = it.buy_num
                    pList.add(item)
                }
                val bundle = Bundle()
                bundle.putInt("orderId", order.id)
                bundle.putSerializable("pList", pList)
                onIntentForResult(
                    OrderCommentAct::class.java,
                    bundle,
                    8888
                )
            }
            else if (view.id == R.id.text_query_comment) {
                val bundle = Bundle()
                bundle.putInt("orderId", order.id)
                onIntent(
                    OrderCommentListAct::class.java,
                    bundle
                )
            }
            else if(view.id == R.id.text_refund) {
                // Refund opens the same details screen with the same extras as text_details.
                val bundle = Bundle()
                bundle.putInt("afterType", 2)
                bundle.putInt("orderId", order.id)
                onIntentForResult(OrderDetailsAct::class.java, bundle, 8888)
            }
        }
    }

    /**
     * Without extras, or without an "orderType" key, this returns 0, the "全部" tab.
     */
    fun getOrderType() : Int {
        val extras = intent.extras ?: return 0
        return extras.getInt("orderType", 0)
    }

    /**
     * 判断商品售后是在正在售后申请
     */
    fun isValidationRefund(pList: List<OrderProductInfo>): Boolean {
        for(item in pList) {
            if(item.after_status != 0 &&
                item.after_status != 5 &&
                item.after_status != 6) {
                return true
            }
        }
        return false
    }

    /**
     * 加载订单列表
     */
    private fun onLoadOrderListAction() {
        // The request carries user id, token, the tab's status and the page number; the results go
        // to the adapter as replace or append, depending on mPage.
        val map = HashMap<String, String>()
        map["uid"] = getUId().toString()
        map["token"] = getToken()
        map["status"] = mType.toString()
        map["page"] = mPage.toString()
        onRequestAction(Config.ORDER_LIST_URL, getRequestBody(map), object : IRequestCallback {
            override fun onRequestSuccess(msg: String, response: String) {
                val json = JSONObject(response)
                val data = json.optJSONObject("data")

                // If "list" is missing or null, Gson returns null, and the elvis turns it into an
                // empty list so the code below still runs.
                val listString = data.optString("list")
                val gson = Gson()
                val orderInfoList = gson.fromJson<List<OrderInfo>>(
                    listString,
                    object : TypeToken<List<OrderInfo>>() {}.type
                ) ?: arrayListOf()
                // An empty page stops further load-more. This also happens when page 1 is empty,
                // and then only a refresh loads data again.
                if(orderInfoList.size == 0) {
                    smartRefreshLayout.finishLoadMoreWithNoMoreData()
                }
                // 把订单的类型设置到该订单的每个商品上
                orderInfoList.onEach { item ->
                    item.pro_list.onEach { item2 ->
                        item2.type = item.type
                    }
                }

                // Page 1 replaces the data and scrolls to the top so that an earlier tab's scroll
                // position is not kept.
                if (mPage == 1) {
                    mAdapter!!.setData(orderInfoList)
                    (recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                        0,
                        0
                    )
                    (recyclerView.layoutManager as LinearLayoutManager).stackFromEnd = false
                } else {
                    mAdapter!!.addMoreData(orderInfoList)
                }

                // The empty layout depends on the adapter's total item count, not on this page, so
                // an empty later page keeps the list visible.
                if (mAdapter!!.getData().size == 0) {
                    smartRefreshLayout.visibility = View.GONE
                    order_empty_layout.visibility = View.VISIBLE
                } else {
                    smartRefreshLayout.visibility = View.VISIBLE
                    order_empty_layout.visibility = View.GONE
                }
            }

            override fun onRequestError(response: String) {
                if (mPage > 1) {
                    mPage--
                }
            }

            // Runs after success or error, so the spinner and both refresh indicators are always
            // stopped.
            override fun onRequestFinish() {
                hideLoading()
                smartRefreshLayout.finishRefresh()
                smartRefreshLayout.finishLoadMore()
            }
        })
    }

    /**
     * 修改订单状态（取消、确认收货、删除）
     */
    private fun onOrderCheckStatusAction(orderId: Int, dataType: Int) {
        // dataType takes 1, 2 or 3 from the click handlers: cancel, confirm receipt or delete.
        showLoading("")
        val map = HashMap<String, String>()
        map["uid"] = getUId().toString()
        map["token"] = getToken()
        map["order_id"] = orderId.toString()
        map["type"] = dataType.toString()
        onRequestAction(
            Config.ORDER_CHECK_STATUS_URL,
            getRequestBody(map),
            object : IRequestCallback {
                override fun onRequestSuccess(msg: String, response: String) {
                    // The server message is shown, and the list is reloaded from page 1 so the
                    // changed order moves to or leaves the current tab.
                    showToast(msg)

                    showLoading("")
                    mPage = 1
                    onLoadOrderListAction()
                }

                override fun onRequestError(response: String) {
                }

                override fun onRequestFinish() {
                    hideLoading()
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The reload follows any return carrying 8888, whatever the resultCode, so payments,
        // comments or after-sale changes made on those screens appear.
        if (requestCode == 8888) {
            showLoading("")
            mPage = 1
            onLoadOrderListAction()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Pending requests are cancelled so their callbacks do not touch views after the screen is
        // gone.
        onCancelRequest()
    }

    override fun getLayoutId(): Int {
        return R.layout.act_order_list
    }
}
