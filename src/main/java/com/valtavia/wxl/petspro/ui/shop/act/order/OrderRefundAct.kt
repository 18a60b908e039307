/*
 * Shows the user's refunded products as a paged list with pull-to-refresh and load-more. The
 * paging state lives in mPage: a refresh resets it to 1 and a load-more raises it, both before
 * onLoadOrderListAction runs, and a failed request rolls it back. Each response either replaces
 * the adapter data (page 1) or is appended to it, and then the list or the empty view is shown.
 * Tapping an item's after-sale status opens OrderRefundDetailsAct for a result, and the list
 * reloads from page 1 when that screen returns.
 */
package com.valtavia.wxl.petspro.ui.shop.act.order

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.info.OrderRefundInfo
import com.valtavia.wxl.petspro.pro.IRequestCallback
import com.valtavia.wxl.petspro.pro.ProAct
import com.valtavia.wxl.petspro.ui.shop.adapter.order.OrderRefundAdapter
import kotlinx.android.synthetic.main.include_recyclerview_list.*
import org.json.JSONObject

/**
 * 退款商品列表
 * */
class OrderRefundAct : ProAct() {

    /**
     * Page sent with the next list request, starting at 1; it changes before the request is made,
     * so onRequestError must undo a failed load-more.
     */
    var mPage = 1
    var mAdapter: OrderRefundAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.include_recyclerview_list
    }

    override fun initView() {
        setTitle("退款商品")
        initRefreshLayout()
        initOrderRecyclerView()
    }

    override fun initData() {
        showLoading("")
        // Reset to page 1 so the first response replaces the adapter data instead of being
        // appended.
        mPage = 1
        onLoadOrderListAction()
    }

    override fun initListener() {

    }

    private fun initRefreshLayout() {
        smartRefreshLayout.setEnableLoadMore(true)
        smartRefreshLayout.setOnRefreshListener {
            mPage = 1
            onLoadOrderListAction()
        }
        smartRefreshLayout.setOnLoadMoreListener {
            // Raised before the request; if page 3 fails, onRequestError drops it back to 2, so
            // the next load-more asks for page 3 again.
            mPage++
            onLoadOrderListAction()
        }
    }

    private fun initOrderRecyclerView() {
        base_empty_text.text = "暂无退款订单"
        recyclerView.layoutManager = LinearLayoutManager(context)
        mAdapter = OrderRefundAdapter(recyclerView)
        recyclerView.adapter = mAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()
        // Only taps on the status child view react; the item's order id and product id go to the
        // details screen, and request code 8888 ties its return to onActivityResult.
        mAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            val info = mAdapter!!.data[position] as OrderRefundInfo
            if (view.id == R.id.text_after_status) {
                val bundle = Bundle()
                bundle.putInt("orderId", info.order_id)
                bundle.putInt("pId", info.product_info.id)
                onIntentForResult(OrderRefundDetailsAct::class.java, bundle, 8888)
            }
        }
    }

    private fun onLoadOrderListAction() {
        val map = HashMap<String, String>()
        map["uid"] = getUId().toString()
        map["token"] = getToken()
        map["page"] = mPage.toString()
        onRequestAction(Config.ORDER_REFUND_LIST_URL, getRequestBody(map), object : IRequestCallback {
            override fun onRequestSuccess(msg: String, response: String) {
                val json = JSONObject(response)
                val data = json.getString("data")
                // The server's data field is parsed as a JSON array of OrderRefundInfo; a JSON
                // null yields a null list, which is swapped for an empty one below.
                var list = Gson().fromJson<List<OrderRefundInfo>>(data, object : TypeToken<List<OrderRefundInfo>>() {}.type)
                if (list == null) {
                    list = ArrayList()
                }
                // An empty page turns off further load-more, including when page 1 itself comes
                // back empty.
                if (list.size == 0) {
                    smartRefreshLayout.finishLoadMoreWithNoMoreData()
                }
                if (mPage == 1) {
                    mAdapter!!.setData(list)
                } else {
                    mAdapter!!.addMoreData(list)
                }
                // Checks the adapter's total rows after the merge, so an empty later page still
                // keeps earlier rows visible rather than showing the empty view.
                if (mAdapter!!.data.size == 0) {
                    smartRefreshLayout.visibility = View.GONE
                    base_empty_layout.visibility = View.VISIBLE
                } else {
                    smartRefreshLayout.visibility = View.VISIBLE
                    base_empty_layout.visibility = View.GONE
                }
            }

            override fun onRequestError(response: String) {
                // Page 1 is never lowered, so a failed refresh simply retries page 1 next time.
                if (mPage > 1) {
                    mPage--
                }
            }

            // Runs after success or error, clearing the loading dialog and both refresh and
            // load-more indicators.
            override fun onRequestFinish() {
                hideLoading()
                smartRefreshLayout.finishRefresh()
                smartRefreshLayout.finishLoadMore()
            }
        })
    }

    private fun onCancelOrderAction(orderId: Int, url: String) {
        showLoading("")
        val map = HashMap<String, String>()
        map["uid"] = getUId().toString()
        map["token"] = getToken()
        map["order_id"] = orderId.toString()
        onRequestAction(url, getRequestBody(map), object : IRequestCallback {
            override fun onRequestSuccess(msg: String, response: String) {
                showToast(msg)
                showLoading("")
                mPage = 1
                onLoadOrderListAction()
            }

            override fun onRequestError(response: String) {}

            override fun onRequestFinish() {
                hideLoading()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result code, including a cancelled details screen, triggers a full reload from page
        // 1.
        if (requestCode == 8888) {
            showLoading("")
            mPage = 1
            onLoadOrderListAction()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any pending request so its callbacks do not touch views after the screen is
        // destroyed.
        onCancelRequest()
    }
}
