/*
 * Lists the signed-in user's own published entries in two lists, active ones from "list" and
 * taken-off ones from "off_list", both filled from one paged POST reply. onResume rebuilds both
 * adapters and reloads page 1. The tab clicks switch type between 1 and 2, pull-to-refresh resets
 * the page, and load-more advances it. Every reply arrives in handler, keyed by its request code.
 * Row actions write the shared fields id, position, is_up and status, then call setStatus, and the
 * status reply reads those same fields to decide between removing one row and reloading
 * everything.
 */
package com.valtavia.wxl.petspro.ui.user.act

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
import com.valtavia.wxl.petspro.info.WuliuInfo
import com.valtavia.wxl.petspro.ui.user.adapter.WuliuUpAdapter
import com.valtavia.wxl.petspro.utils.dialog.TipsDeleteDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.wt.weiutils.assets.BoldTextView
import com.wt.weiutils.assets.MediumTextView
import com.wt.weiutils.utils.HttpUtil

import org.json.JSONObject

class MyWuliuActivity : ProActivity() {
    /**
     * Drives recycler_list, the active entries. adapter1 drives recycler_list1, the taken-off
     * entries. Both are rebuilt on every initAdapterList call and stay null until the first
     * onResume.
     */
    var adapter: WuliuUpAdapter? = null
    var adapter1: WuliuUpAdapter? = null
    override fun setContentView(): Int {
        return R.layout.ui_my_wuliu
    }
    override fun initView() {}
    /**
     * id, is_up, position and status are written by a row click or dialog confirm and read later
     * when the status reply arrives, so only the most recent action's values are applied.
     */
    var id = 0
    var is_up = false
    var position = 0
    var status = 0
    override fun initData() {
        setStatusBar(R.color.white)
        titleBar!!.setTitle("我的发布")
        findViewById<MediumTextView>(R.id.text_no_data).setText("暂无数据")
    }
    var keywords = ""
    var city = ""
    override fun onResume() {
        super.onResume()
        // Adapters are created before getInfo so they exist when the reply is handled. Each
        // resume, including a return from the detail screen, starts from fresh empty lists.
        initAdapterList()
        page = 1
        getInfo()
    }
    override fun initListener() {
        findViewById<BoldTextView>(R.id.text_xuqiu).setOnClickListener {
            findViewById<BoldTextView>(R.id.text_xuqiu).setTextColor(Color.parseColor("#15d3cf"))
            findViewById<BoldTextView>(R.id.text_gong).setTextColor(Color.parseColor("#000000"))
            // type is sent with every list request, and page is reset so the reply replaces the
            // rows instead of appending them.
            type = 1
            page = 1
            getInfo()
        }
        findViewById<BoldTextView>(R.id.text_gong).setOnClickListener {
            findViewById<BoldTextView>(R.id.text_gong).setTextColor(Color.parseColor("#15d3cf"))
            findViewById<BoldTextView>(R.id.text_xuqiu).setTextColor(Color.parseColor("#000000"))
            type = 2
            page = 1
            getInfo()
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            // If the reply for this page is not code 200, the handler decrements page again so the
            // next load-more retries it.
            page++
            getInfo()
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            page = 1
            getInfo()
        }
    }
    var page = 1
    var type = 1
    /**
     * Posts token, page and type. The reply comes back through handler under USER_WULIU_CODE,
     * which dismisses the loading dialog shown here.
     */
    private fun getInfo(){
        val obj = JSONObject();
        obj.put("token",Share.getToken(this))
        obj.put("page",page)
        obj.put("type",type)
        HttpUtil.getInstance().postJson(
                Config.USER_WULIU_URL,
                obj.toString(),
                Config.USER_WULIU_CODE,
                "",
                getHandler()
        );
        getLoadingDialog()!!.show()
    }
    override fun handler(msg: Message) {
        val message = msg.obj as String
        when(msg.what){
            Config.USER_WULIU_CODE->{
                getLoadingDialog()!!.dismiss()
                val jsonObject = JSONObject(message)
                val code = jsonObject.optInt("code")
                // Both refresh and load-more are finished whichever one started the request.
                // resetNoMoreData clears the footer flag, which the check below sets again if
                // needed.
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).resetNoMoreData()
                if(code == 200){
                    val data = jsonObject.optJSONObject("data")
                    val list = data!!.optString("list")
                    val off = data.optString("off_list")
                    val collectList: ArrayList<WuliuInfo> = getGson()!!.fromJson(
                            list,
                            object : TypeToken<ArrayList<WuliuInfo>>() {}.type
                    )
                    val collectList1: ArrayList<WuliuInfo> = getGson()!!.fromJson(
                            off,
                            object : TypeToken<ArrayList<WuliuInfo>>() {}.type
                    )
                    // This applies on any page. For example, if page 3 returns [] for both lists,
                    // no further load-more is offered, though page stays at 3.
                    if(collectList.size == 0 && collectList1.size == 0){
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                    }
                    // Page 1 replaces both adapters' data and decides the empty-state and the
                    // text_xiajia header. Later pages only append, so those views keep their
                    // page-1 state.
                    if(page == 1){
                        if(collectList.size == 0 && collectList1.size == 0){
                            findViewById<LinearLayout>(R.id.linear_yes).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.linear_no_data).visibility = View.VISIBLE
                        }else{
                            findViewById<LinearLayout>(R.id.linear_yes).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.linear_no_data).visibility = View.GONE
                        }
                        // The header for the second list is shown only when page 1 returns at
                        // least one taken-off entry.
                        if(collectList1.size ==0){
                            findViewById<MediumTextView>(R.id.text_xiajia).visibility = View.GONE
                        }else{
                            findViewById<MediumTextView>(R.id.text_xiajia).visibility = View.VISIBLE
                        }
                        adapter!!.updateDataClear(collectList)
                        adapter1!!.updateDataClear(collectList1)
                    }else{
                        adapter!!.updateData(collectList)
                        adapter1!!.updateData(collectList1)
                    }
                } else if (page > 1) {
                    page--
                }
            }
            Config.WULIU_STATUS_CODE->{
                getLoadingDialog()!!.dismiss()
                val jsonObject = JSONObject(message)
                val code = jsonObject.optInt("code")
                if(code == 200){
                    // status 3: deleted, status 2: taken off the shelf
                    if(status == 3){
                        if(is_up){
                            // is_up chooses which list the row at position is removed from.
                            // notifyItemRangeChanged rebinds the rows after it. For example,
                            // removing index 2 from 5 items leaves 4, and the range (2, 2) covers
                            // indices 2 and 3.
                            collectList!!.removeAt(position)
                            adapter!!.notifyItemRemoved(position)
                            adapter!!.notifyItemRangeChanged(position, collectList!!.size - position)
                        }else{
                            collectList1!!.removeAt(position)
                            adapter1!!.notifyItemRemoved(position)
                            adapter1!!.notifyItemRangeChanged(position, collectList1!!.size - position)
                        }
                    }else if(status == 2){
                        // A taken-off entry moves from the active list to the other one, so both
                        // adapters are rebuilt and page 1 reloaded rather than patching rows.
                        page = 1
                        initAdapterList()
                        getInfo()
                    }
                }

            }
        }
    }
    /**
     * Sends the id and status already stored in the fields, so callers must set them first. The
     * reply is handled under WULIU_STATUS_CODE.
     */
    fun setStatus(){
        val obj = JSONObject();
        obj.put("token",Share.getToken(this))
        obj.put("id",id)
        obj.put("status",status)
        HttpUtil.getInstance().postJson(
                Config.WULIU_STATUS_URL,
                obj.toString(),
                Config.WULIU_STATUS_CODE,
                "",
                getHandler()
        );
        getLoadingDialog()!!.show()
    }
    /**
     * The handler and the click lambdas index into these lists by position. initAdapterList
     * replaces them with new instances.
     */
    var collectList = ArrayList<WuliuInfo>()
    var collectList1 = ArrayList<WuliuInfo>()
    private fun initAdapterList(){

        collectList = ArrayList()
        findViewById<RecyclerView>(R.id.recycler_list).layoutManager = LinearLayoutManager(this)
        adapter = WuliuUpAdapter(this, collectList!!) {
            // The clicked view's tag holds the row index as text. toInt throws if the tag is not
            // numeric.
            position = it!!.tag.toString().toInt()
            when(it.id){
                R.id.text_see_all->{
                    startIntent(collectList!!.get(position).id)
                }
                // Taking an entry off is offered only in the active list. Confirming sends status
                // 2, which makes the handler reload both lists.
                R.id.text_down->{
                    val mDeleteDialog = TipsDeleteDialog(context,object :
                            TipsDeleteDialog.OnClick {
                        override fun click(v: View?) {
                            if(v!!.id == R.id.tv_confirm){
                                // The id is read when the dialog is confirmed, using the position
                                // stored at click time.
                                id = collectList!!.get(position).id
                                is_up = true
                                status = 2
                                setStatus()
                            }
                        }
                    })
                    mDeleteDialog!!.show()
                    mDeleteDialog!!.setTipsTitle("温馨提示")
                    mDeleteDialog!!.setCancelText("取消")
                    mDeleteDialog!!.setConfirmText("确定")
                    mDeleteDialog!!.setTips("下架后将不能再次上架，是否确定下架？")
                }
                R.id.text_delete->{
                    val mDeleteDialog = TipsDeleteDialog(context,object :
                            TipsDeleteDialog.OnClick {
                        override fun click(v: View?) {
                            if(v!!.id == R.id.tv_confirm){
                                id = collectList!!.get(position).id
                                // Status 3 with is_up true tells the handler to remove the row
                                // from collectList and adapter.
                                is_up = true
                                status = 3
                                setStatus()
                            }
                        }
                    })
                    mDeleteDialog!!.show()
                    mDeleteDialog!!.setTipsTitle("温馨提示")
                    mDeleteDialog!!.setCancelText("取消")
                    mDeleteDialog!!.setConfirmText("确定")
                    mDeleteDialog!!.setTips("是否确定删除？")
                }
            }
        }
        findViewById<RecyclerView>(R.id.recycler_list).adapter = adapter

        collectList1 = ArrayList()
        findViewById<RecyclerView>(R.id.recycler_list1).layoutManager = LinearLayoutManager(this)
        // The second adapter has no take-off action. Its delete sets is_up false, so the handler
        // removes the row from collectList1 and adapter1.
        adapter1 = WuliuUpAdapter(this, collectList1!!) {
            position = it!!.tag.toString().toInt()
            when(it.id){
                // This list's detail button has its own id, text_see_all1, while the delete button
                // shares the id text_delete with the first list.
                R.id.text_see_all1->{
                    startIntent(collectList1!!.get(position).id)
                }
                R.id.text_delete->{
                    val mDeleteDialog = TipsDeleteDialog(context,object :
                            TipsDeleteDialog.OnClick {
                        override fun click(v: View?) {
                            if(v!!.id == R.id.tv_confirm){
                                id = collectList1!!.get(position).id
                                is_up = false
                                status = 3
                                setStatus()
                            }
                        }
                    })
                    mDeleteDialog!!.show()
                    mDeleteDialog!!.setTipsTitle("温馨提示")
                    mDeleteDialog!!.setCancelText("取消")
                    mDeleteDialog!!.setConfirmText("确定")
                    mDeleteDialog!!.setTips("是否确定删除？")
                }
            }
        }
        findViewById<RecyclerView>(R.id.recycler_list1).adapter = adapter1
    }
    private fun startIntent(id:Int){
        // The entry id is passed as the "id" extra. Coming back from the detail screen triggers
        // onResume, which reloads both lists from page 1.
        val intent = Intent(this, MyWuliuDetailActivity::class.java)
        intent.putExtra("id", id)
        startActivity(intent)
    }
}
