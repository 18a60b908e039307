/*
 * Shows a paged list of comment messages in two tabs, fetched from the server and drawn by
 * MsgCommentAdapter. initData builds the adapter and requests the first page. Tab clicks switch
 * type between 1 and 3, restyle the tabs, reset page and rebuild the adapter before fetching
 * again, while pull-to-refresh and load-more only change page. Each request posts token, type and
 * page as JSON through HttpUtil with Config.MSG_COMMENT_CODE, and handler matches the reply by
 * that code: page 1 replaces the list, later pages append.
 */
package com.valtavia.wxl.petspro.ui.message.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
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
import com.valtavia.wxl.petspro.ui.message.adapter.MsgCommentAdapter
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil
import kotlinx.android.synthetic.main.ui_msg_comment.*
import org.json.JSONObject

class MsgCommentActivity : ProActivity() {

    var adapter: MsgCommentAdapter? = null
    /**
     * Set on each item click from the clicked view's tag and used to index collectList.
     */
    var position = 0
    /**
     * 1 selects the forum tab and 3 the question tab; the value is sent to the server and also
     * picks which detail screen an item opens.
     */
    var type = 1
    /**
     * One-based page number; page 1 means the reply replaces the list instead of appending to it.
     */
    var page = 1
    /**
     * Handed to the adapter and replaced with a new list each time initAdapterList runs.
     */
    var collectList = ArrayList<MsgComment>()

    override fun handler(msg: Message) {
        // msg.obj is cast to String before msg.what is checked, so every message reaching this
        // handler must carry a String.
        val json = msg.obj as String
        when (msg.what) {
            Config.MSG_COMMENT_CODE -> {
                loadingDialog!!.dismiss()
                val obj = JSONObject(json)
                val code = obj.optInt("code")
                // Both the refresh and load-more states are ended and the no-more-data flag
                // cleared, whichever gesture started the request; an empty page below sets the
                // flag again.
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                refreshLayout.resetNoMoreData()
                if (code == 200) {
                    val arr = obj.optString("data")
                    val type = object : TypeToken<ArrayList<MsgComment>>() {}.type
                    val msgComment = gson!!.fromJson<ArrayList<MsgComment>>(arr, type)
                    // An empty page tells the layout that load-more has nothing further to fetch.
                    if (msgComment.size == 0) {
                        refreshLayout.finishLoadMoreWithNoMoreData()
                    }
                    if (page == 1) {
                        if (msgComment.size == 0) {
                            recycler_list.visibility = View.GONE
                            linear_no_data.visibility = View.VISIBLE
                        } else {
                            recycler_list.visibility = View.VISIBLE
                            linear_no_data.visibility = View.GONE
                            adapter!!.updateDataClear(msgComment)
                        }
                    } else {
                        adapter!!.updateData(msgComment)
                    }
                } else if (page > 1) {
                    page--
                }
            }
        }
    }

    override fun setContentView() = R.layout.ui_msg_comment

    override fun initView() {}

    override fun initData() {
        titleBar!!.setTitle("评论")
        titleBar!!.setRightTitle("我评论的")
        setStatusBar(R.color.white)
        initAdapterList()
        getInfo()
        text_no_data.text = "暂无数据"
    }

    override fun onRightClick(v: View) {
        super.onRightClick(v)
        startActivity(Intent(this, MyMsgCommentActivity::class.java))
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initListener() {
        // The selected tab gets the bold font and the other the medium font at the same size; the
        // underline views switch to match.
        text_forum_num.setOnClickListener {
            type = 1
            text_forum_num.typeface = Typeface.createFromAsset(assets, "fonts/bold.TTF")
            text_forum_num.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(R.dimen.qb_px_32)
            )
            text_forum_num.setTextColor(Color.parseColor("#272727"))
            text_qus_num.typeface = Typeface.createFromAsset(assets, "fonts/medium.TTF")
            text_qus_num.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(R.dimen.qb_px_32)
            )
            text_qus_num.setTextColor(Color.parseColor("#1A1A1A"))
            view_forum.visibility = View.VISIBLE
            view_qus.visibility = View.GONE
            // Resetting page and rebuilding the adapter before fetching keeps items from the
            // previous tab out of the new list.
            page = 1
            initAdapterList()
            getInfo()
        }
        text_qus_num.setOnClickListener {
            type = 3
            text_qus_num.typeface = Typeface.createFromAsset(assets, "fonts/bold.TTF")
            text_qus_num.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(R.dimen.qb_px_32)
            )
            text_qus_num.setTextColor(Color.parseColor("#272727"))
            text_forum_num.typeface = Typeface.createFromAsset(assets, "fonts/medium.TTF")
            text_forum_num.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(R.dimen.qb_px_32)
            )
            text_forum_num.setTextColor(Color.parseColor("#1A1A1A"))
            view_qus.visibility = View.VISIBLE
            view_forum.visibility = View.GONE
            page = 1
            initAdapterList()
            getInfo()
        }
        refreshLayout.setOnLoadMoreListener {
            // page is raised before the request; handler lowers it again if the server does not
            // answer with code 200.
            page ++
            getInfo()
        }
        refreshLayout.setOnRefreshListener {
            page = 1
            getInfo()
        }
    }

    private fun getInfo() {
        // Request body: the stored token plus the current tab type and page.
        var jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(this))
        jsonObject.put("type", type)
        jsonObject.put("page", page)
        HttpUtil.getInstance().postJson(
            Config.MSG_COMMENT_URL,
            jsonObject.toString(),
            Config.MSG_COMMENT_CODE,
            "",
            handler
        )
        // The dialog is dismissed in handler when the MSG_COMMENT_CODE reply arrives.
        loadingDialog!!.show()
    }

    private fun initAdapterList() {
        collectList = ArrayList()
        recycler_list.layoutManager = LinearLayoutManager(this)
        adapter = MsgCommentAdapter(
            this,
            collectList,
            View.OnClickListener {
                // The adapter's views carry their list position in the tag, read back here as text
                // and parsed to Int.
                position = it.tag.toString().toInt()
                when (it.id) {
                    R.id.linear_goods -> {
                        if (type == 1) {
                            val intent = Intent(this, ForumDetailActivity::class.java)
                            intent.putExtra("id", collectList.get(position).list.id)
                            startActivity(intent)
                        } else {
                            val intent = Intent(this, AnswerDetailActivity::class.java)
                            intent.putExtra("id", collectList.get(position).list.id)
                            startActivity(intent)
                        }
                    }
                }
            })
        recycler_list.adapter = adapter
        // Both item callbacks are empty; taps are handled by the View.OnClickListener passed to
        // the adapter above.
        adapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {}

            override fun onLongClick(position: Int) {}
        })
    }
}
