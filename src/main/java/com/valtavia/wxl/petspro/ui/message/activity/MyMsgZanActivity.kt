/*
 * Shows the current user's liked items in two tabs, forum (type 1) and Q&A (type 3), with paged
 * loading. getInfo posts the token, tab type and page, and handler takes the reply under
 * MSG_ZAN_CODE, either replacing the list on page 1 or appending to it. Tapping a row opens its
 * detail screen. Tapping delete stores the row index in position and calls setStatus; when that
 * reply succeeds, handler removes the row at that index.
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
import com.valtavia.wxl.petspro.ui.message.adapter.MsgZanAdapter
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil

import java.util.ArrayList

import kotlinx.android.synthetic.main.ui_msg_comment.*

import org.json.JSONException
import org.json.JSONObject

/**
 * 我点赞的
 */
class MyMsgZanActivity : ProActivity() {
    /**
     * Picks which list the server returns and which detail screen a row opens. Only the tab clicks
     * change it; setStatus keeps its own value in type1.
     */
    var type: Int = 1   // 1论坛 3问答
    /**
     * Starts at 1. Load-more adds one, refresh and tab switches set it back to 1, and a failed
     * later page takes it back down by one.
     */
    var page: Int = 1
    var adapter: MsgZanAdapter? = null
    var collectList = ArrayList<MsgComment>()
    /**
     * This field, target_id and type1 hold the arguments of the latest setStatus call.
     */
    var reply_uid: Int = 0
    var target_id: Int = 0
    var type1: Int = 0
    /**
     * Index of the row clicked last, read from the view's tag. The SET_FOLLOW reply removes
     * whichever row this points to when the reply arrives.
     */
    var position: Int = 0

    override fun initView() {
    }

    override fun setContentView(): Int {
        return R.layout.ui_msg_comment
    }

    @Throws(JSONException::class)
    override fun handler(msg: Message) {
        // Both branches parse this body as JSON; JSONException is declared on the method.
        val back = msg.obj as String
        when (msg.what) {
            Config.MSG_ZAN_CODE -> {
                loadingDialog!!.dismiss()
                val json = JSONObject(back)
                val code = json.optInt("code")
                // The spinners stop whatever the result is. The no-more flag is cleared here and
                // set again just below if this page comes back empty.
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                refreshLayout.resetNoMoreData()
                if (code == 200) {
                    val data = json.optString("data")
                    val list: ArrayList<MsgComment> =
                            gson!!.fromJson(data, object : TypeToken<ArrayList<MsgComment>>() {}.type)
                    // An empty page turns on the no-more footer. On page 1 it also shows the empty
                    // view.
                    if (list.size == 0) {
                        refreshLayout.finishLoadMoreWithNoMoreData()
                    }
                    // Each item is marked as the user's own, matching the is_oneself=1 request
                    // field.
                    for (i in 0 until list.size) {
                        list[i].is_oneself = 1
                    }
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
                    page--
                }
            }
            Config.SET_FOLLOW_CODE -> {
                loadingDialog!!.dismiss()
                val json = JSONObject(back)
                val code = json.optInt("code")
                if (code == 200) {
                    // On success the row at the stored index is removed. The rows after it are
                    // rebound, since each of their indices is now one lower.
                    collectList.removeAt(position)
                    adapter!!.notifyItemRemoved(position)
                    adapter!!.notifyItemRangeChanged(position, collectList.size - position)
                    if (collectList.size == 0) {
                        recycler_list.visibility = View.GONE
                        linear_no_data.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    override fun initData() {
        titleBar!!.title = "我点赞的"
        titleBar!!.rightTitle = "赞"
        setStatusBar(R.color.white)
        initAdapterList()
        // The first load asks for page 1 of type 1.
        getInfo()
        text_no_data.text = "暂无数据"
    }

    /**
     * The right title closes the screen.
     */
    override fun onRightClick(v: View) {
        super.onRightClick(v)
        finish()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initListener() {
        // The chosen tab gets the bold font and its underline, the other tab gets the medium font.
        // The page is reset and a new adapter is built before the fetch, so the previous tab's
        // rows are dropped.
        text_forum_num.setOnClickListener {
            type = 1

            text_forum_num.typeface = Typeface.createFromAsset(assets, "fonts/bold.TTF")
            text_forum_num.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.qb_px_32))
            text_forum_num.setTextColor(Color.parseColor("#272727"))

            text_qus_num.typeface = Typeface.createFromAsset(assets, "fonts/medium.TTF")
            text_qus_num.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.qb_px_32))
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
            text_qus_num.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.qb_px_32))
            text_qus_num.setTextColor(Color.parseColor("#272727"))

            text_forum_num.typeface = Typeface.createFromAsset(assets, "fonts/medium.TTF")
            text_forum_num.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.qb_px_32))
            text_forum_num.setTextColor(Color.parseColor("#1A1A1A"))

            view_qus.visibility = View.VISIBLE
            view_forum.visibility = View.GONE

            page = 1
            initAdapterList()
            getInfo()
        }
        // If this request fails, handler takes the page back down.
        refreshLayout.setOnLoadMoreListener {
            page++
            getInfo()
        }
        refreshLayout.setOnRefreshListener {
            page = 1
            getInfo()
        }
    }

    /**
     * The result comes back through handler under MSG_ZAN_CODE, which also closes the loading
     * dialog shown here.
     */
    private fun getInfo() {
        val params = JSONObject()
        params.put("token", Share.getToken(this))
        params.put("type", type)
        params.put("page", page)
        params.put("is_oneself", 1)
        HttpUtil.getInstance().postJson(Config.MSG_ZAN_URL, params.toString(), Config.MSG_ZAN_CODE, "", handler)
        loadingDialog!!.show()
    }

    private fun initAdapterList() {
        // Each call makes a new list and adapter. The click lambda reads collectList, so it always
        // uses the list that was handed to the current adapter.
        collectList = ArrayList()
        recycler_list.layoutManager = LinearLayoutManager(this)
        adapter = MsgZanAdapter(this, collectList, click = View.OnClickListener { v ->
            position = v.tag.toString().toInt()
            when (v.id) {
                R.id.linear_goods -> {
                    // Forum items open the forum detail screen and every other tab value opens the
                    // answer screen. Both pass the item's list.id as "id".
                    if (type == 1) {
                        val intent = Intent(this, ForumDetailActivity::class.java)
                        intent.putExtra("id", collectList[position].list.id)
                        startActivity(intent)
                    } else {
                        val intent = Intent(this, AnswerDetailActivity::class.java)
                        intent.putExtra("id", collectList[position].list.id)
                        startActivity(intent)
                    }
                }
                R.id.text_delete -> {
                    // Whatever the pid is, the same rule applies: an item whose type is 7 sends
                    // status 7, and any other type, null included, sends 2. For example, type 5
                    // calls setStatus(2, target_id, list.uid).
                    if (collectList[position].pid == null || collectList[position].pid == 0) {
                        if (collectList[position].type == null || collectList[position].type != 7) {
                            setStatus(2,collectList[position].target_id, collectList[position].list.uid)
                        } else {
                            setStatus(7, collectList[position].target_id, collectList[position].list.uid)
                        }
                    } else {
                        if (collectList[position].type == null || collectList[position].type != 7) {
                            setStatus(2, collectList[position].target_id, collectList[position].list.uid)
                        } else {
                            setStatus(7, collectList[position].target_id, collectList[position].list.uid)
                        }
                    }
                }
            }
        })
        recycler_list.adapter = adapter
        // Item clicks and long clicks do nothing here; all actions come through the click listener
        // above.
        adapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
            }

            override fun onLongClick(position: Int) {
            }
        })
    }

    /**
     * The type parameter hides the tab field of the same name, so the tab type stays as it is. The
     * request's reply reaches handler under SET_FOLLOW_CODE.
     */
    fun setStatus(type: Int, target_id: Int, reply_uid: Int) {
        this.type1 = type
        this.target_id = target_id
        this.reply_uid = reply_uid
        val params = JSONObject()
        params.put("token", Share.getToken(this))
        params.put("type", this.type1)
        params.put("target_id", target_id)
        params.put("reply_uid", reply_uid)
        HttpUtil.getInstance().postJson(Config.SET_FOLLOW_URL, params.toString(), Config.SET_FOLLOW_CODE, "", handler)
        loadingDialog!!.show()
    }
}
