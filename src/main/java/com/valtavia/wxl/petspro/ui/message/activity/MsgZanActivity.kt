/*
 * Shows a paged list of MsgComment items for one of two tabs (type 1 or 3), with a refresh layout
 * for pull-to-refresh and load-more. initData and each tab click build a fresh adapter and call
 * getInfo, which posts token, type and page as JSON. The reply comes back to handler under
 * Config.MSG_ZAN_CODE, where the data array replaces the list on page 1 or is appended on later
 * pages. The fields page and type are shared state: refresh sets page to 1, load-more increments
 * it, and a non-200 reply on a later page steps it back.
 */
package com.valtavia.wxl.petspro.ui.message.activity

import android.graphics.Color
import android.graphics.Typeface
import android.content.Intent
import android.os.Message
import android.util.TypedValue
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.base.ProActivity
import com.valtavia.wxl.petspro.base.Share
import com.valtavia.wxl.petspro.info.MsgComment
import com.valtavia.wxl.petspro.ui.main.activity.AnswerDetailActivity
import com.valtavia.wxl.petspro.ui.main.activity.ForumDetailActivity
import com.valtavia.wxl.petspro.ui.message.adapter.MsgZanAdapter
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil

import kotlinx.android.synthetic.main.ui_msg_comment.*

import org.json.JSONObject

class MsgZanActivity : ProActivity(){
    var adapter : MsgZanAdapter? = null
    /**
     * Row index taken from the clicked view's tag, used to index collectList.
     */
    var position = 0
    /**
     * Sent to the server as "type"; 1 opens ForumDetailActivity on tap, any other value opens
     * AnswerDetailActivity.
     */
    var type = 1
    /**
     * Page number starting at 1.
     */
    var page =1
    /**
     * Replaced by initAdapterList, which passes the new instance to the adapter and indexes it in
     * the click handler.
     */
    var collectList : ArrayList<MsgComment> = ArrayList()
    override fun setContentView() = R.layout.ui_msg_comment
    override fun initView() {

    }

    override fun handler(msg: Message) {
        // msg.obj is cast to String before the what check, so every message reaching here must
        // carry a String.
        var data = msg.obj as String
        if (msg.what == Config.MSG_ZAN_CODE){
            getLoadingDialog()!!.dismiss()
            var json  = JSONObject(data)
            var code = json.optInt("code")
            // Both refresh and load-more are ended whichever one started, and the no-more flag is
            // cleared so it is only set again below if this page is empty.
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
            refreshLayout.resetNoMoreData()
            if (code == 200){
                var it  = json.optString("data")
                var  list = getGson()!!.fromJson<java.util.ArrayList<MsgComment>>(it,
                    object : TypeToken<java.util.ArrayList<MsgComment>>() {
                    }.type)
                // An empty page marks the end, so load-more stops offering further pages.
                if (list.size == 0){
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
                // Page 1 replaces the adapter contents or shows the empty view; later pages are
                // appended.
                if (page == 1){
                    if (list.size == 0){
                        recycler_list.visibility = View.GONE
                        linear_no_data.visibility = View.VISIBLE
                    }else{
                        recycler_list.visibility = View.VISIBLE
                        linear_no_data.visibility = View.GONE
                        adapter!!.updateDataClear(list)
                    }
                }else{
                    adapter!!.updateData(list)
                }
            } else if (page > 1) {
                page--
            }
        }
    }

    override fun initData() {
        getTitleBar()!!.setRightTitle("我点赞的")
        getTitleBar()!!.setTitle("赞")
        setStatusBar(R.color.white)
        initAdapterList()
        getInfo()
        text_no_data.setText("暂无数据")
    }

    override fun onRightClick(v: View) {
        super.onRightClick(v)
        startActivity(Intent(this@MsgZanActivity,MyMsgZanActivity::class.java))
    }
    override fun onResume() {
        super.onResume()
    }
    override fun initListener() {
        // Switching tab restyles both labels, moves the indicator, and reloads from page 1 with a
        // new, empty adapter.
        text_forum_num.setOnClickListener {
            type =1
            text_forum_num.typeface = Typeface.createFromAsset(assets, "fonts/bold.TTF")
            text_forum_num.setTextSize(TypedValue.COMPLEX_UNIT_PX,resources.getDimension(R.dimen.qb_px_32))
            text_forum_num.setTextColor(Color.parseColor("#272727"))
            text_qus_num.typeface = Typeface.createFromAsset(assets, "fonts/medium.TTF")
            text_qus_num.setTextSize(TypedValue.COMPLEX_UNIT_PX,resources.getDimension(R.dimen.qb_px_32))
            text_qus_num.setTextColor(Color.parseColor("#1A1A1A"))
            view_forum.visibility = View.VISIBLE
            view_qus.visibility = View.GONE
            page = 1
            initAdapterList()
            getInfo()
        }
        text_qus_num.setOnClickListener {
            type = 3
            text_qus_num.typeface = Typeface.createFromAsset(assets, "fonts/bold.TTF")
            text_qus_num.setTextSize(TypedValue.COMPLEX_UNIT_PX,resources.getDimension(R.dimen.qb_px_32))
            text_qus_num.setTextColor(Color.parseColor("#272727"))
            text_forum_num.typeface = Typeface.createFromAsset(assets, "fonts/medium.TTF")
            text_forum_num.setTextSize(TypedValue.COMPLEX_UNIT_PX,resources.getDimension(R.dimen.qb_px_32))
            text_forum_num.setTextColor(Color.parseColor("#1A1A1A"))
            view_qus.visibility = View.VISIBLE
            view_forum.visibility = View.GONE
            page = 1
            initAdapterList()
            getInfo()
        }
        // page changes before getInfo so the request carries the new value.
        refreshLayout.setOnLoadMoreListener {page++;getInfo() }
        refreshLayout.setOnRefreshListener {page=1;getInfo() }
    }
    private fun getInfo(){
        var json  = JSONObject()
        json.put("token",Share.getToken(this@MsgZanActivity))
        json.put("type",type)
        json.put("page",page)
        HttpUtil.getInstance().postJson(Config.MSG_ZAN_URL,json.toString(),Config.MSG_ZAN_CODE ,"",getHandler())
        // The dialog is dismissed in handler when the reply arrives.
        getLoadingDialog()!!.show()
    }
    /**
     * Builds a new list and adapter, so rows from the previous tab are dropped.
     */
    private fun initAdapterList() {
        collectList = ArrayList()
        recycler_list!!.layoutManager = LinearLayoutManager(this)
        adapter = MsgZanAdapter(this,collectList) {
                // The row view's tag must hold its list index as text, or toInt throws.
                v -> position =  v.getTag().toString().toInt()
            if (v.id == R.id.linear_goods){
                if (type == 1){
                    var intent = Intent(this as ProActivity,ForumDetailActivity::class.java)
                    intent.putExtra("id",collectList[position].list.id!!)
                    startActivity(intent)
                }else{
                    var intent = Intent(this as ProActivity,AnswerDetailActivity::class.java)
                    intent.putExtra("id",collectList[position].list.id!!)
                    startActivity(intent)
                }

            }
        }
        recycler_list!!.adapter = adapter
        // Both callbacks are empty; taps are handled by the lambda passed to the constructor.
        adapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
            }

            override fun onLongClick(position: Int) {
            }
        })
    }


}
