/*
 * Shows a paged list of friend entries fetched from the server and lets the user toggle a follow
 * status on any entry. Requests go out through HttpUtil with a result code and this activity's
 * handler, and handler() dispatches on msg.what to either fill the list or flip one entry's
 * user_status. The fields page, position and target_id carry state from the listener that sends a
 * request to the handler that gets its reply. Tapping a row opens StoreDetailActivity with that
 * entry's id.
 */
package com.valtavia.wxl.petspro.ui.message.activity

import android.content.Intent
import android.graphics.Color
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
import com.valtavia.wxl.petspro.info.FriendsInfo
import com.valtavia.wxl.petspro.ui.main.activity.StoreDetailActivity
import com.valtavia.wxl.petspro.ui.message.adapter.FriendsAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.wt.weiutils.assets.MediumTextView
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil

import org.json.JSONObject

class FriendsActivity : ProActivity() {

    /**
     * Row index of the last follow tap; the SET_FOLLOW reply uses whatever this holds when it
     * arrives to pick the entry to update.
     */
    var position = 0
    var adapter: FriendsAdapter?=null
    var target_id:Int = 0
    var reply_uid:Int = 0
    /**
     * One-based page number; load-more increments it before requesting and pull-to-refresh resets
     * it to 1.
     */
    var page:Int =1
    var type1:Int =1
    /**
     * Handed to FriendsAdapter at construction; follow replies index into it by position.
     */
    var collectList: ArrayList<FriendsInfo> =ArrayList()

    override fun handler(msg: Message){
        // Both reply codes carry a String body, so the cast runs before dispatch.
        val data = msg.obj as String
        if (msg.what == Config.FRIENDS_LIST_CODE) {
            getLoadingDialog()!!.dismiss()
            val obj = JSONObject(data)
            val code:Int= obj.optInt("code")
            // Refresh and load-more spinners are stopped and any earlier no-more-data state is
            // cleared whatever the code, so a failed reply still releases the UI.
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).resetNoMoreData()
            if(code==200){
                val dataList = obj.optString("data")
                val list: ArrayList<FriendsInfo> = getGson()!!.fromJson(dataList, object : TypeToken<ArrayList<FriendsInfo>>() {}.type)
                // An empty page marks the footer as exhausted, on page 1 as well as later pages.
                if(list.size==0){
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                }
                // Page 1 replaces the adapter contents and switches to the empty view when nothing
                // came back; later pages append.
                if (page == 1) {
                    if(list.size==0){
                        findViewById<RecyclerView>(R.id.recycler_list).visibility =View.GONE
                        findViewById<LinearLayout>(R.id.linear_no_data).visibility =View.VISIBLE
                    }else{
                        findViewById<RecyclerView>(R.id.recycler_list).visibility =View.VISIBLE
                        findViewById<LinearLayout>(R.id.linear_no_data).visibility =View.GONE
                    }
                    adapter!!.updateDataClear(list)
                } else {
                    adapter!!.updateData(list)
                }
            } else if (page > 1) {
                page--
            }
        } else if (msg.what == Config.SET_FOLLOW_CODE) {
            getLoadingDialog()!!.dismiss()
            val obj = JSONObject(data)
            val code:Int= obj.optInt("code")
            if(code==200){
                // Null or any value other than 1 becomes 1, and 1 becomes 2.
                if(collectList[position].user_status==null || collectList[position].user_status!=1){
                    collectList[position].user_status=1
                }else{
                    collectList[position].user_status=2
                }
                // The "notify" payload asks for a partial rebind of just this row.
                adapter!!.notifyItemChanged(position,"notify")
            }
        }
    }

    override fun setContentView(): Int {
        return R.layout.ui_my_store
    }

    override fun initView() {
    }

    override fun initData() {
        findViewById<LinearLayout>(R.id.linear_top).visibility= View.GONE
        setStatusBar(R.color.white)
        getTitleBar()!!.setBackgroundColor(Color.WHITE)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setBackgroundColor(resources.getColor(R.color.app_bg))
        getTitleBar()!!.setTitle("新朋友")
        findViewById<MediumTextView>(R.id.text_no_data).setText("暂无数据")
        initAdapterList()
        // Resets paging before the first request so the reply takes the replace branch.
        page=1
        getInfo()
    }
    override fun onResume() {
        super.onResume()
    }

    override fun initListener(){
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            page++
            getInfo()
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            page=1
            getInfo()
        }
    }

    private fun getInfo(){
        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(this))
        jsonObject.put("page", page)
        // The reply comes back to handler() tagged with FRIENDS_LIST_CODE.
        HttpUtil.getInstance().postJson(Config.FRIENDS_LIST_URL, jsonObject.toString(), Config.FRIENDS_LIST_CODE, "", handler)
        getLoadingDialog()!!.show()
    }

    fun setStatus(){
        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(this))
        // Nothing in this class changes type1 or reply_uid from 1 and 0, so only target_id varies
        // between follow requests.
        jsonObject.put("type", type1)
        jsonObject.put("target_id", target_id)
        jsonObject.put("reply_uid", reply_uid)
        HttpUtil.getInstance().postJson(Config.SET_FOLLOW_URL, jsonObject.toString(), Config.SET_FOLLOW_CODE, "", handler)
        getLoadingDialog()!!.show()
    }

    private fun initAdapterList() {
        this.collectList = ArrayList()
        findViewById<RecyclerView>(R.id.recycler_list).layoutManager = LinearLayoutManager(this)
        adapter = FriendsAdapter(this, collectList,{  v ->
            if(v!!.id == R.id.linear_flow)
            {
                // The row index is read from the tapped view's tag through its string form.
                position=v.tag.toString().toInt()
                target_id=collectList[position].uid
                setStatus()
            }
            // Both follow buttons trigger the same request for the tapped row.
            if(v.id == R.id.linear_set_follow)
            {
                position=v.tag.toString().toInt()
                target_id=collectList[position].uid
                setStatus()
            }
        })
        findViewById<RecyclerView>(R.id.recycler_list).adapter = adapter
        adapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                // The detail screen receives the entry's id, not the uid used for follow requests.
                startIntent(collectList[position].id)
            }

            override fun onLongClick(position: Int) {}
        })

    }

    private fun startIntent(i:Int) {
        //创建Intent对象
        val openCameraIntent = Intent(this, StoreDetailActivity::class.java)
        // StoreDetailActivity gets the value under the "id" extra key.
        openCameraIntent.putExtra("id", i)
        startActivity(openCameraIntent)
    }

}
