/*
 * Shows the user's own questions in a paged list with pull-to-refresh and load-more, and tapping a
 * row opens its detail. initData builds the adapter over collectList and requests page 1,
 * initListener adjusts page before each getInfo call, and handler turns each USER_LIST_CODE reply
 * into a replace or an append. The flow matches the forum list screen except for the list type
 * sent and a field rename on the reply text, and there is no delete path.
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
import com.valtavia.wxl.petspro.info.QuestionInfo
import com.valtavia.wxl.petspro.ui.main.activity.QusDetailActivity
import com.valtavia.wxl.petspro.ui.main.adapter.QuesAnswerAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.wt.weiutils.assets.MediumTextView
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil

import org.json.JSONObject

/**
 * 我的问题
 */
class MyQuestionActivity : ProActivity() {
    var adapter: QuesAnswerAdapter? = null
    /**
     * Page last requested; raised by load-more and lowered again in handler when a later page
     * fails.
     */
    var page = 1
    var collectList = ArrayList<QuestionInfo>()
    override fun initData() {
        titleBar!!.setBackgroundColor(Color.parseColor("#ffffff"))
        setStatusBar(R.color.white)
        findViewById<MediumTextView>(R.id.text_no_data).text = "暂无数据"
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setBackgroundColor(resources.getColor(R.color.app_bg))
        initAdapterList()
        getInfo()
    }

    /**
     * Type 2 selects questions; the reply reaches handler under USER_LIST_CODE.
     */
    private fun getInfo() {
        val obj = JSONObject()
        obj.put("token", Share.getToken(this))
        obj.put("page", page)
        obj.put("type", 2)
        HttpUtil.getInstance().postJson(Config.USER_LIST_URL, obj.toString(), Config.USER_LIST_CODE, "", handler)
        loadingDialog!!.show()
    }

    override fun initView() {}

    override fun setContentView(): Int {
        return R.layout.ui_wenzhenlist
    }

    override fun initListener() {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener { refreshLayout: RefreshLayout? ->
            page++
            getInfo()
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener { refreshLayout: RefreshLayout? ->
            page = 1
            getInfo()
        }
    }

    override fun handler(msg: Message) {
        val data = msg.obj as String
        if (msg.what == Config.USER_LIST_CODE) {
            loadingDialog!!.dismiss()
            val obj = JSONObject(data)
            val code = obj.optInt("code")
            // Indicators stop and the no-more flag is cleared on every list reply, whatever the
            // code.
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).resetNoMoreData()
            if (code == 200) {
                val o = obj.optJSONObject("data")
                var receive = o.optString("list")
                // Kept as text and used only in the title; nothing on this screen counts it down.
                val num = o.optString("num")
                // 接口字段 answer 改名为 answer_content 以对应实体字段
                if (receive.contains("\"answer\":")) receive = receive.replace("\"answer\":", "\"answer_content\":")
                // The rename is a plain text replacement over the whole list string, done before
                // Gson reads it into QuestionInfo.
                val list = gson!!.fromJson<ArrayList<QuestionInfo>>(receive, object : TypeToken<ArrayList<QuestionInfo?>?>() {}.type)
                // An empty page marks the end, so load-more stays off until the next reply resets
                // the flag.
                if (list.size == 0) findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                titleBar!!.title = "我的问答（$num）"
                // Page 1 replaces the list and chooses between the list and the empty view; later
                // pages append.
                if (page == 1) {
                    if (list.size == 0) {
                        findViewById<RecyclerView>(R.id.recycler_list).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.linear_no_data).visibility = View.VISIBLE
                    } else {
                        findViewById<RecyclerView>(R.id.recycler_list).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.linear_no_data).visibility = View.GONE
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

    private fun initAdapterList() {
        collectList = ArrayList()
        findViewById<RecyclerView>(R.id.recycler_list).layoutManager = LinearLayoutManager(this)
        // The child-view click callback is empty, so only whole-row taps do anything.
        adapter = QuesAnswerAdapter(this,collectList,{
        })
        findViewById<RecyclerView>(R.id.recycler_list).adapter = adapter
        // A row tap opens the question detail for the question id at that index.
        adapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                val intent = Intent(this@MyQuestionActivity, QusDetailActivity::class.java)
                intent.putExtra("id", collectList[position].id!!.toInt())
                startActivity(intent)
            }

            override fun onLongClick(position: Int) {

            }

        })
    }

    /**
     * Only calls through; returning to the screen does not reload the list.
     */
    override fun onResume() {
        super.onResume()
    }
}
