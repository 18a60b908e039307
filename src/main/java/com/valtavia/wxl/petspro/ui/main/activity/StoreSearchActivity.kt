/*
 * Searches stores by keywords and shows the results as a paged list. The first keywords come from
 * the launching intent and fill the search box. Editing the box switches the action button from
 * cancel (取消) to search (搜索), and pressing it then runs a new search from page 1. Each request
 * posts the token, page, keywords, Apps.city and the coordinates, and handler gets the reply under
 * Config.STORE_LIST_CODE. Page 1 replaces the list, later pages are appended, and a failed later
 * page steps page back.
 */
package com.valtavia.wxl.petspro.ui.main.activity

import android.content.Intent
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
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

import kotlinx.android.synthetic.main.ui_search_store.*

import org.json.JSONObject

class StoreSearchActivity : ProActivity() {
    private var adapter: StoreAdapter? = null
    /**
     * Holds the last submitted search text, not live edits. Refresh and load more keep sending it
     * until the button is pressed while it shows 搜索.
     */
    var keywords: String = ""
    var page: Int = 1
    var collectList: ArrayList<StoreInfo> = ArrayList()

    override fun initView() {
    }

    /**
     * Both refresh indicators are stopped before the reply code is checked, so a failed reply
     * doesn't leave them running.
     */
    override fun handler(msg: Message) {
        val str = msg.obj as String
        if (msg.what == Config.STORE_LIST_CODE) {
            loadingDialog!!.dismiss()
            val json=JSONObject(str)
            val code=json.optInt("code")
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
            if (code==200){
                val data=json.optString("data")
                val type = object : TypeToken<ArrayList<StoreInfo>>() {}.type
                val list=gson!!.fromJson<Any>(data, type) as ArrayList<StoreInfo>
                for (i in 0 until list.size){
                    // Each returned store is stamped with the keywords that produced it before the
                    // page reaches the adapter.
                    list[i].keywords=keywords
                }
                if (page==1){
                    if (list.size==0){
                        recycler_list.visibility= View.GONE
                        linear_no_data.visibility= View.VISIBLE
                    }else{
                        recycler_list.visibility= View.VISIBLE
                        linear_no_data.visibility= View.GONE
                    }
                    // On page 1 the adapter contents are replaced and the empty view is shown only
                    // for an empty result; later pages are added to the end.
                    adapter!!.updateDataClear(list)
                }else
                    adapter!!.updateData(list)
            } else if (page > 1) {
                // Undoes the advance made by load more. If page 4 fails, page becomes 3, so the
                // next load more asks for page 4 again.
                page--
            }
        }
    }

    override fun initData() {
        setStatusBar(R.color.white)
        // toString turns a missing extra into the text "null" instead of failing, and that text
        // then becomes the search keywords.
        keywords=intent.getStringExtra("keywords").toString()
        edit_search.setText(keywords)
        // The button starts as 取消, so it closes the screen until the text is edited.
        text_status_type.text="取消"
        text_no_data.text="没有相关门店，换个词试试吧"
    }

    override fun onResume() {
        super.onResume()
        page=1
        initAdapterList()
        getInfo()
    }

    override fun initListener() {
        image_back.setOnClickListener { finish() }
        edit_search.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Any edit, even clearing the box, turns the button into a search button.
                text_status_type.text="搜索"
            }
        })
        // The same button searches after an edit and cancels otherwise
        text_status_type.setOnClickListener {
            if (text_status_type.text.toString()=="搜索"){
                // The box text becomes the new keywords and paging restarts at 1. The label stays
                // 搜索 afterwards, so every later press searches again.
                keywords=edit_search.text.toString()
                page=1
                getInfo()
            }else
                finish()
        }
        refreshLayout.setOnLoadMoreListener {
            // Advanced before the request; handler steps it back when the reply code isn't 200.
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
        json.put("keywords", keywords)
        // Unlike the keywords, the city is read from Apps on every request, not from the intent.
        json.put("city", Apps.city)
        json.put("lon", Apps.lon)
        json.put("lat", Apps.lat)
        HttpUtil.getInstance().postJson(
            Config.STORE_LIST_URL, json.toString(), Config.STORE_LIST_CODE, "",
            handler
        )
        loadingDialog!!.show()
    }

    private fun initAdapterList() {
        // A new list and adapter on every resume. The click handler looks up the tapped store by
        // position in the list this adapter was given.
        collectList = ArrayList<StoreInfo>()
        recycler_list.layoutManager = LinearLayoutManager(this)
        adapter = StoreAdapter(this, collectList)
        recycler_list.adapter = adapter
        adapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                val intent = Intent(this@StoreSearchActivity, StoreDetailActivity::class.java)
                intent.putExtra("id", collectList[position].id.toInt())
                startActivity(intent)
            }

            override fun onLongClick(position: Int) {
            }
        })
    }

    override fun setContentView(): Int {
        return R.layout.ui_search_store
    }
}
