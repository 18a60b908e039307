/*
 * Shows a doctor's consultation list with three filter tabs, pull-to-refresh and paged loading.
 * Every fetch goes through getInfo_2, which posts the token, type (as answer_status) and page to
 * ZHUAN_WEN_URL under ZHUAN_WEN_CODE. The reply returns through handler, which stores doctor_info
 * for the right title button's dialog and hands the list to ZhuanWenAdapter. page and type are
 * shared state: refresh, tab taps and onResume set page to 1, load-more raises it, and handler
 * checks page to choose the first-page or later-page path. Row buttons and row taps open
 * ZhenAddActivity or WenDetailActivity with the row's id.
 */
package com.valtavia.wxl.petspro.ui.user.act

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
import com.valtavia.wxl.petspro.info.ZhuanInfo
import com.valtavia.wxl.petspro.ui.main.activity.WenDetailActivity
import com.valtavia.wxl.petspro.ui.user.adapter.TypeAdapter
import com.valtavia.wxl.petspro.ui.user.adapter.ZhuanWenAdapter
import com.valtavia.wxl.petspro.utils.dialog.DoctorInfoDialog
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil

import kotlinx.android.synthetic.main.ui_user_zhuan.*

import org.json.JSONObject

class ZhuanZhenActivity : ProActivity() {

    var adapter: ZhuanWenAdapter?=null
    var adapterType: TypeAdapter?=null
    /**
     * Row index of the last tapped row button, parsed from that view's tag; it indexes
     * collectList.
     */
    var position=0

    /**
     * Sent as answer_status and copied from the id of the tapped tab (0, 1 or 2); it starts at 0,
     * matching tab 0, which initAdapter marks selected.
     */
    var type=0

    /**
     * One-based page number for the next request.
     */
    var page = 1

    var collectListType=  ArrayList<MessageInfo>()
    var collectList=  ArrayList<ZhuanInfo>()

    /**
     * Assigned only when a response with code 200 arrives, so onRightClick does nothing before the
     * first successful load.
     */
    lateinit var info:DoctorInfo




    /**
     * Only messages whose what equals ZHUAN_WEN_CODE are handled; the loading dialog shown by
     * getInfo_2 is dismissed here.
     */
    override fun handler(msg: Message) {
        var data = msg.obj as String

        if (msg.what==Config.ZHUAN_WEN_CODE){

            loadingDialog!!.dismiss()
            var jsonObject= JSONObject(data)
            var code=jsonObject.optInt("code")
            // Both indicators are stopped before the code check, so they end on failed responses
            // too.
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
            if (code==200){

                var jsonObj=jsonObject.optJSONObject("data")
                var listJob=jsonObj!!.optString("list")
                var job=jsonObj.optString("doctor_info")
                info= gson!!.fromJson(job, DoctorInfo::class.java)
                var collectListNew: ArrayList<ZhuanInfo> = gson!!.fromJson(listJob, object : TypeToken<ArrayList<ZhuanInfo>>() {}.type)
                // Only the first page can switch to the empty view; a later page with zero items
                // goes to updateData and leaves visibility unchanged.
                if (page==1){
                    if (collectListNew.size==0){
                        recycler_list.visibility=View.GONE
                        linear_no_data.visibility=View.VISIBLE
                    }else{
                        recycler_list.visibility=View.VISIBLE
                        linear_no_data.visibility=View.GONE
                        adapter!!.updateDataClear(collectListNew)
                    }

                }else{
                    adapter!!.updateData(collectListNew)
                }
            } else if (page > 1) {
                page--
            }

        }

    }

    override fun setContentView(): Int =R.layout.ui_user_zhuan

    override fun initData() {
        titleBar!!.setTitle("专家问诊")
        titleBar!!.setRightTitle("我的介绍")
        titleBar!!.setRightColor(Color.parseColor("#454545"))
        setStatusBar(R.color.white)

        initAdapter()
        text_no_data.setText("暂无数据")

    }
    override fun onRightClick(v: View) {
        super.onRightClick(v)
        if (!::info.isInitialized) return
        var dialog= DoctorInfoDialog(getContext(), object : DoctorInfoDialog.OnClick {
            override fun click(view: View) {

            }
        })
        dialog.show()
        dialog.initInfo(info)
    }
    override fun onResume() {
        super.onResume()

        // Each return to the screen rebuilds the list adapter and reloads from page 1 with the
        // type tab still selected.
        page = 1
        initAdapterList()
        getInfo_2()
    }

    override fun initView() {

    }

    override fun initListener() {

        refreshLayout.setOnLoadMoreListener {

            // Raised before the request; handler lowers it again if the reply is not code 200.
            page++
            getInfo_2()

        }

        refreshLayout.setOnRefreshListener {
            page=1
            getInfo_2()
        }
    }
    private fun getInfo_2(){
        var josn= JSONObject()
        // The request carries the token, the selected tab's id and the page number.
        josn.put("token",Share.getToken(this))
        josn.put("answer_status",type)
        josn.put("page",page)
        HttpUtil.getInstance().postJson(Config.ZHUAN_WEN_URL, josn.toString(), Config.ZHUAN_WEN_CODE, "", getHandler())
        // The dialog stays up until handler gets a ZHUAN_WEN_CODE reply.
        loadingDialog!!.show()
    }

    private fun initAdapter(){


        collectListType = ArrayList()
        // Builds the three filter tabs with ids 0 to 2; only the first starts with status 1, the
        // selected state.
        for (i in 0..2) {
            var info = MessageInfo()
            info.status = 0
            if (i == 0) {
                info.title = "全部问诊"
                info.status = 1
                info.id=0
            }
            if (i == 1) {
                info.title = "向我问诊"
                info.id=1
            }
            if (i == 2){
                info.title = "已解答"
               info.id=2
            }

            collectListType.add(info)
        }

        recycler_type.layoutManager = GridLayoutManager(this, 3)
        adapterType = TypeAdapter(this, collectListType)
        recycler_type.adapter = adapterType
        adapterType!!.getListener(object : ItemClickListener {
            override fun onItemClick(positions: Int) {
                // Marks only the tapped tab as selected and clears the rest; only the tapped tab
                // changes type and triggers a fresh first-page fetch.
                for (i in 0 until collectListType.size) {
                    if (i == positions) {
                        collectListType[i].status = 1
                        type=collectListType[i].id

                        page = 1
                        getInfo_2()

                    } else {
                        collectListType[i].status = 0
                    }
                    adapterType!!.notifyDataSetChanged()
                }
            }
            override fun onLongClick(position: Int) {

            }
        })

    }

    private fun initAdapterList(){


        // Runs on every onResume, so a new list and adapter replace the previous ones each time.
        collectList=  ArrayList()
        recycler_list.layoutManager = LinearLayoutManager(this)
        adapter= ZhuanWenAdapter(this,collectList) { view ->
            // the clicked view's tag holds the row index
            position = view.tag.toString().toInt()
            when (view.id) {
                R.id.text_add_answer -> {
                    var intent = Intent(this@ZhuanZhenActivity, ZhenAddActivity::class.java)
                    // The same row id is sent under both c_id and zhen_id.
                    intent.putExtra("c_id", collectList[position].id)
                    intent.putExtra("zhen_id", collectList[position].id)
                    startActivity(intent)
                }
                R.id.text_answer_detail -> {
                    var intent = Intent(
                        this@ZhuanZhenActivity,
                        WenDetailActivity::class.java
                    )
                    intent.putExtra("id", collectList[position].id)
                    startActivity(intent)
                }
            }
        }


        recycler_list.adapter=adapter
        adapter!!.getListener(object : ItemClickListener {
            // A tap on the row itself opens the detail screen, the same as tapping text_answer_detail.
            override fun onItemClick(positions: Int) {
                var intent = Intent(this@ZhuanZhenActivity, WenDetailActivity::class.java)
                // positions is the adapter position passed by ItemClickListener and indexes
                // collectList directly.
                intent.putExtra("id", collectList[positions].id)
                startActivity(intent)
            }

            override fun onLongClick(position: Int) {

            }
        })

    }




}
