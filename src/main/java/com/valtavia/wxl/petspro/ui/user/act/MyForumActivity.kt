/*
 * Shows the signed-in user's own forum posts in a paged list with pull-to-refresh and load-more,
 * and lets them delete a post or open its author's page or its detail page. initData builds the
 * adapter over collectList and requests page 1, and initListener changes page before each getInfo
 * call. Each request names a message code, and handler sorts replies by that code into list
 * updates or a delete result. The fields page, num, id and position are shared between the click
 * callbacks, the requests and handler, so position and id must be set before postDelete for the
 * delete reply to remove the right row.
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
import com.valtavia.wxl.petspro.info.ForumInfo
import com.valtavia.wxl.petspro.ui.main.activity.ForumDetailActivity
import com.valtavia.wxl.petspro.ui.user.adapter.MyForumAdapter
import com.valtavia.wxl.petspro.utils.dialog.TipsDeleteDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.wt.weiutils.assets.MediumTextView
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil

import org.json.JSONObject

/**
 * 我的帖子
 */
class MyForumActivity : ProActivity() {
    var adapter: MyForumAdapter? = null
    /**
     * Page last requested; load-more raises it before the request, and handler lowers it again if
     * a later page fails.
     */
    var page = 1
    /**
     * Handed to the adapter when it is built; the delete reply removes rows from it directly by
     * index.
     */
    var collectList = ArrayList<ForumInfo>()
    /**
     * Id of the post waiting to be deleted, set when the dialog is confirmed and read by
     * postDelete.
     */
    var id = 0
    /**
     * Total count from the list reply, shown in the title and lowered by one after each successful
     * delete.
     */
    var num = 0
    /**
     * Row index read from the clicked view's tag; the delete reply uses it to choose the row to
     * remove.
     */
    var position = 0

    override fun initData() {
        titleBar!!.setBackgroundColor(Color.parseColor("#ffffff"))
        setStatusBar(R.color.white)
        findViewById<MediumTextView>(R.id.text_no_data).text = "暂无数据"
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setBackgroundColor(resources.getColor(R.color.app_bg))
        // The adapter is created before the first request so the reply in handler finds it set.
        initAdapterList()
        getInfo()
    }

    /**
     * Requests one page of the user's list; type 3 selects this screen's entries, and the reply
     * comes back to handler under USER_LIST_CODE.
     */
    private fun getInfo() {
        val obj = JSONObject()
        obj.put("token", Share.getToken(this))
        obj.put("page", page)
        obj.put("type", 3)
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
            // Both indicators stop and the no-more flag is cleared on every list reply, so the
            // spinner stops even when the code is not 200.
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).resetNoMoreData()
            if (code == 200) {
                val o = obj.optJSONObject("data")
                val json = o.optString("list")
                num = o.optInt("num")
                val list = gson!!.fromJson<ArrayList<ForumInfo>>(json, object : TypeToken<ArrayList<ForumInfo?>?>() {}.type)
                // An empty page marks the end, which blocks further load-more until the next reply
                // resets the flag.
                if (list.size == 0) findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                titleBar!!.title = "我的帖子（$num）"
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
        } else if (msg.what == Config.FORUM_DELETE_CODE) {
            loadingDialog!!.dismiss()
            val code = JSONObject(data).optInt("code")
            if (code == 200) {
                collectList.removeAt(position)
                adapter!!.notifyItemRemoved(position)
                // Rebinds the rows that moved up: with 5 rows and row 1 removed, size becomes 4
                // and rows 1 to 3 are bound again at their new indices.
                adapter!!.notifyItemRangeChanged(position, collectList.size - position)
                num--
                titleBar!!.title = "我的帖子（" + num + "）"
            }
        }
    }

    /**
     * Sends the delete for the current id; the result reaches handler under FORUM_DELETE_CODE.
     */
    fun postDelete() {
        val obj = JSONObject()
        obj.put("token", Share.getToken(this))
        obj.put("id", id)
        HttpUtil.getInstance().postJson(Config.FORUM_DELETE_URL, obj.toString(), Config.FORUM_DELETE_CODE, "", handler)
        loadingDialog!!.show()
    }
    private fun initAdapterList() {
        collectList = ArrayList()
        findViewById<RecyclerView>(R.id.recycler_list).layoutManager = LinearLayoutManager(this)
        // Child-view clicks: the tapped view's tag holds its row index, which is stored in
        // position before branching on which child was tapped.
        adapter = MyForumAdapter(this,collectList,{
            position = it.tag.toString().toInt()
            when (it.id) {
                R.id.linear_1 -> {
                    val intent = Intent(this, UserCenterActivity::class.java)
                    intent.putExtra("user_id",collectList[position].uid!!.toInt())
                    startActivity(intent)
                }
                R.id.image_delete -> {
                    // Confirm copies the post id into the field before postDelete reads it; any
                    // other button does nothing here.
                    val dialog = TipsDeleteDialog(context, object : TipsDeleteDialog.OnClick {
                        override fun click(v: View?) {
                            when (v!!.id) {
                                R.id.tv_confirm -> {
                                    this@MyForumActivity.id = collectList[position].id!!.toInt()
                                    postDelete()
                                }
                            }
                        }
                    })
                    dialog.show()
                    dialog.setTipsTitle("温馨提示")
                    dialog.setCancelText("取消")
                    dialog.setConfirmText("确定")
                    dialog.setTips("确定要删除该条帖子吗？")
                }
            }
        })
        findViewById<RecyclerView>(R.id.recycler_list).adapter = adapter
        // Taps on a whole row open the post detail for the post id at that index.
        adapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                val intent = Intent(this@MyForumActivity, ForumDetailActivity::class.java)
                intent.putExtra("id", collectList[position].id!!.toInt())
                startActivity(intent)
            }

            override fun onLongClick(position: Int) {

            }

        })
    }

    /**
     * Only calls through, so the list is not reloaded when the screen returns.
     */
    override fun onResume() {
        super.onResume()
    }
}
