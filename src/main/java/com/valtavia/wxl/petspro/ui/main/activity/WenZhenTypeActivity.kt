/*
 * Shows consultation categories in a five-column grid with paged loading. Resuming rebuilds the
 * adapter and reloads from page 1, pull-to-refresh also restarts at page 1, and load-more advances
 * page before requesting. The reply reaches handler, where page 1 replaces the list and toggles
 * the empty view, while later pages are appended. Tapping a category opens the consultation list
 * for that category's id and title.
 */
package com.valtavia.wxl.petspro.ui.main.activity

import android.content.Intent
import android.graphics.Color
import android.os.Message
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.base.ProActivity
import com.valtavia.wxl.petspro.base.Share
import com.valtavia.wxl.petspro.info.WenZhenIndex
import com.valtavia.wxl.petspro.ui.main.adapter.WenzhenTypeAdapter
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil

import java.util.ArrayList

import kotlinx.android.synthetic.main.ui_doctor_list.*

import org.json.JSONObject

class WenZhenTypeActivity : ProActivity() {
    override fun setContentView(): Int {
        return R.layout.ui_doctor_list
    }

    override fun initView() {

    }

    override fun initData() {

        titleBar!!.setBackgroundColor(Color.parseColor("#ffffff"))

        setStatusBar(R.color.white)

        text_no_data.setText("暂无数据")

        getTitleBar()!!.setTitle("全部分类")
    }

    override fun onResume() {
        super.onResume()

        initAdapterList()

        // Resuming always reloads from the first page, so earlier appended pages are discarded.
        page = 1
        getInfo()
    }

    override fun initListener() {
        refreshLayout.setOnLoadMoreListener {
            // The page is increased before the request; handler steps it back if that page's
            // request fails.
            page++
            getInfo()
        }

        refreshLayout.setOnRefreshListener {
            page = 1
            getInfo()
        }
    }

    /**
     * Page number shared by the request and the reply handler, which uses it to choose between
     * replacing and appending.
     */
    var page = 1

    var adapter: WenzhenTypeAdapter? = null

    var collectList: ArrayList<WenZhenIndex.CategoryBean> =
        ArrayList<WenZhenIndex.CategoryBean>()

    private fun getInfo() {
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("page", page)
        json.put("type",1)
        HttpUtil.getInstance().postJson(Config.WENZHEN_TYPE_URL, json.toString(), Config.WENZHEN_TYPE_CODE, "", handler)
        loadingDialog!!.show()
    }

    private fun initAdapterList() {
        collectList = java.util.ArrayList<WenZhenIndex.CategoryBean>()
        recycler_list.layoutManager = GridLayoutManager(this, 5)
        adapter = WenzhenTypeAdapter(this, collectList)
        recycler_list.adapter = adapter

        adapter!!.getListener(object : ItemClickListener {
            override fun onLongClick(position: Int) {

            }

            // Sends the category's id as "type" and its title as "title" to the list screen.
            override fun onItemClick(position: Int) {
                var intent = Intent(this@WenZhenTypeActivity, WenzhenListActivity::class.java)
                intent.putExtra("title",collectList[position].title)
                intent.putExtra("type",collectList[position].id)
                startActivity(intent)
            }
        })

    }

    override fun handler(msg: Message) {
        val data = msg.obj as String

        if (msg.what == Config.WENZHEN_TYPE_CODE) {
            loadingDialog!!.dismiss()
            val obj = JSONObject(data)
            val code = obj.optInt("code")
            // Both indicators are stopped whichever gesture started the request, and whether or
            // not the reply succeeded.
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
            if (code == 200) {
                val arr = obj.optString("data")
                val listType = object : TypeToken<java.util.ArrayList<WenZhenIndex.CategoryBean>>() {}.type
                val list: java.util.ArrayList<WenZhenIndex.CategoryBean> =
                    gson!!.fromJson<java.util.ArrayList<WenZhenIndex.CategoryBean>>(arr, listType)
                // Only the first page decides between the empty view and the grid; an empty later
                // page appends nothing and leaves the grid showing.
                if (page == 1) {
                    if (list.size == 0) {
                        linear_no_data.visibility = View.VISIBLE
                        recycler_list.visibility = View.GONE
                    } else {
                        linear_no_data.visibility = View.GONE
                        recycler_list.visibility = View.VISIBLE
                    }
                    adapter!!.updateDataClear(list)
                } else {
                    adapter!!.updateData(list)
                }
            } else if (page > 1) {
                // Rolls back the failed page so the next load-more asks for the same page again: a
                // failed request for page 3 leaves page at 2, and the next load-more retries page
                // 3.
                page--
            }
        }
    }
}
