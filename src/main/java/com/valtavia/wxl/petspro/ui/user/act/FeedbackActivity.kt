/*
 * Shows the user's own feedback entries as a paged list with pull-to-refresh and load-more.
 * initData builds the adapter over collectList and sends the first request, and the two
 * refresh-layout listeners reset or advance page before sending again. getInfo posts the token and
 * page, and the reply comes back through handler tagged with FEEDBACK_MY_CODE. There the data
 * array is parsed, replacing the rows when page is 1 and appending them otherwise. page is the
 * state shared by the listeners, the request and the reply handler.
 */
package com.valtavia.wxl.petspro.ui.user.act

import android.os.Message
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.base.ProActivity
import com.valtavia.wxl.petspro.base.Share
import com.valtavia.wxl.petspro.info.FeedbackInfo
import com.valtavia.wxl.petspro.ui.user.adapter.FeedbackAdapter
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil
import kotlinx.android.synthetic.main.ui_feedback_list.*
import org.json.JSONObject

/**
 * 意见反馈列表
 */
class FeedbackActivity : ProActivity() {

    var adapter: FeedbackAdapter? = null

    /**
     * Page number sent with each request; handler reads it when the reply arrives to choose
     * between replacing the rows (1) and appending them.
     */
    var page = 1

    /**
     * Handed to the adapter when it is built; this class never touches it directly.
     */
    var collectList: ArrayList<FeedbackInfo> = ArrayList<FeedbackInfo>()

    override fun setContentView(): Int {
        return R.layout.ui_feedback_list
    }

    override fun initData() {
        titleBar!!.setTitle("我的反馈")
        setStatusBar(R.color.white)
        initAdapter()
        getInfo()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {

    }

    override fun initListener() {

        refreshLayout.setOnLoadMoreListener {
            // Advanced before the request so getInfo asks for the next page; handler steps it back
            // if that reply is not code 200.
            page++
            getInfo()
        }
        refreshLayout.setOnRefreshListener {
            // Reset so the reply replaces every shown row instead of appending.
            page = 1
            getInfo()
        }

    }

    private fun getInfo() {
        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(this))
        jsonObject.put("page", page)
        // FEEDBACK_MY_CODE is the tag handler checks on msg.what to recognise this reply.
        HttpUtil.getInstance().postJson(Config.FEEDBACK_MY_URL, jsonObject.toString(), Config.FEEDBACK_MY_CODE, "", handler)
        // Dismissed in handler only when a reply with the matching tag arrives.
        loadingDialog!!.show()
    }
    //初始化适配器
    private fun initAdapter() {
        recycler_feedback.layoutManager  = LinearLayoutManager(this)
        adapter = FeedbackAdapter(this,collectList)
        recycler_feedback.adapter = adapter
        adapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {

            }
            override fun onLongClick(position: Int) {
            }
        })


    }

    override fun handler(msg: Message) {
        val jsonStr = msg.obj as String
        if (msg.what == Config.FEEDBACK_MY_CODE) {
            loadingDialog!!.dismiss()
            val jsonObject = JSONObject(jsonStr)
            val code = jsonObject.optInt("code")
            // Both calls run for every reply, success or not, so whichever indicator started the
            // request stops.
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
            if (code == 200) {
                //请求成功
                val data = jsonObject.optString("data")
                // The TypeToken keeps the element type, so Gson builds FeedbackInfo objects rather
                // than plain maps.
                val temp: ArrayList<FeedbackInfo> = gson!!.fromJson(data, object : TypeToken<ArrayList<FeedbackInfo?>?>() {}.type)
                if (page == 1) {
                    adapter!!.updateDataClear(temp)
                    // Only an empty first page shows the placeholder; an empty later page just
                    // appends nothing.
                    if (temp.size == 0) {
                        text_no_data.text = "暂无反馈"
                        linear_no_data.visibility = View.VISIBLE
                        recycler_feedback.visibility = View.GONE
                    } else {
                        linear_no_data.visibility = View.GONE
                        recycler_feedback.visibility =  View.VISIBLE
                    }
                } else {
                    adapter!!.updateData(temp)
                }

            } else {
                // A non-200 code hides the list only for page 1; on a later page the shown rows
                // stay and the counter steps back.
                if (page == 1) {
                    linear_no_data.visibility = View.VISIBLE
                    recycler_feedback.visibility =  View.GONE
                } else {
                    page--
                }
            }
        }
    }
}
