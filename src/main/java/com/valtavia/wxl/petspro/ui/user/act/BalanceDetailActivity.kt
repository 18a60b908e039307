/*
 * Shows the user's balance history as a paged list loaded from the server. getInfo posts the
 * current page number with the stored token. The reply comes back through handler under
 * BALANCE_LIST_CODE, and on page 1 it replaces the list while later pages are added to it. The
 * page field is shared by the refresh and load-more listeners, onResume and handler, so each
 * request sends whatever value the caller set just before it.
 */
package com.valtavia.wxl.petspro.ui.user.act

import android.graphics.Color
import android.os.Message
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.base.ProActivity
import com.valtavia.wxl.petspro.base.Share
import com.valtavia.wxl.petspro.info.BalanceInfo
import com.valtavia.wxl.petspro.ui.user.adapter.BalanceAdapter
import com.wt.weiutils.utils.HttpUtil

import java.util.ArrayList

import kotlinx.android.synthetic.main.ui_wenzhenlist.*

import org.json.JSONObject

class BalanceDetailActivity : ProActivity() {
    override fun setContentView(): Int {
        return R.layout.ui_wenzhenlist
    }

    /**
     * Page being requested; 1 means the list is rebuilt from the first page, and higher values
     * extend it.
     */
    var page = 1
    var collectList: ArrayList<BalanceInfo> = ArrayList()

    override fun handler(msg: Message) {
        var result: String = msg.obj as String
        when (msg.what) {
            Config.BALANCE_LIST_CODE -> {
                loadingDialog!!.dismiss()
                var json: JSONObject = JSONObject(result)
                var code: Int = json.optInt("code")
                // Both the refresh and load-more spinners are stopped whatever the outcome, and
                // the no-more-data flag is cleared so that only an empty page in this reply sets
                // it again.
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                refreshLayout.resetNoMoreData()
                if (code == 200) {
                    var data = json.optString("data")
                    var collectList1: ArrayList<BalanceInfo> =
                        gson!!.fromJson(
                            data,
                            object : TypeToken<ArrayList<BalanceInfo>>() {}.type
                        )
                    // An empty page ends paging: if page 3 returns [], load-more stays disabled
                    // until a later reply resets the flag.
                    if (collectList1.size == 0) {
                        refreshLayout.finishLoadMoreWithNoMoreData()
                    }
                    // On the first page an empty result swaps the list for the empty-state view.
                    if (page == 1) {
                        if (collectList1.size == 0) {
                            recycler_list.visibility = View.GONE
                            linear_no_data.visibility = View.VISIBLE
                        } else {
                            recycler_list.visibility = View.VISIBLE
                            linear_no_data.visibility = View.GONE
                        }
                        adapter!!.updateDataClear(collectList1)
                    } else {
                        adapter!!.updateData(collectList1)
                    }
                } else if (page > 1) {
                    page--
                }
            }
        }
    }

    override fun initView() {
    }

    override fun initData() {
        titleBar!!.setBackgroundColor(Color.parseColor("#ffffff"))
        setStatusBar(R.color.white)
        text_no_data.setText("暂无数据")
        titleBar!!.setTitle("余额明细")
    }

    /**
     * The adapter is rebuilt each time the screen is shown, then the first page is fetched
     * again.
     */
    override fun onResume() {
        super.onResume()
        initAdapterList()
        page = 1
        getInfo()
    }

    override fun initListener() {
        // page is bumped before the request so getInfo sends the next page.
        refreshLayout.setOnLoadMoreListener { refreshLayout ->
            page++
            getInfo()
        }
        refreshLayout.setOnRefreshListener {
            page = 1
            getInfo()
        }
    }

    private fun getInfo() {
        // The request body carries only the token and page; the reply is matched in handler by
        // BALANCE_LIST_CODE.
        var json: JSONObject = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("page", page)
        var url = Config.BALANCE_LIST_URL
        HttpUtil
            .getInstance()
            .postJson(url, json.toString(), Config.BALANCE_LIST_CODE, "", handler)
        loadingDialog!!.show()
    }



    var adapter: BalanceAdapter? = null
    /**
     * A fresh list and adapter are attached on each call, so any rows already shown are dropped.
     */
    private fun initAdapterList() {
        collectList = ArrayList()
        recycler_list.layoutManager = LinearLayoutManager(this)
        adapter = BalanceAdapter(this, collectList)
        recycler_list.adapter = adapter
    }
}
