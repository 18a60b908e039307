/*
 * Shows a paged list of consultation entries from Config.WENZHEN_LIST_URL. The list is filtered by
 * the integer "type" extra and titled from the "title" extra. onResume rebuilds the adapter and
 * requests page 1. Pull-to-refresh goes back to page 1, and load-more moves to the next page.
 * Every request ends in handler, which parses the reply and either replaces or appends rows. All
 * these paths share the page field, which is rolled back when a later page fails.
 */
package com.valtavia.wxl.petspro.ui.main.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Message
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.base.ProActivity
import com.valtavia.wxl.petspro.base.Share
import com.valtavia.wxl.petspro.info.WenListInfo
import com.valtavia.wxl.petspro.ui.main.adapter.WenzhenAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil
import kotlinx.android.synthetic.main.ui_wenzhenlist.*

import org.json.JSONObject

class WenzhenListActivity : ProActivity() {
    /**
     * Page number sent with the next request; it is reset to 1 on resume and refresh and raised by
     * load-more.
     */
    var page = 1
    var collectList = ArrayList<WenListInfo>()
    var adapter: WenzhenAdapter? = null
    /**
     * Sent as the request's type filter; it stays 0 when the launching intent carries no "type"
     * extra.
     */
    var type=0
    @SuppressLint("SetTextI18n")
    override fun initData() {
        titleBar!!.setBackgroundColor(Color.parseColor("#ffffff"))
        setStatusBar(R.color.white)
        type=intent.getIntExtra("type",0);
        text_no_data.text = "暂无数据"
        titleBar!!.setTitle(intent.getStringExtra("title"))
    }

    override fun onResume() {
        super.onResume()
        // Each return to the screen discards the old adapter and reloads from page 1, so the list
        // is fetched again after coming back from the detail screen.
        page = 1
        initAdapterList()
        getInfo()
    }

    override fun initListener() {
        refreshLayout.setOnLoadMoreListener { refreshLayout: RefreshLayout? ->
            page++
            getInfo()
        }
        refreshLayout.setOnRefreshListener { refreshLayout: RefreshLayout? ->
            page = 1
            getInfo()
        }
    }

    private fun getInfo() {
        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(this))
        jsonObject.put("page", page)
        jsonObject.put("type", type)
        HttpUtil.getInstance()
            .postJson(
                Config.WENZHEN_LIST_URL,
                jsonObject.toString(),
                Config.WENZHEN_LIST_CODE,
                "",
                handler
            )
        // This dialog is dismissed in handler once the WENZHEN_LIST_CODE reply arrives.
        loadingDialog!!.show()
    }

    private fun initAdapterList() {
        collectList = ArrayList()
        recycler_list.layoutManager = LinearLayoutManager(this)
        adapter = WenzhenAdapter(this, collectList)
        recycler_list.adapter = adapter
        // Tapping a row opens WenDetailActivity with that row's id, read from collectList, the
        // list given to the adapter when it was built.
        adapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                val intent = Intent(this@WenzhenListActivity, WenDetailActivity::class.java)
                intent.putExtra("id", collectList[position].id)
                startActivity(intent)
            }

            override fun onLongClick(position: Int) {}
        })
    }

    override fun setContentView(): Int {
        return R.layout.ui_wenzhenlist
    }

    override fun initView() {}
    override fun handler(msg: Message) {
        val info = msg.obj as String
        if (msg.what == Config.WENZHEN_LIST_CODE) {
            loadingDialog!!.dismiss()
            val jsonObject = JSONObject(info)
            val code = jsonObject.optInt("code")
            // Both indicators are stopped whatever the result, and the no-more-data flag is
            // cleared so that only this reply can set it again.
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
            refreshLayout.resetNoMoreData()
            if (code == 200) {
                val data = jsonObject.optString("data")
                var jsonStr = data
                // Empty answer strings are turned into null before parsing
                if (data.contains("\"answer\":\"\"")) {
                    jsonStr = data.replace("\"answer\":\"\"", "\"answer\":null")
                }
                val list: ArrayList<WenListInfo> =
                    gson!!.fromJson(jsonStr, object : TypeToken<ArrayList<WenListInfo?>?>() {}.type)
                // An empty page marks the end of the list, so load-more stays off until the next
                // reset.
                if (list.size == 0) {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
                // Page 1 replaces all rows and chooses between the list and the empty view; later
                // pages only append, so an empty page 3 leaves the rows already shown.
                if (page == 1) {
                    if (list.size == 0) {
                        recycler_list.visibility = View.GONE
                        linear_no_data.visibility = View.VISIBLE
                    } else {
                        recycler_list.visibility = View.VISIBLE
                        linear_no_data.visibility = View.GONE
                    }
                    adapter!!.updateDataClear(list)
                } else {
                    adapter!!.updateData(list)
                }
            } else if (page > 1) {
                page--
            }
        }
    }
}
