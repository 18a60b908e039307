/*
 * Shows a horizontal strip of categories above a paged vertical list of entries for the selected
 * category. Both are filled from JSON POST requests whose replies come back to handler as Message
 * objects, told apart by their request code. onResume rebuilds both adapters, resets page to 1 and
 * requests the categories. The category reply selects the first one, stores its id in type and
 * requests its entries. Tapping a category, pulling to refresh or loading more changes type or
 * page before calling getInfo, which reads both fields, so they must be set first.
 */
package com.valtavia.wxl.petspro.ui.main.activity

import android.os.Message
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.base.ProActivity
import com.valtavia.wxl.petspro.base.Share
import com.valtavia.wxl.petspro.info.MessageInfo
import com.valtavia.wxl.petspro.ui.main.adapter.ZichaAdapter
import com.valtavia.wxl.petspro.ui.main.adapter.ZichaTypeAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.wt.weiutils.assets.MediumTextView
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil
import org.json.JSONObject

class WenZichaActivity: ProActivity() {
    var adapterType: ZichaTypeAdapter? = null
    var adapter: ZichaAdapter? = null
    /**
     * Id of the selected category, sent as "type" by getInfo; it stays 0 until a category reply or
     * tap sets it.
     */
    var type = 0
    /**
     * One-based page sent by getInfo: reset to 1 on resume, refresh and category taps, and raised
     * by load-more.
     */
    var page = 1
    /**
     * The category tap handler reads and flags items in this list, the same instance handed to
     * ZichaTypeAdapter in initAdapter.
     */
    var collectListType = ArrayList<MessageInfo>()
    var collectList =  ArrayList<MessageInfo>()

    override fun setContentView(): Int {
        return R.layout.ui_wenzhen_zicha
    }

    override fun initData() {
        getTitleBar()!!.setTitle("疾病自查")
        setStatusBar(R.color.white)
        findViewById<MediumTextView>(R.id.text_no_data).setText("暂无数据")
    }

    override fun initView() {
    }

    override fun handler(msg: Message) {
        // Both reply codes expect a String payload; any other obj type throws ClassCastException
        // here.
        var obj = msg.obj as String
        if (msg.what == Config.WENZHEN_TYPE_CODE) {
            getLoadingDialog()!!.dismiss()
            var jsonObject = JSONObject(obj)
            var code = jsonObject.optInt("code")
            if (code == 200) {
                var listJs = jsonObject.optString("data")
                var listType: ArrayList<MessageInfo> = getGson()!!.fromJson<ArrayList<MessageInfo>>(listJs,
                        object : TypeToken<ArrayList<MessageInfo>>() {

                        }.type)
                // Select the first category and load its entries
                for (i in listType.indices) {
                    // Only index 0 matches, so the first category is selected and its entries are
                    // requested; an empty list selects nothing and leaves type unchanged.
                    if (i == 0) {
                        listType[i].status = 1
                        this.type = listType[i].id
                        getInfo()
                    }
                }
                adapterType!!.updateDataClear(listType)
            }
        } else if(msg.what == Config.WENZHEN_ZICHA_CODE){
            getLoadingDialog()!!.dismiss()
            var jsonObject = JSONObject(obj)
            var code = jsonObject.optInt("code")
            // The refresh and load-more indicators are closed before the code is checked, so they
            // stop on failed replies too.
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).resetNoMoreData();
            if (code == 200) {
                var listJs = jsonObject.optString("data")
                var listType: ArrayList<MessageInfo> = getGson()!!.fromJson<ArrayList<MessageInfo>>(listJs,
                        object : TypeToken<ArrayList<MessageInfo>>() {

                        }.type)
                // An empty page marks the end: if page 3 returns [], the footer shows no more data
                // and page stays 3.
                if (listType.size==0){
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                }
                // Page 1 replaces the list and toggles the empty view; later pages are appended.
                if (page==1){
                    if (listType.size==0){
                        findViewById<LinearLayout>(R.id.linear_no_data).visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.recycler_list).visibility = View.GONE
                    }else{
                        findViewById<LinearLayout>(R.id.linear_no_data).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.recycler_list).visibility = View.VISIBLE
                    }
                    adapter!!.updateDataClear(listType)
                }else{
                    adapter!!.updateData(listType)
                }
            } else if (page > 1) {
                page--
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Both adapters are built fresh on every resume, so entries loaded earlier are dropped
        // when the screen returns.
        initAdapter()
        initAdapterList()
        this.page = 1
        getType_2()
    }

    private fun initAdapter() {
        this.collectListType = ArrayList()
        findViewById<RecyclerView>(R.id.recycler_type).layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        adapterType = ZichaTypeAdapter(this, this.collectListType)
        findViewById<RecyclerView>(R.id.recycler_type).adapter = adapterType
        adapterType!!.getListener(object : ItemClickListener {
            override fun onLongClick(position: Int) {

            }

            override fun onItemClick(position: Int) {
                // Sets status 1 on the tapped category and 0 on the rest, refreshing the whole
                // strip once per item.
                for (i in 0 until this@WenZichaActivity.collectListType.size) {
                    if (i == position){
                        this@WenZichaActivity.collectListType[i].status = 1
                        this@WenZichaActivity.type = this@WenZichaActivity.collectListType[i].id
                        this@WenZichaActivity.page = 1
                        getInfo()
                    }else{
                        this@WenZichaActivity.collectListType[i].status = 0
                    }
                    adapterType!!.notifyDataSetChanged()
                }
            }
        })
    }
    private fun initAdapterList() {
        this.collectList = ArrayList()
        findViewById<RecyclerView>(R.id.recycler_list).layoutManager = LinearLayoutManager(this)
        adapter = ZichaAdapter(this, this.collectList)
        findViewById<RecyclerView>(R.id.recycler_list).adapter = adapter
        // Taps on entries have no effect.
        adapter!!.getListener(object : ItemClickListener {
            override fun onLongClick(position: Int) {

            }

            override fun onItemClick(position: Int) {
            }
        })
    }



    override fun initListener() {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            // Page is raised before getInfo so the request asks for the next page.
            this.page++
            getInfo()
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            this.page = 1
            getInfo()
        }
    }

    private fun getInfo(){
        var json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("type", this.type)
        json.put("page", this.page)
        // The reply arrives in handler with WENZHEN_ZICHA_CODE, where the loading dialog is
        // dismissed.
        HttpUtil.getInstance().postJson(Config.WENZHEN_ZICHA_URL, json.toString(), Config.WENZHEN_ZICHA_CODE, "", handler)
        getLoadingDialog()!!.show()
    }
    private fun getType_2(){
        var json = JSONObject()
        json.put("token", Share.getToken(this))
        // The category request always sends type 3 and page 1, separate from the type and page
        // fields used for entries.
        json.put("type", 3)
        json.put("page", 1)
        HttpUtil.getInstance().postJson(Config.WENZHEN_TYPE_URL, json.toString(), Config.WENZHEN_TYPE_CODE, "", handler)
        getLoadingDialog()!!.show()
    }
}
