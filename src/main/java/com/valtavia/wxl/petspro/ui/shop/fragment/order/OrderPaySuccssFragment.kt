/*
 * Payment-success screen hosted by WXPayEntryActivity, which both click handlers cast the context
 * to. Below the confirmation it shows a two-column grid of products fetched for the paid order's
 * product ids in PayContact.mOrderPIds. mPage drives paging: refresh resets it to 1, load-more
 * advances it, and a failed request rolls it back. initView must run before initData, because the
 * request callback uses mShopAdapter, which initShopRecyclerView creates. One button opens the
 * order details and the other closes the shop screens; both finish the host activity.
 */
package com.valtavia.wxl.petspro.ui.shop.fragment.order

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager

import com.google.gson.Gson
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.info.ProductResp
import com.valtavia.wxl.petspro.pro.IRequestCallback
import com.valtavia.wxl.petspro.pro.ProFragment
import com.valtavia.wxl.petspro.ui.shop.act.ShopCarAct
import com.valtavia.wxl.petspro.ui.shop.act.ShopDetailsAct
import com.valtavia.wxl.petspro.ui.shop.act.order.OrderDetailsAct
import com.valtavia.wxl.petspro.ui.shop.adapter.ShopGrideAdapter
import com.valtavia.wxl.petspro.utils.pay.PayContact
import com.valtavia.wxl.petspro.wxapi.WXPayEntryActivity

import kotlinx.android.synthetic.main.fragment_order_pay_success.*

import org.json.JSONException
import org.json.JSONObject

class OrderPaySuccssFragment  : ProFragment(){
    override fun getRootLayoutResID(): Int {
        return  R.layout.fragment_order_pay_success
    }

    override fun processLogic(savedInstanceState: Bundle?) {

    }

    override fun initView() {
        hideToolbar()
        initRefreshLayout()
        initShopRecyclerView()
    }


    override fun initListener() {
        // Opens the order details with afterType 2 and the paid order id from PayContact, then
        // finishes the host activity.
        text_order.setOnClickListener {
            val act = context as WXPayEntryActivity
            var bundle = Bundle()
            bundle.putInt("afterType",2)
            bundle.putInt("orderId", PayContact.ORDER_ID)
            onIntent(OrderDetailsAct::class.java,bundle)
            act.finish()
        }
        // Closes the product detail and cart activities through the host, then finishes the host
        // itself.
        text_back.setOnClickListener {
            val act = context as WXPayEntryActivity
            act.closeActivity(ShopDetailsAct::class.java)
            act.closeActivity(ShopCarAct::class.java)
            act.finish()
        }
    }

    override fun initData() {
        showLoading("")
        onLoadShopDataAction()
    }

    var mShopAdapter: ShopGrideAdapter? = null
    /**
     * One-based page number sent with each request; load-more raises it before the request and a
     * failure lowers it again.
     */
    var mPage = 1
    private fun initRefreshLayout() {
        refreshLayout.setEnableLoadMore(true)
        refreshLayout.setOnRefreshListener {
            mPage = 1
            onLoadShopDataAction()
        }
        // Increments before requesting, so a failure on page 2 returns mPage to 1 and the next
        // load-more asks for page 2 again.
        refreshLayout.setOnLoadMoreListener {
            mPage++
            onLoadShopDataAction()
        }
    }
    private fun initShopRecyclerView() {
        recyclerView.setHasFixedSize(true)
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.isFocusableInTouchMode = false
        recyclerView.layoutManager = GridLayoutManager(context, 2)

        mShopAdapter = ShopGrideAdapter(recyclerView)
        recyclerView.setAdapter(mShopAdapter!!)
        recyclerView.setItemAnimator(DefaultItemAnimator())
        // Only taps on item_click_layout are handled; they open ShopDetailsAct with the tapped
        // product's id as pId.
        mShopAdapter!!.setOnItemChildClickListener { parent, childView, position ->
            val resp = mShopAdapter!!.data[position]
            when (childView.id) {
                R.id.item_click_layout -> {
                    val bundle = Bundle()
                    bundle.putInt("pId", resp.id)
                    onIntent(ShopDetailsAct::class.java, bundle)
                }
            }
        }
    }
    /**
     * Sends the uid, token, current page and the order's product ids; the callback's handling
     * depends on mPage.
     */
    private fun onLoadShopDataAction() {
        val hashMap: MutableMap<String, String> = HashMap()
        hashMap["uid"] = getUId().toString()
        hashMap["token"] = getToken()
        hashMap["page"] = mPage.toString()
        hashMap["products_ids"] = PayContact.mOrderPIds
        onRequestAction(Config.SHOP_PRODUCT_LIST_URL, getRequestBody(hashMap), object : IRequestCallback {
            @Throws(JSONException::class)
            override fun onRequestSuccess(msg: String, response: String) {
                val resp = JSONObject(response)
                val data = resp.optString("data")
                refreshLayout.visibility = View.VISIBLE
                // A null Gson result becomes an empty list, so the size check and adapter calls
                // below never see null.
                var mListData: MutableList<ProductResp>? = Gson().fromJson( data, ProductListType().type)
                if (mListData == null) {
                    mListData = ArrayList()
                }
                // An empty page stops further load-more; on page 1 the empty list still replaces
                // the grid through setData.
                if (mListData.size == 0) {
                    refreshLayout.finishLoadMoreWithNoMoreData() //完成加载并标记没有更多数据


                }
                // Page 1 replaces the grid contents, which covers both the first load and a
                // refresh; later pages are appended.
                if (mPage == 1) {
                    mShopAdapter!!.setData(mListData)
                } else {
                    mShopAdapter!!.addMoreData(mListData)
                }
            }

            // Clears the loading dialog and ends both the refresh and load-more animations,
            // whichever of them started this request.
            override fun onRequestFinish() {
                hideLoading()
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
            }

            override fun onRequestError(response: String) {
                // Rolls back only pages above 1, so mPage never drops below 1.
                if (mPage > 1) {
                    mPage--
                }
            }

        })
    }


}
