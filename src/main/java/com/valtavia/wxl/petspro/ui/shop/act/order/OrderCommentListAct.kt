/*
 * Shows the comments left on one order as a pull-to-refresh list loaded from the server. Each load
 * sends the order id from the launching intent with the user's uid and token, parses the
 * response's data array into OrderCommentResp items and gives them to the adapter. Tapping an
 * item's product area opens the product details. Tapping its follow-up button opens
 * OrderCommentAfterAct for a result, and the list reloads when that returns.
 */
package com.valtavia.wxl.petspro.ui.shop.act.order

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.info.OrderCommentResp
import com.valtavia.wxl.petspro.pro.IRequestCallback
import com.valtavia.wxl.petspro.pro.ProAct
import com.valtavia.wxl.petspro.ui.shop.act.ShopDetailsAct
import com.valtavia.wxl.petspro.ui.shop.adapter.order.OrderCommentAdapter
import kotlinx.android.synthetic.main.act_order_comment_list.*
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap

class OrderCommentListAct: ProAct() {

    /**
     * Created in initCommentRecyclerView; both the click handler and the load success path
     * dereference it with !!, so it must exist before either runs.
     */
    var mAdapter: OrderCommentAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.act_order_comment_list
    }

    override fun initView() {
        setTitle("查看评价")

        initRefreshLayout()
        initCommentRecyclerView()
    }

    override fun initListener() {

    }

    override fun initData() {
        onLoadCommentListAction()
    }

    private fun initRefreshLayout() {
        smartRefreshLayout.setEnableLoadMore(true)
        smartRefreshLayout.setOnRefreshListener { onLoadCommentListAction() }
        // Load-more closes at once without a request, because the single request carries no page
        // parameter and returns the whole list.
        smartRefreshLayout.setOnLoadMoreListener { smartRefreshLayout.finishLoadMore() }
    }

    private fun initCommentRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(getContext())
        mAdapter = OrderCommentAdapter(recyclerView)
        recyclerView.adapter = mAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()
        mAdapter!!.setOnItemChildClickListener { parent, view, position ->
            val resp = mAdapter!!.data[position] as OrderCommentResp
            if (view.id == R.id.product_layout) {
                val bundle = Bundle()
                // The product id passed on is the comment item's own id field.
                bundle.putInt("pId", resp.id)
                onIntent(ShopDetailsAct::class.java, bundle)
            }
            else if (view.id == R.id.text_after_btn) {
                val bundle = Bundle()
                bundle.putSerializable("commentItem", resp)
                // 8888 is the request code that onActivityResult matches to trigger a reload.
                onIntentForResult(OrderCommentAfterAct::class.java, bundle, 8888)
            }
        }
    }

    fun getOrderId(): Int {
        val bundle = intent.extras
        // Returns 0 when the intent has no extras or no orderId key, and that value is sent as
        // order_id.
        return bundle?.getInt("orderId", 0) ?: 0
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The list reloads whatever the result code is, so coming back with the back button also
        // refreshes it.
        if (requestCode == 8888) {
            onLoadCommentListAction()
        }
    }

    private fun onLoadCommentListAction() {
        showLoading("")

        val map: MutableMap<String, String> = HashMap()
        map["uid"] = getUId().toString()
        map["token"] = getToken()
        map["order_id"] = getOrderId().toString()

        onRequestAction(Config.ORDER_COMMENT_LIST_URL, getRequestBody(map), object: IRequestCallback{
            override fun onRequestSuccess(msg: String, response: String) {
                val jsonObject = JSONObject(response)
                val data = jsonObject.optString("data")
                var list: List<OrderCommentResp>? = Gson().fromJson(data, object: TypeToken<List<OrderCommentResp>>(){}.type)
                // A null parse result becomes an empty list, so the adapter is cleared instead of
                // being given null.
                if (list == null)
                    list = ArrayList()

                mAdapter!!.setData(list)
            }

            override fun onRequestError(response: String) {

            }

            // Stops the loading dialog and the refresh spinner, and marks load-more as having no
            // more data to match the unpaged request.
            override fun onRequestFinish() {
                hideLoading()
                smartRefreshLayout.finishRefresh()
                smartRefreshLayout.finishLoadMoreWithNoMoreData()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any pending request made through onRequestAction when the activity is torn down.
        onCancelRequest()
    }

}
