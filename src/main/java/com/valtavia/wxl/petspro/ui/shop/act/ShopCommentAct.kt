/*
 * Shows a paged list of comments for the product whose id arrives in the launching intent as
 * "pId". initData, pull-to-refresh and load-more each set mPage and then call
 * onLoadCommentListAction, which posts uid, token, page and id to the comment list endpoint. On
 * success, data.list is parsed into CommentResp items. These replace the adapter contents on page
 * 1 or are appended otherwise; the empty placeholder is then toggled and the title shows data.num.
 */
package com.valtavia.wxl.petspro.ui.shop.act

import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.info.CommentResp
import com.valtavia.wxl.petspro.pro.IRequestCallback
import com.valtavia.wxl.petspro.pro.ProAct
import com.valtavia.wxl.petspro.ui.shop.adapter.ShopCommentAdapter
import kotlinx.android.synthetic.main.act_shop_comment.*
import org.json.JSONObject

class ShopCommentAct : ProAct() {
    /**
     * Page sent with the next request: 1 means the result replaces the list and higher values
     * append, while a failed later page steps it back so that page is asked for again.
     */
    var mPage = 1
    var mAdapter: ShopCommentAdapter? = null
    override fun initListener() {}
    override fun initView() {
        initRefreshLayout()
        initRecyclerView()
    }

    override fun initData() {
        showLoading("")
        // Resetting to 1 makes the success handler replace the adapter data rather than append to
        // it.
        mPage = 1
        onLoadCommentListAction()
    }

    override fun getLayoutId(): Int {
        return R.layout.act_shop_comment
    }

    private fun initRefreshLayout() {
        smartRefreshLayout.setEnableLoadMore(true)
        smartRefreshLayout.setEnableAutoLoadMore(true)
        smartRefreshLayout.setOnRefreshListener {
            //刷新
            mPage = 1
            onLoadCommentListAction()
        }
        smartRefreshLayout.setOnLoadMoreListener {
            //加载
            mPage += 1
            onLoadCommentListAction()
        }
    }

    private fun initRecyclerView() {
        recyclerView.setHasFixedSize(true)
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.isFocusableInTouchMode = false
        recyclerView.layoutManager = LinearLayoutManager(context)
        mAdapter = ShopCommentAdapter(recyclerView)
        mAdapter!!.setIsShowImg(true)
        recyclerView.adapter = mAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()
        mAdapter!!.setOnItemChildClickListener { viewGroup, view, i ->
            val commentResp = mAdapter!!.data[i] as CommentResp
        }
    }

    /**
     * Read from the intent on every access and -1 when there are no extras or no "pId" entry,
     * which onLoadCommentListAction treats as an invalid product.
     */
    private val pId: Int
        get() {
            val bundle = intent.extras ?: return -1
            return bundle.getInt("pId", -1)
        }

    private fun onLoadCommentListAction() {
        if (pId == -1) {
            showToast("商品id有误")
            hideLoading()
            // This early return never reaches onRequestFinish, so the dialog and both refresh
            // animations, whichever one started the call, are stopped here instead.
            smartRefreshLayout.finishRefresh()
            smartRefreshLayout.finishLoadMore()
            return
        }
        val map = HashMap<String, String>()
        map["uid"] = getUId().toString()
        map["token"] = getToken()
        map["page"] = mPage.toString()
        map["id"] = pId.toString()
        onRequestAction(Config.SHOP_COMMENT_LIST_URL, getRequestBody(map), object : IRequestCallback {
            override fun onRequestSuccess(msg: String, response: String) {
                val jsonObject = JSONObject(response).getJSONObject("data")
                var listStr = jsonObject.getString("list")
                //zuijia 为空字符串时替换为 null
                if (listStr.contains("\"zuijia\":\"\"")) {
                    listStr = listStr.replace("\"zuijia\":\"\"", "\"zuijia\":null")
                }
                // Gson builds an ArrayList when asked for a List type, which is what the cast
                // relies on.
                val list = Gson().fromJson<List<CommentResp>>(
                        listStr, object :
                        TypeToken<List<CommentResp?>?>() {}.type) as ArrayList<CommentResp>
                // An empty page marks the end, so the layout stops offering load-more.
                if (list.size == 0) {
                    smartRefreshLayout.finishLoadMoreWithNoMoreData()
                }
                if (mPage == 1) {
                    mAdapter!!.setData(list)
                } else {
                    mAdapter!!.addMoreData(list)
                }
                // The check uses all items in the adapter, not just this page, so an empty later
                // page keeps earlier comments on screen.
                if (mAdapter!!.data.size == 0) {
                    findViewById<View>(R.id.comment_empty).visibility = View.VISIBLE
                    recyclerView.visibility = View.GONE
                } else {
                    findViewById<View>(R.id.comment_empty).visibility = View.GONE
                    recyclerView.visibility = View.VISIBLE
                }
                // optInt gives 0 when num is missing, e.g. the title then reads 全部评价（0）.
                title = "全部评价（" + jsonObject.optInt("num") + "）"
            }

            override fun onRequestError(response: String) {
                // Only pages after the first are rolled back, so mPage never drops below 1.
                if (mPage > 1) mPage -= 1
            }
            override fun onRequestFinish() {
                hideLoading()
                smartRefreshLayout.finishRefresh()
                smartRefreshLayout.finishLoadMore()
            }
        })
    }
}
