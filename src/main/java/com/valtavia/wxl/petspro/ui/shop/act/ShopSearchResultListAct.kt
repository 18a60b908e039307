/*
 * Shows the products matching the "keywords" extra in a two-column grid, one page per request.
 * initData loads page 1 behind a loading indicator, pull-to-refresh resets mPage to 1, and
 * load-more increments it; each then calls loadShopListAction, which posts uid, token, page and
 * keywords to SHOP_PRODUCT_LIST_URL. On success the adapter data is replaced on page 1 and
 * appended otherwise, and the grid or the empty layout is shown by the total count. mPage is the
 * state the three paths share: an error steps it back, so the next load-more asks for the same
 * page again.
 */
package com.valtavia.wxl.petspro.ui.shop.act

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.info.ProductResp
import com.valtavia.wxl.petspro.pro.IRequestCallback
import com.valtavia.wxl.petspro.pro.ProAct
import com.valtavia.wxl.petspro.ui.shop.adapter.ShopGrideAdapter
import kotlinx.android.synthetic.main.act_shop_list.*
import org.json.JSONObject

/**
 * 商品搜索结果：按 "keywords" 分页查询全部商品，两列展示
 */
class ShopSearchResultListAct : ProAct() {
    var mPage = 1
    var mShopAdapter: ShopGrideAdapter? = null
    /**
     * Read from the intent on each access; a missing extra becomes the empty string.
     */
    private val keywords: String
        get() = intent.getStringExtra("keywords") ?: ""

    override fun getLayoutId(): Int {
        return R.layout.act_shop_list
    }

    override fun initView() {
        title = "搜索结果"
        edit_keyword.setText(keywords)
        // The search box only shows the query here; editing is turned off.
        edit_keyword.isEnabled = false
        recyclerView.layoutManager = GridLayoutManager(context, 2)
        mShopAdapter = ShopGrideAdapter(recyclerView)
        recyclerView.adapter = mShopAdapter
        mShopAdapter!!.setOnItemChildClickListener { _, view, i ->
            if (view.id == R.id.item_click_layout) {
                val bundle = Bundle()
                // The tapped row's product id goes to ShopDetailsAct under "pId".
                bundle.putInt("pId", mShopAdapter!!.data[i].id)
                onIntent(ShopDetailsAct::class.java, bundle)
            }
        }
        refreshLayout.setOnRefreshListener {
            mPage = 1
            loadShopListAction()
        }
        refreshLayout.setOnLoadMoreListener {
            mPage += 1
            loadShopListAction()
        }
    }

    override fun initData() {
        showLoading("")
        loadShopListAction()
    }

    override fun initListener() {
    }

    fun loadShopListAction() {
        val map = HashMap<String, String>()
        map["uid"] = getUId().toString()
        map["token"] = getToken()
        map["page"] = mPage.toString()
        map["keywords"] = keywords
        onRequestAction(Config.SHOP_PRODUCT_LIST_URL, getRequestBody(map), object : IRequestCallback {
            override fun onRequestSuccess(msg: String, response: String) {
                val list = Gson().fromJson<ArrayList<ProductResp>>(JSONObject(response).optString("data"),
                        object : TypeToken<ArrayList<ProductResp>>() {}.type)
                // An empty page ends load-more; on page 1 it also leads to the empty layout below.
                if (list.size == 0) {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
                mShopAdapter!!.mKeyword = keywords
                if (mPage == 1) {
                    mShopAdapter!!.setData(list)
                } else {
                    mShopAdapter!!.addMoreData(list)
                }
                // Tested on the adapter's total data, not this page, so an empty later page keeps
                // the grid visible.
                val empty = mShopAdapter!!.data.size == 0
                recyclerView.visibility = if (empty) View.GONE else View.VISIBLE
                base_empty_layout.visibility = if (empty) View.VISIBLE else View.GONE
            }

            override fun onRequestError(response: String) {
                // Example: loading page 3 fails, so mPage goes back to 2 and the next load-more
                // requests 3 again; page 1 never goes below 1.
                if (mPage > 1) {
                    mPage -= 1
                }
            }

            // Stops the loading dialog and both refresh indicators, whichever of them was running.
            override fun onRequestFinish() {
                hideLoading()
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
            }
        })
    }
}
