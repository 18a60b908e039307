/*
 * Bottom-anchored dialog that shows one parent comment and a paged list of its replies, and lets
 * the user reply, like and delete. A caller passes the parent to setSelectCommentInfo, which fills
 * the header and loads reply page 1. Pull-to-refresh and load-more only change mPage before
 * calling the same loader. Sends go through onAddCommentAction, aimed at either the parent or the
 * reply held in mSelectItem; on success the dialog reloads page 1 and tells the host fragment or
 * activity. mCommentItem, mSelectItem, position and mPage are shared between click handlers and
 * the server responses, and each response runs on a Handler whose callback updates views directly.
 */
package com.valtavia.wxl.petspro.utils.dialog

import android.content.Context
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.View
import android.view.WindowManager

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.valtavia.wxl.petspro.Apps
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.base.Share
import com.valtavia.wxl.petspro.info.ForumInfo
import com.valtavia.wxl.petspro.ui.main.activity.CommentActivity
import com.valtavia.wxl.petspro.ui.main.adapter.CommentAdapter
import com.valtavia.wxl.petspro.ui.main.fragment.TieDetailsImageFragment
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ImageUtil

import java.util.ArrayList

import kotlinx.android.synthetic.main.dialog_comment_reply.*

import org.json.JSONObject

class CommentReplyDialog(context: Context?) : ProDialog(context) {

    /**
     * Host screens told through notichangeCommentAdapter after a reply is added or deleted; either
     * one may stay null.
     */
    var fragment: TieDetailsImageFragment? = null
    var activity: CommentActivity? = null
    /**
     * Backing list passed to CommentAdapter; it is created in initRecyclerView and cleared before
     * each page-1 reload, so setSelectCommentInfo needs initView to have run first.
     */
    var mCommentList: ArrayList<ForumInfo.CommentBean>? = null //评论信息
    /**
     * Target of a send when mSelectItem is null, and source of return_id and xt_pid for every list
     * request.
     */
    var mCommentItem: ForumInfo.CommentBean? = null //当前选中的父评论
    /**
     * Set by a row's reply button and cleared by tapping the bottom input bar, so a send goes to
     * this reply when it is set and to the parent otherwise.
     */
    var mSelectItem: ForumInfo.CommentBean? = null //当前选中的子评论
    var mAdapter: CommentAdapter? = null
    /**
     * 1-based page number sent as page: reset to 1 for a new parent or a refresh, raised by
     * load-more, and lowered again when a later page fails.
     */
    var mPage: Int = 1
    /**
     * Sent as type in the list and add requests.
     */
    var type: Int = 1
    /**
     * Built on the first initEditView call and reused afterwards.
     */
    var mInputDialog: InputDialog? = null
    /**
     * Row index taken from the last clicked row's tag; the delete response removes the row at this
     * index.
     */
    var position: Int = 0

    override fun initLayoutId(): Int {
        return R.layout.dialog_comment_reply
    }

    override fun initData() {}

    override fun initWindow() {
        // The height divides before it multiplies, so the remainder is dropped: a 1922-pixel
        // screen gives 1922 / 4 = 480, then 480 * 3 = 1440.
        val layoutParams = window!!.attributes
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = Apps.getPhoneHeight() / 4 * 3
        window!!.attributes = layoutParams
        window!!.setGravity(Gravity.BOTTOM) //底部出现
    }

    override fun initView() {
        setOnClickListener(R.id.text_send)
        setOnClickListener(R.id.img_close)
        setOnClickListener(R.id.relative_send_content)
        setOnClickListener(R.id.img_fabulous)
        initRefreshLayout()
        initRecyclerView()
    }

    private fun initRefreshLayout() {
        smartRefreshLayout.setEnableLoadMore(true)
        //下拉刷新
        smartRefreshLayout.setOnRefreshListener {
            // Pull-to-refresh starts over from page 1 with an empty list; load-more asks for the
            // next page, and the response appends it.
            mPage = 1
            mCommentList!!.clear()
            onLoadCommentDataAction()
        }

        //上拉加载
        smartRefreshLayout.setOnLoadMoreListener {
            mPage += 1
            onLoadCommentDataAction()
        }
    }

    private fun initRecyclerView() {
        // Created after initRefreshLayout has installed listeners that use it; those listeners
        // only run on user gestures, so this order works.
        mCommentList = java.util.ArrayList<ForumInfo.CommentBean>()
        recyclerView.setHasFixedSize(true)
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.isFocusableInTouchMode = false
        recyclerView.layoutManager = LinearLayoutManager(context)
        var moreClick = View.OnClickListener() {
            // Each clickable row view carries its row index as a tag, which is parsed back into an
            // Int here.
            position = it.tag.toString().toInt()
            when (it.id) {
                R.id.text_reply -> {
                    //回复
                    mSelectItem = mCommentList!![position]
                    // Selecting the reply before the input opens makes the next send target that
                    // reply, starting from empty text.
                    initEditView()
                    mInputDialog!!.show()
                    mInputDialog!!.setInitContent("")
                }
                R.id.img_del -> {
                    //删除
                    val id = mCommentList!![position].id
                    onDeleteCommentAction(id!!)
                }
                R.id.fabulous_layout -> {
                    //关注/取关
                    val id = mCommentList!![position].id
                    val uid = mCommentList!![position].uid!!
                    // Type 4 with a reply's id; the response sees that this id differs from the
                    // parent's and reloads the replies.
                    onFollowAction(4, id!!, uid)
                }
            }
        }
        mAdapter = CommentAdapter(context, mCommentList!!, moreClick)
        mAdapter!!.isShowFunction(false, true)
        recyclerView.adapter = mAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()
    }

    fun setInitContent(content: String) {
        text_send_content.text = content
    }

    fun getEditContent(): String {
        return text_send_content.text.trim().toString()
    }

    fun setSelectCommentInfo(details: ForumInfo.CommentBean) {
        mCommentItem = details
        // Shows the parent's reply count, for example 3 as 3条回复.
        text_reply_total.text = details.recomment_count!!.toString() + "条回复"
        ImageUtil.getInstance().loadRoundCircleImage(context, img_header, details.head_img)
        text_username.text = details.username
        text_create_time.text = details.create_date_b
        text_content.text = details.content
        // A count of 0 or less shows the word 赞 instead of a number; click_status 1 shows the
        // green liked icon, and any other value, including null, shows the gray one.
        if (details.click_count!! > 0) {
            text_fabulous_num.text = details.click_count.toString()
        } else {
            text_fabulous_num.text = "赞"
        }
        if (details.click_status != null && details.click_status == 1) {
            img_fabulous.setImageResource(R.drawable.comment_collection_green)
        } else {
            img_fabulous.setImageResource(R.drawable.comment_collection_gray)
        }
        //加载父评论后，加载子评论列表
        mPage = 1
        mCommentList!!.clear()
        onLoadCommentDataAction()
    }

    override fun onViewClick(v: View) {
        if (v.id == R.id.img_close) {
            onDissmiss()
        } else if (v.id == R.id.text_send) {
            if (getEditContent()!!.isEmpty()) {
                showToast("请输入内容")
                return
            }
            //发送
            if (mSelectItem == null) {
                // With no reply selected, the parent is both pid and xt_pid and its uid gets the
                // reply. With a reply selected, pid, reply_uid and return_id come from that reply
                // while xt_pid stays the parent's id, which keeps the new reply in the same
                // thread.
                onAddCommentAction(
                    mCommentItem!!.id!!,
                    mCommentItem!!.uid!!,
                    mCommentItem!!.id!!,
                    mCommentItem!!.return_id!!,
                    getEditContent()
                )
            } else {
                onAddCommentAction(
                    mSelectItem!!.id!!,
                    mSelectItem!!.uid!!,
                    mCommentItem!!.id!!,
                    mSelectItem!!.return_id!!,
                    getEditContent()
                )
            }
        } else if (v.id == R.id.relative_send_content) {
            //点击了弹出框内的内容发送器
            mSelectItem = null
            // Clearing mSelectItem points the send at the parent; the input opens with whatever
            // text the bar already shows.
            initEditView()
            mInputDialog!!.show()
            mInputDialog!!.setInitContent(getEditContent())
        } else if (v.id == R.id.img_fabulous) {
            //点赞
            onFollowAction(4, mCommentItem!!.id!!, mCommentItem!!.uid!!)
        }
    }

    /**
     * 初始化评论输入框
     */
    private fun initEditView() {
        if (mInputDialog == null) {
            // The click callback reads mSelectItem when the user sends, not when the dialog is
            // built, so it follows whichever target was chosen last.
            mInputDialog = InputDialog(context, object : InputDialog.OnClick {
                override fun click(content: String?) {
                    // The content argument is only checked for null; the text that is sent is the
                    // bar text, which the edit listener below copies from the input.
                    if (content == null) return
                    mInputDialog!!.dismiss()
                    if (getEditContent()!!.isEmpty()) {
                        showToast("请输入内容")
                        return
                    }
                    //发送
                    if (mSelectItem == null) {
                        onAddCommentAction(
                            mCommentItem!!.id!!,
                            mCommentItem!!.uid!!,
                            mCommentItem!!.id!!,
                            mCommentItem!!.return_id!!,
                            getEditContent()
                        )
                    } else {
                        onAddCommentAction(
                            mSelectItem!!.id!!,
                            mSelectItem!!.uid!!,
                            mCommentItem!!.id!!,
                            mSelectItem!!.return_id!!,
                            getEditContent()
                        )
                    }
                }
            })
        }
        // Registered again on every call; each edit copies the text into the bar and switches the
        // send icon between its empty and filled images.
        mInputDialog!!.setOnEditChangeListener { p0 ->
            text_send_content.text = p0
            if (p0!!.isEmpty()) {
                img_send.setImageResource(R.mipmap.pic_send_normal)
            } else {
                img_send.setImageResource(R.mipmap.pic_send_select)
            }
        }
        mInputDialog!!.setCanceledOnTouchOutside(true)
        val window = mInputDialog!!.window
        // Asks for the soft keyboard to show when the input window takes focus.
        window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
    }

    /**
     * 加载评论的下的回复评论列表
     */
    private fun onLoadCommentDataAction() {
        // Without a parent there is no return_id or xt_pid to query, so the load stops with a
        // toast.
        if (mCommentItem == null) {
            showToast("查看对象有误！")
            return
        }
        val obj = JSONObject()
        obj.put("token", Share.getToken(context))
        obj.put("type", type)
        obj.put("page", mPage)
        obj.put("return_id", mCommentItem!!.return_id!!)
        obj.put("xt_pid", mCommentItem!!.id!!)
        loadingDialog.show()
        // Handler() with no Looper binds to the calling thread, and the callbacks touch views, so
        // this must be called from the main thread.
        HttpUtil.getInstance()
            .postJson(Config.COMMENT_LIST_URL,
                obj.toString(),
                Config.COMMENT_LIST_CODE,
                "",
                object : Handler() {
                    override fun handleMessage(msg: Message) {
                        super.handleMessage(msg)
                        // Only a message whose what matches the request code is handled; a body
                        // that is not valid JSON makes the JSONObject constructor throw.
                        val response = msg.obj as String
                        when (msg.what) {
                            Config.COMMENT_LIST_CODE -> {
                                loadingDialog.dismiss()
                                var json = JSONObject(response)
                                val code = json.optInt("code")
                                // Stops the pull-to-refresh and load-more spinners for any result
                                // with this code, including a non-200 one.
                                smartRefreshLayout.finishRefresh()
                                smartRefreshLayout.finishLoadMore()
                                if (code == 200) {
                                    var datasJson = json.optJSONObject("data")
                                    // The data.list string is parsed through the type token, and a
                                    // null result is replaced by an empty list.
                                    var listStr = datasJson!!.optString("list")
                                    var list: ArrayList<ForumInfo.CommentBean>? =
                                        Gson().fromJson(listStr, CommentListTypeToken().type)
                                    if (list == null) list = ArrayList<ForumInfo.CommentBean>()
                                    // An empty page marks the end of the data, so later load-more
                                    // gestures report no more data.
                                    if (list!!.size == 0) {
                                        smartRefreshLayout.finishLoadMoreWithNoMoreData()
                                    }
                                    // Page 1 replaces the rows and then picks the empty
                                    // placeholder or the list by the size of mCommentList; later
                                    // pages are appended.
                                    if (mPage == 1) {
                                        mAdapter!!.updateDataClear(list)
                                        if (mCommentList!!.size == 0) {
                                            comment_empty.visibility = View.VISIBLE
                                            recyclerView.visibility = View.GONE
                                        } else {
                                            comment_empty.visibility = View.GONE
                                            recyclerView.visibility = View.VISIBLE
                                        }
                                    } else {
                                        mAdapter!!.updateData(list)
                                    }
                                } else if (mPage > 1) {
                                    // A failed later page is rolled back so the next load-more
                                    // asks for it again: a failure on page 3 leaves mPage at 2,
                                    // and the next gesture requests 3.
                                    mPage -= 1
                                }
                            }
                        }
                    }
                })
    }

    /**
     * 关注/取关
     */
    fun onFollowAction(type: Int, targetId: Int, replyUid: Int) {
        val obj = JSONObject()
        obj.put("token", Share.getToken(context))
        obj.put("type", type)
        obj.put("target_id", targetId)
        // reply_uid is sent only for types 2 and 4; this dialog always passes 4.
        if (type == 2 || type == 4) {
            obj.put("reply_uid", replyUid)
        }
        loadingDialog.show()
        HttpUtil.getInstance()
            .postJson(Config.SET_FOLLOW_URL,
                obj.toString(),
                Config.SET_FOLLOW_CODE,
                "",
                object : Handler() {
                    override fun handleMessage(msg: Message) {
                        super.handleMessage(msg)
                        val response = msg.obj as String
                        when (msg.what) {
                            Config.SET_FOLLOW_CODE -> {
                                loadingDialog.dismiss()
                                var json = JSONObject(response)
                                val code = json.optInt("code")
                                if (code == 200) {
                                    // Matching the parent's id toggles its like locally; any other
                                    // id is a reply, so the replies are reloaded from the server.
                                    if (targetId == mCommentItem!!.id) {
                                        //对评论进行点赞
                                        if (mCommentItem!!.click_status == null || mCommentItem!!.click_status != 1) {
                                            mCommentItem!!.click_status = 1
                                            mCommentItem!!.click_count = mCommentItem!!.click_count!! + 1
                                        } else {
                                            mCommentItem!!.click_status = 2
                                            mCommentItem!!.click_count = mCommentItem!!.click_count!! - 1
                                        }
                                        // Re-rendering the header also reloads reply page 1.
                                        setSelectCommentInfo(mCommentItem!!)
                                    } else {
                                        //对子评论进行点赞
                                        mPage = 1
                                        mCommentList!!.clear()
                                        onLoadCommentDataAction()
                                    }
                                }
                            }
                        }
                    }
                })
    }

    /**
     * 回复评论
     */
    fun onAddCommentAction(
        pId: Int,
        replyUid: Int,
        xtPid: Int,
        returnId: Int,
        content: String
    ) {
        val obj = JSONObject()
        obj.put("token", Share.getToken(context))
        obj.put("type", type)
        obj.put("pid", pId)
        obj.put("reply_uid", replyUid)
        obj.put("xt_pid", xtPid)
        obj.put("return_id", returnId)
        obj.put("content", content)
        loadingDialog.show()
        HttpUtil.getInstance()
            .postJson(Config.ADD_COMMENT_URL,
                obj.toString(),
                Config.ADD_COMMENT_CODE,
                "",
                object : Handler() {
                    override fun handleMessage(msg: Message) {
                        super.handleMessage(msg)
                        val response = msg.obj as String
                        when (msg.what) {
                            Config.ADD_COMMENT_CODE -> {
                                loadingDialog.dismiss()
                                var json = JSONObject(response)
                                val code = json.optInt("code")
                                if (code == 200) {
                                    //回复后刷新最新数据
                                    setInitContent("")
                                    mPage = 1
                                    mCommentList!!.clear()
                                    onLoadCommentDataAction()
                                    mCommentItem!!.recomment_count = mCommentItem!!.recomment_count!! + 1
                                    text_reply_total.text =
                                        mCommentItem!!.recomment_count!!.toString() + "条回复"
                                    // Lets the host screens refresh their own comment lists after
                                    // the change.
                                    if (fragment != null) fragment!!.notichangeCommentAdapter()
                                    if (activity != null) activity!!.notichangeCommentAdapter()
                                }
                            }
                        }
                    }
                })
    }

    /**
     * 删除子评论
     */
    fun onDeleteCommentAction(commentId: Int) {
        val obj = JSONObject()
        obj.put("token", Share.getToken(context))
        obj.put("comment_id", commentId)
        loadingDialog.show()
        HttpUtil.getInstance()
            .postJson(Config.COMMENT_DELETE_URL,
                obj.toString(),
                Config.COMMENT_DELETE_CODE,
                "",
                object : Handler() {
                    override fun handleMessage(msg: Message) {
                        super.handleMessage(msg)
                        val response = msg.obj as String
                        when (msg.what) {
                            Config.COMMENT_DELETE_CODE -> {
                                loadingDialog.dismiss()
                                var json = JSONObject(response)
                                val code = json.optInt("code")
                                if (code == 200) {
                                    //变化评论数，并且删除评论
                                    mCommentItem!!.recomment_count = mCommentItem!!.recomment_count!! - 1
                                    text_reply_total.text =
                                        mCommentItem!!.recomment_count!!.toString() + "条回复"
                                    // position is read when the response arrives. With five rows
                                    // and position 1, row 1 is removed and the range change covers
                                    // indices 1 to 3 (size 4 minus 1 gives 3 rows).
                                    mCommentList!!.removeAt(position)
                                    mAdapter!!.notifyItemRemoved(position)
                                    // Rebinds the rows that moved up from the removed index.
                                    mAdapter!!.notifyItemRangeChanged(position, mCommentList!!.size - position)
                                    if (fragment != null) fragment!!.notichangeCommentAdapter()
                                    if (activity != null) activity!!.notichangeCommentAdapter()
                                }
                            }
                        }
                    }
                })
    }

    /**
     * 关闭弹出框
     */
    public fun onDissmiss() {
        // Drops the parent, the selection, the adapter and the list so the dialog holds none of
        // them after it closes.
        mCommentItem = null
        mAdapter = null
        if (mCommentList != null) {
            mCommentList!!.clear()
            mCommentList = null
        }
        mSelectItem = null
        dismiss()
        // Runtime.gc only suggests a collection to the VM.
        Runtime.getRuntime().gc()
    }
}
