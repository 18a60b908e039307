/*
 * Shows a paged list of WuliuInfo entries from the server, with two tabs that switch the type
 * field between 1 and 2. Every request goes through getInfo, which posts token, page and type and
 * shows the loading dialog. The reply comes back to handler under Config.WULIU_JOIN_CODE, which
 * closes the dialog, ends the refresh or load-more, and either replaces (page 1) or appends (later
 * pages) the adapter's data. The page and type fields are the state shared between the listeners
 * and handler.
 */
package com.valtavia.wxl.petspro.ui.user.act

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
import com.valtavia.wxl.petspro.info.WuliuInfo
import com.valtavia.wxl.petspro.ui.main.activity.WuliuDetailActivity
import com.valtavia.wxl.petspro.ui.user.adapter.WuliuLiuyanAdapter
import com.wt.weiutils.utils.HttpUtil

import kotlinx.android.synthetic.main.ui_wuliu_liuyan.*

import org.json.JSONObject

class WuliuLiuyanActivity : ProActivity() {

    /**
     * Created in initAdapterList; handler uses it with !!, so it must exist before any reply
     * arrives.
     */
    var adapter: WuliuLiuyanAdapter? = null

    var collectList: ArrayList<WuliuInfo> = ArrayList()

    /**
     * Row index read from the clicked view's tag, used to pick the entry from collectList.
     */
    var position = 0

    /**
     * One-based page number sent with each request; load-more increments it, while refresh and tab
     * switches reset it to 1.
     */
    var page = 1

    var type = 1//1需求2供应

    override fun setContentView(): Int {
        return R.layout.ui_wuliu_liuyan
    }

    override fun initView() {

    }

    override fun handler(msg: Message) {
        val result = msg.obj as String
        when(msg.what){
            Config.WULIU_JOIN_CODE ->{
                loadingDialog!!.dismiss()
                val jso = JSONObject(result)
                val code = jso.optInt("code")
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                // Clearing the no-more-data flag first lets each reply decide afresh; an empty
                // list sets it again just below.
                refreshLayout.resetNoMoreData()
                if (code == 200) {
                    val data = jso.optString("data")
                    val dataList = gson!!.fromJson<ArrayList<WuliuInfo>>(data, object :
                        TypeToken<ArrayList<WuliuInfo>>() {
                        }.type)
                    if (dataList.size == 0) {
                        refreshLayout.finishLoadMoreWithNoMoreData()
                    }
                    // Page 1 replaces the list and toggles between the list and the empty-data
                    // view; later pages only append.
                    if (page == 1) {
                        if (dataList.size == 0) {
                            recycler_list.visibility = View.GONE
                            linear_no_data.visibility = View.VISIBLE
                        }else{
                            recycler_list.visibility = View.VISIBLE
                            linear_no_data.visibility = View.GONE
                        }
                        adapter!!.updateDataClear(dataList)
                    } else {
                        adapter!!.updateData(dataList)
                    }
                } else if (page > 1) {
                    page--
                }
            }
        }
    }

    override fun initData() {
        setStatusBar(R.color.white)
        refreshLayout.setBackgroundColor(resources.getColor(R.color.app_bg))
        titleBar!!.setTitle("我的留言")
        text_no_data.setText("暂无数据")
        initAdapterList()
        // initAdapterList has run before this request because handler writes through adapter.
        page = 1
        getInfo()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initListener() {
        // Each tab colours itself, sets the other to black, and reloads from page 1 with its own
        // type.
        text_xuqiu.setOnClickListener {
            text_xuqiu.setTextColor(Color.parseColor("#15d3cf"))
            text_gong.setTextColor(Color.parseColor("#000000"))
            type = 1
            page = 1
            getInfo()
        }
        text_gong.setOnClickListener {
            text_gong.setTextColor(Color.parseColor("#15d3cf"))
            text_xuqiu.setTextColor(Color.parseColor("#000000"))
            type = 2
            page = 1
            getInfo()
        }
        refreshLayout.setOnLoadMoreListener {
            page++
            getInfo()
        }
        refreshLayout.setOnRefreshListener {
            page = 1
            getInfo()
        }
    }

    /**
     * 获取列表数据
     */
    private fun getInfo() {
        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(this))
        jsonObject.put("page", page)
        jsonObject.put("type", type)
        HttpUtil.getInstance().postJson(
            Config.WULIU_JOIN_URL,
            jsonObject.toString(),
            Config.WULIU_JOIN_CODE, "", handler
        )
        // Shown after posting; handler dismisses it when the reply for this code arrives.
        loadingDialog!!.show()
    }

    private fun initAdapterList() {
        collectList = ArrayList()
        recycler_list.layoutManager = LinearLayoutManager(this)
        // The row click listener only acts on the text_see_baojia view, using its tag as the index
        // into collectList.
        adapter = WuliuLiuyanAdapter(this, collectList, View.OnClickListener {
            position = it.tag.toString().toInt()
            when (it.id) {
                R.id.text_see_baojia -> {
                    startIntent(collectList[position].id!!)
                }
            }
        })
        recycler_list.adapter = adapter
    }

    /**
     * Opens WuliuDetailActivity, passing the entry's id under the "id" extra.
     */
    private fun startIntent(id: Int) {
        val intent = Intent(this, WuliuDetailActivity::class.java)
        intent.putExtra("id", id)
        startActivity(intent)
    }

}
