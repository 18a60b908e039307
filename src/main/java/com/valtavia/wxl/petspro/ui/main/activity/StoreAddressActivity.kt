/*
 * Lets the user search for a place by keyword and return the chosen one to the calling screen.
 * Tapping the search text reads the keyword, rejects an empty one with a toast, and starts an
 * asynchronous POI query. The answer arrives in onPoiSearched, which turns each POI into a
 * StoreInfo, passes the list to the adapter and switches between the list and the empty view.
 * Tapping a row finishes the activity with result code 888 and that row's coordinates, title and
 * city.
 */
package com.valtavia.wxl.petspro.ui.main.activity

import android.content.Intent
import android.os.Message
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.ProActivity
import com.valtavia.wxl.petspro.info.StoreInfo
import com.valtavia.wxl.petspro.ui.main.adapter.StoreAddressAdapter
import com.wt.weiutils.listener.ItemClickListener
import kotlinx.android.synthetic.main.ui_store_address.*

class StoreAddressActivity : ProActivity() , PoiSearch.OnPoiSearchListener {
    override fun handler(msg: Message) {
        val error: String = msg.obj as String
        when (msg.what) {

        }
    }

    // Holds the last keyword submitted. search() builds the query from it, and onPoiSearched
    // copies it into each row's content.
    var keywords: String = ""
    // The same list instance is given to the adapter and indexed by row clicks, so position must
    // refer to this list.
    var collectList: ArrayList<StoreInfo> = ArrayList()

    override fun initView() {}

    override fun initData() {
        titleBar!!.setTitle("设置门店地址")
        setStatusBar(R.color.white)

        initAdapterList()
    }

    override fun initListener() {
        text_search.setOnClickListener {
            keywords = edit_keyword.text.toString()
            if (keywords == ""){
                showToastShort("请输入关键字")
                return@setOnClickListener
            }
            search()

        }
    }

    override fun setContentView(): Int {
        return R.layout.ui_store_address
    }


    /**
     * 搜索地址
     * */
    fun search(){
        // Only page 0 is requested, with at most 30 items, so a keyword that matches more places
        // still shows no more than 30 rows.
        val query: PoiSearch.Query = PoiSearch.Query(keywords, "", "")
        query.pageSize = 30 // 设置每页最多返回多少条poiitem
        query.pageNum = 0 // 设置查询页码
        val poiSearch = PoiSearch(this, query)
        // The listener is set before searchPOIAsyn so that the asynchronous answer reaches
        // onPoiSearched on this activity.
        poiSearch.setOnPoiSearchListener(this)
        poiSearch.searchPOIAsyn()

    }

    var adapter: StoreAddressAdapter ?= null

    /**
     * 初始化地址列表
     */
    private fun initAdapterList() {
        collectList = ArrayList()
        recycler_list.layoutManager = LinearLayoutManager(this)
        adapter = StoreAddressAdapter(this, collectList)
        recycler_list.adapter = adapter
        adapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {

                val intent = Intent()
                // These extras mirror the fields filled in onPoiSearched. "address" carries the
                // POI title, stored in keywords, and "city" carries the city name, stored in
                // address. lat and lon are strings.
                intent.putExtra("lat", collectList[position].lat)
                intent.putExtra("lon", collectList[position].lon)
                intent.putExtra("address", collectList[position].keywords)
                intent.putExtra("city", collectList[position].address)
                // The caller tells this result apart by code 888 rather than RESULT_OK.
                setResult(888, intent)
                finish()
            }

            override fun onLongClick(position: Int) {
            }

        })
    }

    override fun onPoiSearched(result: PoiResult?, rcode: Int) {
        // Any code other than 1000 shows a toast and leaves the current list and empty view as
        // they were.
        if (rcode == 1000) {
            if (result != null && result.query != null) {
                val poiItems: List<PoiItem> = result.pois
                log("poiItems----------->${poiItems}")
                val dataStore: ArrayList<StoreInfo> = ArrayList()
                for (i in 0 until poiItems.size){
                    val data = StoreInfo()
                    data.keywords = poiItems[i].title
                    data.content = keywords
                    data.address = poiItems[i].cityName
                    // The coordinates are kept as text, so a latitude of 31.5 is stored as "31.5".
                    data.lat = poiItems[i].latLonPoint.latitude.toString()
                    data.lon = poiItems[i].latLonPoint.longitude.toString()
                    dataStore.add(data)
                }

                adapter!!.updateDataClear(dataStore)
                // Zero POIs hide the list and show linear_no_data. Any other count does the
                // reverse.
                if (poiItems.size == 0){
                    recycler_list.visibility = View.GONE
                    linear_no_data.visibility = View.VISIBLE
                }else{
                    recycler_list.visibility = View.VISIBLE
                    linear_no_data.visibility = View.GONE
                }


                // The empty-view text is set after every successful search, whether or not that
                // view is visible.
                text_no_data.text = "没有相关位置，请换个关键词试试"
            }
        } else {
            showToastShort("搜索失败，请稍后重试")
        }
    }

    override fun onPoiItemSearched(poiItem: PoiItem?, rcode: Int) {

    }

}
