/*
 * Shows the shipment tracking list for one order, taken from the "orderId" int extra. initView
 * sets up the pull-to-refresh layout and the list adapter. initData, and every pull-to-refresh,
 * call onLoadLogisticsAction, which posts uid, token and order_id to ORDER_LOGISTICS_URL and
 * parses data.data as a JSON array of LogisticsResp. It then either fills the adapter or swaps the
 * list for the empty-state layout. Load-more is switched on but ends at once, and each finished
 * request marks no more data, so the whole list arrives in one call.
 */
package com.valtavia.wxl.petspro.ui.shop.act.order

import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.info.LogisticsResp
import com.valtavia.wxl.petspro.pro.IRequestCallback
import com.valtavia.wxl.petspro.pro.ProAct
import com.valtavia.wxl.petspro.ui.shop.adapter.order.OrderLogisticsAdapter
import kotlinx.android.synthetic.main.act_order_logistics.*
import org.json.JSONObject

/**
 * 物流信息
 */
class OrderLogisticsAct : ProAct() {

    /**
     * Null until initRecyclerView runs from initView; the !! calls in the response handler rely on
     * it being set by then.
     */
    var mAdapter: OrderLogisticsAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.act_order_logistics
    }

    override fun initListener() {
    }

    override fun initView() {
        setTitle("查看物流")

        // 刷新
        initRefreshLayout()

        // 列表
        initRecyclerView()
    }

    override fun initData() {
        onLoadLogisticsAction()
    }

    private fun initRefreshLayout() {
        smartRefreshLayout.setEnableLoadMore(true)
        smartRefreshLayout.setOnRefreshListener {
            onLoadLogisticsAction()
        }
        // Ends the load-more gesture at once without a request, since one logistics request
        // returns the full list.
        smartRefreshLayout.setOnLoadMoreListener {
            smartRefreshLayout.finishLoadMore()
        }
    }

    private fun initRecyclerView() {
        recyclerView.setHasFixedSize(true)
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.isFocusableInTouchMode = false
        recyclerView.layoutManager = LinearLayoutManager(context)
        mAdapter = OrderLogisticsAdapter(recyclerView)
        recyclerView.adapter = mAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()
        mAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            val mResp = mAdapter!!.data[position]
        }
    }

    fun getOrderId(): Int {
        // Gives 0 when the activity has no extras or no "orderId" key; onLoadLogisticsAction
        // treats 0 as an invalid order.
        val mBundle = intent.extras ?: return 0
        return mBundle.getInt("orderId", 0)
    }

    /**
     * 加载信息
     */
    private fun onLoadLogisticsAction() {
        // A zero id stops here, before any request or loading indicator, and finishRefresh still
        // runs so a pull-to-refresh spinner does not stay open.
        if (getOrderId() == 0) {
            showToast("订单有误")
            smartRefreshLayout.finishRefresh()
            return
        }
        showLoading("")
        val mMap = HashMap<String, String>()
        mMap["uid"] = "${getUId()}"
        mMap["token"] = getToken()
        mMap["order_id"] = "${getOrderId()}"
        onRequestAction(Config.ORDER_LOGISTICS_URL, getRequestBody(mMap), object : IRequestCallback {

            override fun onRequestSuccess(msg: String, mResponse: String) {
                val mObject = JSONObject(mResponse)
                // getJSONObject throws if the top-level "data" object is missing, while optString
                // gives an empty string when the inner data.data is missing.
                val mObjectData = mObject.getJSONObject("data")
                val mData = mObjectData.optString("data")
                var mList = Gson().fromJson<MutableList<LogisticsResp>>(
                    mData,
                    object : TypeToken<MutableList<LogisticsResp>>() {}.type
                )

                // Gson returns null for an empty data.data string, so the list falls back to empty
                // and the empty-state layout is shown instead.
                if (mList == null) mList = ArrayList()
                if (mList.size == 0) {
                    smartRefreshLayout.visibility = View.GONE
                    logistics_empty_layout.visibility = View.VISIBLE
                } else {
                    smartRefreshLayout.visibility = View.VISIBLE
                    logistics_empty_layout.visibility = View.GONE
                    mAdapter!!.setData(mList)
                }
            }

            override fun onRequestFinish() {
                hideLoading()
                smartRefreshLayout.finishRefresh()
                // Marks load-more as having no further data after every finished request, matching
                // the single-call list.
                smartRefreshLayout.finishLoadMoreWithNoMoreData()

            }

            override fun onRequestError(mResponse: String) {
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        onCancelRequest()
    }
}
