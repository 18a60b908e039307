/*
 * Shows the user's points records in a paged list, filtered by three tabs that set type to 0, 1 or
 * 2. initData builds the tabs, and onResume reloads page 1. Selecting a tab resets page and
 * fetches again, and the refresh-layout listeners reset or advance page. getInfo posts the token,
 * page and type, and the reply reaches handler tagged with CAPITAL_DETAIL_CODE. A page-1 reply
 * replaces the rows and a later one appends them. page and type are read by getInfo at the moment
 * each request is sent.
 */
package com.valtavia.wxl.petspro.ui.user.act

import android.os.Message
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.tabs.TabLayout
import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.base.ProActivity
import com.valtavia.wxl.petspro.base.Share
import com.valtavia.wxl.petspro.info.GoldDetail
import com.valtavia.wxl.petspro.ui.user.adapter.GoldDetailAdapter
import com.wt.weiutils.utils.HttpUtil
import kotlinx.android.synthetic.main.ui_gold.*
import org.json.JSONObject

/**
 * 积分明细
 */
class GoldDetailActivity : ProActivity() {

    var adapter: GoldDetailAdapter? = null

    /**
     * Filter sent as "type": 0 for the first tab, 1 for the second, 2 for the third.
     */
    var type = 0

    var page = 1

    var collectList: ArrayList<GoldDetail> = ArrayList()

    override fun setContentView(): Int {
        return R.layout.ui_gold
    }

    override fun initData() {
        titleBar!!.setTitle("积分详情")
        setStatusBar(R.color.white)
        initAdapter()
        initTabLayout(arrayListOf("全部", "获取", "使用"))
        // Set once here; handler only toggles the placeholder's visibility.
        text_no_data.text = "暂无数据"

    }

    override fun onResume() {
        super.onResume()
        // Reloads every time the screen returns to the foreground, from page 1 of the current
        // type.
        page = 1
        getInfo()
    }

    override fun initView() {

    }

    override fun initListener() {

        refreshLayout.setOnLoadMoreListener {
            // Advanced before the request; handler steps it back if the reply is not code 200.
            page++
            getInfo()
        }
        refreshLayout.setOnRefreshListener {
            // Reset so the reply replaces the rows of the current type.
            page = 1
            getInfo()
        }

    }

    private fun initTabLayout(titles: ArrayList<String>) {
        for (title in titles) {
            order_tab_layout.addTab(order_tab_layout.newTab().setText(title))
        }
        // Tab 0 is selected before the listener is added, so no callback fires for it; the first
        // request is sent explicitly two lines below.
        var tabLayout = order_tab_layout.getTabAt(0)
        tabLayout!!.select()
        initAdapter()
        getInfo()
        order_tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Each tab change builds a fresh adapter over the same collectList, and the page-1
                // reply then clears and refills it.
                initAdapter()
                // Any position past 1 maps to 2; for example, the third tab (position 2) sends
                // type 2.
                type = if (tab.position == 0) {
                    0
                } else if (tab.position == 1) {
                    1
                } else {
                    2
                }
                // Back to page 1 so the new filter's rows replace the old ones instead of being
                // appended.
                page = 1
                getInfo()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }

        })
    }

    private fun getInfo() {
        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(this))
        jsonObject.put("page", page)
        jsonObject.put("type", type)
        // The URL is gold-specific, but the tag is CAPITAL_DETAIL_CODE, the value handler checks
        // on msg.what.
        HttpUtil.getInstance().postJson(Config.GOLD_DETAIL_URL, jsonObject.toString(), Config.CAPITAL_DETAIL_CODE, "", handler)
        loadingDialog!!.show()
    }

    //初始化适配器
    private fun initAdapter() {
        recycler_feedback.layoutManager = LinearLayoutManager(this)
        adapter = GoldDetailAdapter(this, collectList)
        recycler_feedback.adapter = adapter
    }

    override fun handler(msg: Message) {
        val jsonStr = msg.obj as String
        if (msg.what == Config.CAPITAL_DETAIL_CODE) {
            loadingDialog!!.dismiss()
            val jsonObject = JSONObject(jsonStr)
            val code = jsonObject.optInt("code")
            refreshLayout.finishRefresh()
            // Both calls run for every reply, so whichever indicator started the request stops.
            refreshLayout.finishLoadMore()
            if (code == 200) {
                //请求成功
                val data = jsonObject.optString("data")
                // The TypeToken keeps the element type, so Gson builds GoldDetail objects from the
                // data array.
                val temp: ArrayList<GoldDetail> = gson!!.fromJson(data, object : TypeToken<ArrayList<GoldDetail?>?>() {}.type)
                if (page == 1) {
                    adapter!!.updateDataClear(temp)
                    // Only an empty first page shows the placeholder; an empty later page leaves
                    // the list as it is.
                    if (temp.size == 0) {
                        linear_no_data.visibility = View.VISIBLE
                        recycler_feedback.visibility = View.GONE
                    } else {
                        linear_no_data.visibility = View.GONE
                        recycler_feedback.visibility = View.VISIBLE
                    }
                } else {
                    adapter!!.updateData(temp)
                }
            } else {
                // A non-200 code hides the list only for page 1; on a later page the shown rows
                // stay and the counter steps back.
                if (page == 1) {
                    linear_no_data.visibility = View.VISIBLE
                    recycler_feedback.visibility = View.GONE
                } else {
                    page--
                }
            }
        }
    }
}
