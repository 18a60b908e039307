/*
 * Searches consultation entries by keyword through the same endpoint and reply code as the list
 * screen, sending "keywords" instead of "type". The keyword comes from the launching intent and is
 * prefilled in the search box. The status text switches from a cancel label to a search label
 * after an edit. A click on it either runs a new page-1 search or closes the screen. Paging,
 * refresh and reply handling follow the list screen's reset, append and rollback rules, and the
 * current keyword is copied onto each parsed item.
 */
package com.valtavia.wxl.petspro.ui.main.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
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
import kotlinx.android.synthetic.main.ui_search_forum.*

import org.json.JSONObject

class WenzhenSearchActivity : ProActivity() {
    var page = 1
    /**
     * Term sent with every request; it is replaced only when the search label is clicked, not on
     * each keystroke.
     */
    var keywords = ""
    var collectList = ArrayList<WenListInfo>()
    var adapter: WenzhenAdapter? = null

    @SuppressLint("SetTextI18n")
    override fun initData() {
        setStatusBar(R.color.white)
        // If the extra is missing, getStringExtra gives null and toString turns it into the text
        // "null", which is then searched for.
        keywords= intent.getStringExtra("keywords").toString()
        edit_search.setText(keywords)
        // The status text starts as the cancel label; afterTextChanged swaps it to the search
        // label on any edit, and the click handler below picks its action by comparing this text.
        text_status_type.text = "取消"
        text_no_data.text = "没有相关问诊，换个词试试吧"
    }

    override fun onResume() {
        super.onResume()
        initAdapterList()
        // Resuming always rebuilds the adapter and repeats the current keyword search from page 1.
        page = 1
        getInfo()
    }

    override fun initListener() {
        image_back.setOnClickListener {
            finish()
        }
        edit_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            @SuppressLint("SetTextI18n")
            override fun afterTextChanged(p0: Editable?) {
                text_status_type.text = "搜索"
            }
        })
        text_status_type.setOnClickListener {
            // The action depends only on the label: after an edit it searches the box text from
            // page 1, and before any edit it closes the screen.
            if (text_status_type.text.toString() == "搜索") {
                keywords=edit_search.getText().toString();
                page=1;
                getInfo();
            } else {
                finish()
            }
        }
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
        // Unlike the list screen, no type field is sent, so the request carries only token, page
        // and keywords.
        jsonObject.put("keywords", keywords)
        HttpUtil.getInstance()
            .postJson(
                Config.WENZHEN_LIST_URL,
                jsonObject.toString(),
                Config.WENZHEN_LIST_CODE,
                "",
                handler
            )
        loadingDialog!!.show()
    }

    private fun initAdapterList() {
        collectList = ArrayList()
        recycler_list.layoutManager = LinearLayoutManager(this)
        adapter = WenzhenAdapter(this, collectList)
        recycler_list.adapter = adapter
        adapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                val intent = Intent(this@WenzhenSearchActivity, WenDetailActivity::class.java)
                intent.putExtra("id", collectList[position].id)
                startActivity(intent)
            }

            override fun onLongClick(position: Int) {}
        })
    }

    override fun setContentView(): Int {
        return R.layout.ui_search_forum
    }

    override fun initView() {}
    /**
     * Handles the WENZHEN_LIST_CODE reply: it stops the loading dialog and the refresh indicators.
     * On code 200 it parses data into WenListInfo items; on any other code it rolls page back if
     * the page had been advanced.
     */
    override fun handler(msg: Message) {
        val info = msg.obj as String
        if (msg.what == Config.WENZHEN_LIST_CODE) {
            loadingDialog!!.dismiss()
            val jsonObject = JSONObject(info)
            val code = jsonObject.optInt("code")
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
                // Each item of this page gets the keyword that is current when the reply is
                // handled, not necessarily the one sent with the request.
                for(i in 0 until list.size){
                    list.get(i).keywords=keywords;
                }
                // An empty page turns off further load-more; on page 1 it also shows the
                // no-results view instead of the list.
                if (list.size == 0) {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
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
