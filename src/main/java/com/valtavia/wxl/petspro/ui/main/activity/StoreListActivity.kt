/*
 * Shows a paged list of stores filtered by a category type and a city, both taken from the
 * launching intent. Each request in getInfo posts a JSON body with the token, page, type, city and
 * the coordinates held in Apps. The reply comes back through handler under Config.STORE_LIST_CODE.
 * The page field is shared by request and reply: page 1 replaces the list and toggles the empty
 * view, while later pages are appended. onResume restarts from page 1 with a new adapter, so
 * coming back to this screen reloads the list.
 */
package com.valtavia.wxl.petspro.ui.main.activity

import android.content.Intent
import android.os.Message
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.petspro.Apps
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.base.ProActivity
import com.valtavia.wxl.petspro.base.Share
import com.valtavia.wxl.petspro.info.StoreInfo
import com.valtavia.wxl.petspro.ui.main.adapter.StoreAdapter
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil

import kotlinx.android.synthetic.main.ui_wenzhenlist.*

import org.json.JSONObject

class StoreListActivity : ProActivity() {
    private var adapter: StoreAdapter? = null
    /**
     * Category filter sent with every request; it is 0 when the intent carries no "type" extra.
     */
    var type: Int = 0
    var city: String = ""
    /**
     * A 1-based page number. handler reads it when the reply arrives to choose between replacing
     * and appending, so it must still hold the value that getInfo sent.
     */
    var page: Int = 1
    var collectList: ArrayList<StoreInfo> = ArrayList()

    override fun initView() {
    }

    /**
     * The refresh and load-more indicators are stopped whatever code the reply carries, so a
     * failed reply doesn't leave them running.
     */
    override fun handler(msg: Message) {
        val str = msg.obj as String
        if (msg.what == Config.STORE_LIST_CODE) {
            loadingDialog!!.dismiss()
            val json=JSONObject(str)
            val code=json.optInt("code")
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
            // The no-more-data state is cleared on every reply and set again only when this page
            // comes back empty, so a later refresh can page forward again.
            refreshLayout.resetNoMoreData()
            if (code==200){
                val data=json.optString("data")
                val type = object : TypeToken<ArrayList<StoreInfo>>() {}.type
                // Gson decodes the data string into a list of StoreInfo, using the generic type
                // captured by the TypeToken.
                val list=gson!!.fromJson<Any>(data, type) as ArrayList<StoreInfo>
                if (list.size==0)
                    refreshLayout.finishLoadMoreWithNoMoreData()
                // Page 1 replaces the whole adapter contents and shows the empty view only when
                // nothing came back; any later page is appended.
                if (page==1){
                    if (list.size==0){
                        recycler_list.visibility= View.GONE
                        linear_no_data.visibility= View.VISIBLE
                    }else{
                        recycler_list.visibility= View.VISIBLE
                        linear_no_data.visibility= View.GONE
                    }
                    adapter!!.updateDataClear(list)
                }else
                    adapter!!.updateData(list)
            }else if (page>1)
                // Undoes the advance made by load more. If page 3 fails, page goes back to 2 and
                // the next load more asks for page 3 again; page 1 is never reduced.
                page--
        }
    }

    override fun initData() {
        titleBar!!.title=intent.getStringExtra("title")
        setStatusBar(R.color.white)
        type=intent.getIntExtra("type",0)
        // The "city" extra must be present, because the !! throws when it is missing.
        city=intent.getStringExtra("city")!!.toString()
        text_no_data.text="没有相关门店，换个分类试试吧"
    }

    override fun onResume() {
        super.onResume()
        // Starting again at page 1 with a new adapter makes each resume reload the first page
        // instead of appending to old results.
        page=1
        initAdapterList()
        getInfo()
    }

    override fun initListener() {
        refreshLayout.setOnLoadMoreListener {
            // The page is advanced before the request and is stepped back if the reply isn't 200.
            page++
            getInfo()
        }
        refreshLayout.setOnRefreshListener {
            page=1
            getInfo()
        }
    }

    private fun getInfo() {
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("page", page)
        json.put("type", type)
        json.put("city", city)
        json.put("lon", Apps.lon)
        json.put("lat", Apps.lat)
        HttpUtil.getInstance().postJson(
            Config.STORE_LIST_URL, json.toString(), Config.STORE_LIST_CODE, "",
            handler
        )
        loadingDialog!!.show()
    }

    private fun initAdapterList() {
        collectList = ArrayList<StoreInfo>()
        recycler_list.layoutManager = LinearLayoutManager(this)
        adapter = StoreAdapter(this, collectList)
        recycler_list.adapter = adapter
        adapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                val intent = Intent(this@StoreListActivity, StoreDetailActivity::class.java)
                // The tapped store is looked up by position in collectList, the list this adapter
                // was built with, and its id is passed on as an Int.
                intent.putExtra("id", collectList[position].id.toInt())
                startActivity(intent)
            }

            override fun onLongClick(position: Int) {
            }
        })
    }

    override fun setContentView(): Int {
        return R.layout.ui_wenzhenlist
    }
}
