/*
 * Shows the signed-in user's own comments in a paged list with two tabs: post comments (type 1)
 * and answer comments (type 3). getInfo posts the current type and page, and the reply comes back
 * to handler under MSG_COMMENT_CODE. Page 1 replaces the list and later pages are appended.
 * Tapping a row opens its post or answer; deleting sends a request and removes the row once the
 * server answers 200. The fields type, page, position and collectList are shared by the click
 * listeners, the request builders and handler.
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

import java.util.ArrayList

import kotlinx.android.synthetic.main.ui_msg_comment.*

import org.json.JSONObject

class MyMsgCommentActivity : ProActivity() {
    /**
     * Index of the row acted on last. It is set by the adapter's click callback and by
     * commentDelete, and read when the delete reply arrives.
     */
    var position = 0
    /**
     * Sent as the request's type, and it picks the detail screen: 1 opens the forum post, anything
     * else opens the answer.
     */
    var type = 1
    /**
     * One-based page number. Load-more raises it, pull-to-refresh and tab switches reset it, and a
     * failed reply lowers it again.
     */
    var page = 1
    /**
     * Given to the adapter when it is built. The delete branch removes rows from this list
     * directly before notifying the adapter.
     */
    var collectList = ArrayList<MsgComment>()
    var adapter: MsgCommentAdapter? = null

    override fun setContentView(): Int {
        return R.layout.ui_msg_comment
    }

    override fun handler(msg: Message) {
        // Both request codes deliver the raw response body as a String in msg.obj.
        val result = msg.obj as String
        when (msg.what) {
            Config.MSG_COMMENT_CODE -> {
                //评论列表
                loadingDialog!!.dismiss()
                val jsonObject = JSONObject(result)
                val code = jsonObject.optInt("code")
                // Every reply stops both spinners and clears the no-more-data flag. It is set
                // again below only when the page is empty.
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                refreshLayout.resetNoMoreData()
                if (code == 200) {
                    val data = jsonObject.optString("data")
                    val listType = object : TypeToken<ArrayList<MsgComment>>() {}.type
                    val list = gson!!.fromJson<Any>(data, listType) as ArrayList<MsgComment>
                    // An empty page means the end, e.g. page 3 returning [] shows the no-more-data
                    // footer.
                    if (list.size == 0) {
                        refreshLayout.finishLoadMoreWithNoMoreData()
                    }
                    // Each item is flagged is_oneself = 1, matching the flag sent in the request.
                    for (i in list.indices) {
                        list[i].setIs_oneself(1)
                    }
                    // A first page replaces the content, and an empty one swaps the list for the
                    // placeholder. Later pages are appended.
                    if (page == 1) {
                        if (list.size == 0) {
                            recycler_list.visibility = View.GONE
                            linear_no_data.visibility = View.VISIBLE
                        } else {
                            recycler_list.visibility = View.VISIBLE
                            linear_no_data.visibility = View.GONE
                            adapter!!.updateDataClear(list)
                        }
                    } else {
                        adapter!!.updateData(list)
                    }
                } else if (page > 1) {
                    // Rolls the page back so the next load-more asks for the same page again, e.g.
                    // a failed load of page 2 leaves page at 1.
                    page--
                }
            }

            Config.COMMENT_DELETE_CODE -> {
                //删除评论
                loadingDialog!!.dismiss()
                val jsonObject = JSONObject(result)
                val code = jsonObject.optInt("code")
                if (code == 200) {
                    // Notifying the range after the removed row rebinds the later rows with their
                    // new indices. E.g. deleting index 1 of 5 leaves 4 items and refreshes 3 rows
                    // from index 1.
                    collectList.removeAt(position)
                    adapter!!.notifyItemRemoved(position)
                    adapter!!.notifyItemRangeChanged(position, collectList.size - position)
                    // Removing the last row shows the placeholder.
                    if (collectList.size == 0) {
                        recycler_list.visibility = View.GONE
                        linear_no_data.visibility = View.VISIBLE
                    }
                }
            }
        }

    }

    override fun initView() {
    }

    override fun initData() {
        titleBar!!.setTitle("我评论的")
        titleBar!!.setRightTitle("评论")
        setStatusBar(R.color.white)
        // The adapter must exist before getInfo, because handler dereferences it with !!.
        initAdapterList()
        getInfo()
        text_no_data.setText("暂无数据")
    }

    /**
     * The right title button only closes the screen.
     */
    override fun onRightClick(v: View) {
        super.onRightClick(v)
        finish()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initListener() {
        //帖子评论
        text_forum_num.setOnClickListener {
            // Switching tabs restyles both labels, resets to page 1, rebuilds the adapter on an
            // empty list and fetches again. Otherwise rows from the other tab would stay visible.
            type = 1
            text_forum_num.setTypeface(
                Typeface.createFromAsset(
                    assets,
                    "fonts/bold.TTF"
                )
            )
            text_forum_num.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(R.dimen.qb_px_32)
            )
            text_forum_num.setTextColor(Color.parseColor("#272727"))
            text_qus_num.setTypeface(
                Typeface.createFromAsset(
                    assets,
                    "fonts/medium.TTF"
                )
            )
            text_qus_num.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(R.dimen.qb_px_32)
            )
            text_qus_num.setTextColor(Color.parseColor("#1A1A1A"))
            view_forum.setVisibility(View.VISIBLE)
            view_qus.setVisibility(View.GONE)
            page = 1
            initAdapterList()
            getInfo()
        }
        //问答评论
        text_qus_num.setOnClickListener {
            type = 3
            text_qus_num.setTypeface(
                Typeface.createFromAsset(
                    assets,
                    "fonts/bold.TTF"
                )
            )
            text_qus_num.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(R.dimen.qb_px_32)
            )
            text_qus_num.setTextColor(Color.parseColor("#272727"))
            text_forum_num.setTypeface(
                Typeface.createFromAsset(
                    assets,
                    "fonts/medium.TTF"
                )
            )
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
        //加载
        refreshLayout.setOnLoadMoreListener {
            // Asks for the next page. handler appends it, or rolls back on failure.
            page++
            getInfo()
        }
        //下拉
        refreshLayout.setOnRefreshListener {
            // Reloads page 1, which handler treats as a full replacement.
            page = 1
            getInfo()
        }

    }

    /**
     * 评论列表
     */
    private fun getInfo() {
        // The request carries the token, tab type, page and own-comments flag. The loading dialog
        // opened here is closed in handler.
        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(this))
        jsonObject.put("type", type)
        jsonObject.put("page", page)
        jsonObject.put("is_oneself", 1)
        HttpUtil.getInstance()
            .postJson(Config.MSG_COMMENT_URL, jsonObject.toString(), Config.MSG_COMMENT_CODE, "", handler)
        loadingDialog!!.show()
    }

    private fun initAdapterList() {
        // A fresh list for each tab, so the new adapter starts empty.
        collectList = ArrayList<MsgComment>()
        recycler_list.setLayoutManager(LinearLayoutManager(this))
        adapter = MsgCommentAdapter(this, collectList, View.OnClickListener { v: View ->
            position = v.getTag().toString().toInt()
            val id = v!!.getId()
            //点击跳转详情
            if (id == R.id.linear_goods) {
                if (type == 1) {
                    val intent = Intent(this, ForumDetailActivity::class.java)
                    // The detail screen receives the id of the nested list object, not the
                    // comment's own id.
                    intent.putExtra("id", collectList[position].list.id)
                    startActivity(intent)
                } else {
                    val intent = Intent(this, AnswerDetailActivity::class.java)
                    intent.putExtra("id", collectList[position].list.id)
                    startActivity(intent)
                }
            } else if (id == R.id.image_delete) {
                //删除评论
                commentDelete(collectList[position].id, position)
            }
        })
        recycler_list.setAdapter(adapter)
        // Whole-row clicks and long clicks are deliberately ignored. Only the view callback above
        // acts.
        adapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {}
            override fun onLongClick(position: Int) {}
        })
    }

    //     删除评论
    fun commentDelete(comment_id: Int, position: Int) {
        // Stored so the delete reply removes this row. A tap on another row before the reply
        // arrives would change it.
        this.position = position
        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(this))
        jsonObject.put("comment_id", comment_id)
        HttpUtil.getInstance()
            .postJson(Config.COMMENT_DELETE_URL, jsonObject.toString(), Config.COMMENT_DELETE_CODE, "", handler)
        loadingDialog!!.show()
    }
}
