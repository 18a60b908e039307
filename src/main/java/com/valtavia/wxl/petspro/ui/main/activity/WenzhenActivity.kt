/*
 * Runs the consultation home screen: one index request fills a hot-category grid, a horizontal
 * doctor row and horizontal category tabs, then the tab list drives a paged question list. Both
 * requests post JSON through HttpUtil and come back in handler, which tells them apart by
 * msg.what. The fields type and page are shared state: tab clicks, refresh, load-more and onResume
 * change them and then call getWen. The adapters must exist before any response arrives, so
 * initData builds them before it sends the first request.
 */
package com.valtavia.wxl.petspro.ui.main.activity

import android.content.Intent
import android.graphics.Color
import android.os.Message
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.base.ProActivity
import com.valtavia.wxl.petspro.base.Share
import com.valtavia.wxl.petspro.info.DoctorInfo
import com.valtavia.wxl.petspro.info.MessageInfo
import com.valtavia.wxl.petspro.info.WenListInfo
import com.valtavia.wxl.petspro.info.WenZhenIndex
import com.valtavia.wxl.petspro.ui.main.adapter.DoctorHotAdapter
import com.valtavia.wxl.petspro.ui.main.adapter.ForumTypeAdapter
import com.valtavia.wxl.petspro.ui.main.adapter.WenzhenAdapter
import com.valtavia.wxl.petspro.ui.main.adapter.WenzhenTypeAdapter
import com.valtavia.wxl.petspro.ui.user.act.UserLoginAct
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil
import kotlinx.android.synthetic.main.ui_consultation.*

import org.json.JSONObject

class WenzhenActivity : ProActivity() {
    var adapterType: WenzhenTypeAdapter? = null
    var adapterType1: ForumTypeAdapter? = null
    var adapterDoc: DoctorHotAdapter? = null
    var adapter: WenzhenAdapter? = null
    /**
     * Assigned only when an index response has code 200; it is never read before that.
     */
    lateinit var info: WenZhenIndex
    /**
     * Category id sent with each list request; it stays 0 until a category is selected, and
     * onResume checks it to skip reloading before then.
     */
    var type = 0
    /**
     * One-based page of the list request: pull-to-refresh sets it back to 1 and load-more raises
     * it.
     */
    var page = 1
    /**
     * Backing lists handed to the adapters; the click handlers read these lists by adapter
     * position.
     */
    var collectListType: ArrayList<WenZhenIndex.CategoryBean> = arrayListOf()
    var collectListType1: ArrayList<MessageInfo> = arrayListOf()
    var collectListDoc: ArrayList<DoctorInfo> = arrayListOf()
    var collectList: ArrayList<WenListInfo> = arrayListOf()
    override fun setContentView(): Int {
        return R.layout.ui_consultation
    }
    override fun initView() {

    }

    /**
     * The adapters are built before getInfo because handler dereferences them with !! when the
     * response arrives.
     */
    override fun initData() {
        getTitleBar()!!.setTitle("问诊")
        setStatusBar(R.color.white)
        initAdapter()
        initAdapterList()
        getInfo()
        image_no_data.setImageResource(R.drawable.icon_no_data)
        linear_no_data.setBackgroundColor(Color.parseColor("#ffffff"))
    }

    /**
     * On the first resume type is still 0, so nothing loads. After the user returns from another
     * screen, the list adapter is rebuilt and page 1 of the current category is requested again.
     */
    override fun onResume() {
        super.onResume()
        if (type!=0){
            initAdapterList()
            page=1
            getWen()
        }
    }
    override fun initListener() {
        linear_forum_search.setOnClickListener {
            val intent = Intent(this, SearchActivity::class.java)
            intent.putExtra("id",5)
            startActivity(intent)
        }
        relative_add_wenzhen.setOnClickListener{
            // An empty token counts as logged out, so the user is sent to login instead of the add
            // screen.
            if (Share.getToken(this) == ""){
                startActivity(Intent(this, UserLoginAct::class.java))
            }else{
                startActivity(Intent(this, WenzhenAddActivity::class.java))
            }
        }

        relative_zicha.setOnClickListener {
            startActivity(Intent(this, WenZichaActivity::class.java))
        }
        text_more_doctor.setOnClickListener {
            startActivity(Intent(this, DoctorListActivity::class.java))
        }
        text_more_type.setOnClickListener {
            startActivity(Intent(this, WenZhenTypeActivity::class.java))
        }

        // The page is raised before the request; handler lowers it again if the request fails.
        refreshLayout.setOnLoadMoreListener {
            page++
            getWen()
        }
        refreshLayout.setOnRefreshListener {
            page = 1
            getWen()
        }
    }



    /**
     * Every message is expected to carry the response body as a String. The cast throws if obj is
     * anything else.
     */
    override fun handler(msg: Message) {
        val obj = msg.obj as String
        when (msg.what) {
            Config.WENZHEN_INDEX_CODE -> {
                loadingDialog!!.dismiss()
                val jsonObject = JSONObject(obj)
                // Responses whose code is not 200 are ignored apart from closing the dialog.
                if (jsonObject.optInt("code") == 200) {
                    info = gson!!.fromJson(jsonObject.optString("data"), WenZhenIndex::class.java)
                    adapterType!!.updateDataClear(info!!.hot_category)
                    adapterDoc!!.updateDataClear(info!!.doctor_list)

                    // Only index 0 does anything: the first category is marked selected, its id
                    // becomes type, and page 1 is fetched. An empty category list means no list
                    // request is sent.
                    for ((index, value) in info!!.category.withIndex()) {
                        if (index == 0) {
                            info!!.category.get(index).status = 1
                            type = info!!.category.get(index).id

                            getWen()
                        }
                    }
                    adapterType1!!.updateDataClear(info!!.category)
                }
            }
            Config.WENZHEN_LIST_CODE -> {
                loadingDialog!!.dismiss()
                val jsonObject = JSONObject(obj)
                val optInt = jsonObject.optInt("code")
                // All three calls run on every list response, whatever its code, so the refresh
                // indicators stop and the no-more-data flag is cleared before this response's
                // result is applied.
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                refreshLayout.resetNoMoreData()
                if (optInt == 200) {
                    var s = jsonObject.optString("data")
                    // An empty answer string, for example "answer":"", becomes "answer":null
                    // before parsing, so Gson reads null for that field rather than an empty
                    // string.
                    if (s.contains("\"answer\":\"\"")) {
                        s = s.replace("\"answer\":\"\"", "\"answer\":null")
                    }
                    val userList =
                        gson!!.fromJson<ArrayList<WenListInfo>>(
                            s,
                            object : TypeToken<ArrayList<WenListInfo>>() {

                            }.type
                        )
                    // An empty page marks the end of the list for load-more.
                    if (userList.size == 0) {
                        refreshLayout.finishLoadMoreWithNoMoreData()
                    }
                    // Page 1 replaces the rows and switches between the list and the empty view;
                    // later pages append.
                    if (page == 1) {
                        if (userList.size == 0) {
                            recycler_list.setVisibility(View.GONE)
                            linear_no_data.setVisibility(View.VISIBLE)
                        } else {
                            recycler_list.setVisibility(View.VISIBLE)
                            linear_no_data.setVisibility(View.GONE)
                        }
                        text_no_data.setText("暂无相关问诊")
                        adapter!!.updateDataClear(userList)
                    } else {
                        adapter!!.updateData(userList)
                    }

                } else if (page > 1) {
                    page--
                }
            }
        }
    }
    /**
     * Sends only the token. The reply arrives in handler as WENZHEN_INDEX_CODE, and the loading
     * dialog stays up until then.
     */
    private fun getInfo() {
        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(this))
        HttpUtil.getInstance().postJson(
            Config.WENZHEN_INDEX_URL,
            jsonObject.toString(), Config.WENZHEN_INDEX_CODE, "", handler
        )
        loadingDialog!!.show()
    }
    /**
     * Sends the token, page and type. handler dismisses the dialog when the reply arrives under
     * WENZHEN_LIST_CODE.
     */
    private fun getWen() {
        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(this))
        jsonObject.put("page", page)
        jsonObject.put("type", type)
        HttpUtil.getInstance().postJson(
            Config.WENZHEN_LIST_URL,
            jsonObject.toString(), Config.WENZHEN_LIST_CODE, "", handler
        )
        loadingDialog!!.show()
    }
    private fun initAdapter() {
        collectListType = arrayListOf()
        // The hot categories are laid out five to a row.
        recycler_type.setLayoutManager(GridLayoutManager(this, 5))
        adapterType = WenzhenTypeAdapter(this, collectListType)
        recycler_type.setAdapter(adapterType)
        // A hot-category tap opens the category list screen with that category's title and id.
        adapterType!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                var intent =  Intent(this@WenzhenActivity, WenzhenListActivity::class.java)
                intent.putExtra("title",collectListType[position].title)
                intent.putExtra("type",collectListType[position].id)
                startActivity(intent)
            }

            override fun onLongClick(position: Int) {

            }
        })
        collectListType1 = arrayListOf()
        recycler_type1.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false))
        adapterType1 =  ForumTypeAdapter(this, collectListType1)
        recycler_type1.setAdapter(adapterType1)
        // A tab tap sets status 1 on the tapped item and 0 on all others, makes its id the new
        // type, and reloads from page 1.
        adapterType1!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                for ((index, value) in collectListType1.withIndex()) {
                    if (index == position) {
                        collectListType1[index].status = 1
                        type = collectListType1[index].id
                        page = 1
                        getWen()
                    } else {
                        collectListType1[index].status = 0
                    }
                    adapterType1!!.notifyDataSetChanged()
                }
            }

            override fun onLongClick(position: Int) {
            }
        })

        collectListDoc = arrayListOf()
        recycler_doctor.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,
            false))
        // In the doctor row, only taps on linear_doctor_wen are handled. The clicked view's tag is
        // read as the row index, and that doctor's id is passed to the add screen.
        adapterDoc = DoctorHotAdapter(this, collectListDoc) {
            when (it.id) {
                R.id.linear_doctor_wen -> {
                    if (Share.getToken(this) == ""){
                        startActivity(Intent(this, UserLoginAct::class.java))
                    }else{
                        val index = ((it!!.tag).toString()).toInt()
                        val intent =  Intent(this, WenzhenAddActivity::class.java)
                        intent.putExtra("doctor_id",collectListDoc.get(index).id)
                        startActivity(intent)
                    }
                }
            }
        }
        recycler_doctor.setAdapter(adapterDoc)
        adapterDoc!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
            }

            override fun onLongClick(position: Int) {

            }
        })

    }
    /**
     * Every call creates a new list and a new adapter, so any rows loaded before are discarded
     * until the next response fills them.
     */
    private fun initAdapterList() {
        collectList = arrayListOf()
        recycler_list.setLayoutManager(LinearLayoutManager(this))
        adapter = WenzhenAdapter(this, collectList!!)
        recycler_list.setAdapter(adapter)
        adapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                    // A row tap opens the detail screen with that question's id.
                    val intent =  Intent(this@WenzhenActivity, WenDetailActivity::class.java)
                intent.putExtra("id",collectList.get(position).id)
                startActivity(intent)
            }

            override fun onLongClick(position: Int) {

            }
        })

    }
}
