/*
 * Shows a two-column grid of products for the brand passed in the intent as a serializable
 * "brand", optionally filtered by the trimmed text in the search box. The first load, the keyboard
 * search action, pull-to-refresh and load-more all set mPage and call loadShopListAction. That
 * call posts uid, token, page, category_id taken from brand.id and, when non-empty, keywords. The
 * success handler parses data into ProductResp items and passes the keyword to the adapter. It
 * then replaces the list on page 1 or appends otherwise, and swaps the grid for the empty layout
 * when the adapter holds nothing.
 */
package com.valtavia.wxl.petspro.ui.shop.act

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.info.BrandResp
import com.valtavia.wxl.petspro.info.ProductResp
import com.valtavia.wxl.petspro.pro.IRequestCallback
import com.valtavia.wxl.petspro.pro.ProAct
import com.valtavia.wxl.petspro.ui.shop.adapter.ShopGrideAdapter
import kotlinx.android.synthetic.main.act_shop_list.*
import org.json.JSONObject

class ShopListAct : ProAct() {
    /**
     * Reset to 1 by refresh and search, incremented by load-more, and stepped back by
     * onRequestError when a later page fails.
     */
    var mPage = 1
    var mShopAdapter: ShopGrideAdapter? = null
    override fun initListener() {
        edit_keyword.hint = "请输入您要查找的内容"
        // The cursor stays hidden until the field is first tapped.
        edit_keyword.isCursorVisible = false
        edit_keyword.setOnClickListener {
            edit_keyword.isCursorVisible = true
        }
        edit_keyword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // The search icon is shown only while the field is empty, e.g. typing one character
            // hides it and deleting that character shows it again.
            override fun afterTextChanged(s: Editable?) {
                if (s.toString().length > 0) {
                    img_search.visibility = View.GONE
                } else {
                    img_search.visibility = View.VISIBLE
                }
            }
        })
        edit_keyword.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the keyboard's search action starts a new query from page 1, and the
                // keyword is read from the field inside loadShopListAction; other actions return
                // false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onHideSoftInput(edit_keyword)
                    mPage = 1
                    showLoading("")
                    loadShopListAction()
                    return true
                }
                return false
            }
        })
    }

    /**
     * mPage is not reset here and relies on its initial value of 1.
     */
    override fun initData() {
        showLoading("")
        loadShopListAction()
    }

    override fun getLayoutId(): Int {
        return R.layout.act_shop_list
    }

    override fun initView() {
        // brand is rebuilt from the intent extras on every access, here and again for each
        // request's category_id.
        title = brand!!.title
        initRefreshLayout()
        initRecyclerView()
    }

    fun initRefreshLayout() {
        refreshLayout.setOnRefreshListener { //刷新
            mPage = 1
            loadShopListAction()
        }
        refreshLayout.setOnLoadMoreListener { //加载
            mPage += 1
            loadShopListAction()
        }
    }

    fun initRecyclerView() {
        recyclerView.layoutManager = GridLayoutManager(context, 2)
        mShopAdapter = ShopGrideAdapter(recyclerView)
        recyclerView.adapter = mShopAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()
        // Only taps on item_click_layout act; they open ShopDetailsAct with the product id under
        // "pId", the key ShopCommentAct also reads.
        mShopAdapter!!.setOnItemChildClickListener { viewGroup, view, i ->
            val item = mShopAdapter!!.data[i] as ProductResp
            when (view.id) {
                R.id.item_click_layout -> {
                    val bundle = Bundle()
                    bundle.putInt("pId", item.id)
                    onIntent(ShopDetailsAct::class.java, bundle)
                }
            }
        }
    }

    /**
     * Trimmed, so input made only of spaces counts as empty and no keywords parameter is sent.
     */
    val searchKeyWord: String
        get() = edit_keyword.text.toString().trim()
    val brand: BrandResp?
        get() {
            val bundle = intent.extras ?: return null
            return bundle.getSerializable("brand") as BrandResp
        }

    fun loadShopListAction() {
        val map = HashMap<String, String>()
        map["uid"] = getUId().toString()
        map["token"] = getToken()
        map["page"] = mPage.toString()
        map["category_id"] = brand!!.id.toString()
        // Read once so that the adapter later receives the same keyword that went into this
        // request, even if the field changes before the response arrives.
        val keyword = searchKeyWord
        if (keyword.isNotEmpty()) {
            map["keywords"] = keyword
        }
        onRequestAction(Config.SHOP_PRODUCT_LIST_URL, getRequestBody(map), object : IRequestCallback {
            override fun onRequestSuccess(msg: String, response: String) {
                // If data is absent, optString gives an empty string, for which Gson returns null,
                // and the elvis then substitutes an empty list.
                val listStr = JSONObject(response).optString("data")
                val list = Gson().fromJson<List<ProductResp>>(
                        listStr, object :
                        TypeToken<ArrayList<ProductResp?>?>() {}.type) as ArrayList<ProductResp>? ?: ArrayList()
                // An empty page ends load-more for this list.
                if (list.size == 0) {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
                mShopAdapter!!.mKeyword = keyword
                if (mPage == 1) {
                    mShopAdapter!!.setData(list)
                } else {
                    mShopAdapter!!.addMoreData(list)
                }
                // Emptiness is judged on all accumulated items, so the empty layout appears only
                // when a first page, refresh or search returns nothing.
                if (mShopAdapter!!.data.size == 0) {
                    mShopAdapter!!.clear()
                    recyclerView.visibility = View.GONE
                    base_empty_layout.visibility = View.VISIBLE
                } else {
                    recyclerView.visibility = View.VISIBLE
                    base_empty_layout.visibility = View.GONE
                }
            }

            override fun onRequestError(response: String) {
                // A failed later page is rolled back so the next load-more requests it again,
                // while page 1 stays as is.
                if (mPage > 1) {
                    mPage -= 1
                }
            }
            // Stops the loading dialog shown by initData or the search action together with both
            // refresh animations, whichever of them started the request.
            override fun onRequestFinish() {
                hideLoading()
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
            }
        })
    }
}
