/*
 * Shows the paged comment list for one post and lets the user add comments, like or delete
 * comments, open replies and delete the post itself. Each action builds a JSON body with the
 * stored token and posts it through HttpUtil with a request code and this activity's handler, then
 * shows loadingDialog. The handler matches that code, dismisses the dialog and updates the list or
 * closes screens. initData reads the post's return_id, reply_uid, type and is_self from the
 * launching intent, and onResume rebuilds the adapter and reloads page 1. The fields position and
 * type1 carry the clicked row and toggle type from a request to its response.
 */
package com.valtavia.wxl.petspro.ui.main.activity

import android.content.Intent
import android.os.Message
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.base.ProActivity
import com.valtavia.wxl.petspro.base.Share
import com.valtavia.wxl.petspro.info.ForumInfo
import com.valtavia.wxl.petspro.ui.main.adapter.CommentAdapter
import com.valtavia.wxl.petspro.ui.user.act.UserLoginAct
import com.valtavia.wxl.petspro.utils.dialog.CommentReplyDialog
import com.valtavia.wxl.petspro.utils.dialog.InputDialog
import com.valtavia.wxl.petspro.utils.dialog.TipsDeleteDialog
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.AppManager
import com.wt.weiutils.utils.HttpUtil
import kotlinx.android.synthetic.main.act_comment.*
import org.json.JSONObject

class CommentActivity : ProActivity() {
    var adapter: CommentAdapter? = null
    /**
     * List type read from the intent and sent with every getInfo request. It is separate from the
     * type argument of onAddCommentAction, which shadows it.
     */
    var type = 0
    /**
     * Toggle type of the last setStatus call. The SET_FOLLOW_CODE branch updates a row only when
     * this is 4.
     */
    var type1 = 0
    var return_id = 0
    /**
     * The post's reply_uid from the intent, sent with every top-level comment made through
     * img_send.
     */
    var reply_uid = 0
    /**
     * When 1, initData shows the delete icon that leads to onRightClick.
     */
    var is_self = 0
    var target_id = 0
    /**
     * Row index shared between the click listener, commentDelete, setStatus and the response
     * branches that edit collectList at that index.
     */
    var position = 0
    /**
     * Page number for the next list request. Refresh resets it to 1, load-more raises it, and the
     * handler lowers it again when a later page fails.
     */
    var page = 1
    var mInputDialog: InputDialog? = null


    /**
     * Backing list given to the adapter. initAdapterList replaces it with a new empty list on each
     * resume.
     */
    var collectList = ArrayList<ForumInfo.CommentBean>()
    override fun setContentView(): Int {
        return R.layout.act_comment
    }

    override fun initView() {
    }


    /**
     * Every request here posts its response to this handler as a String in msg.obj, and msg.what
     * holds the request code. Each branch dismisses loadingDialog first, and a non-200 code in the
     * delete, add and follow branches changes nothing else.
     */
    override fun handler(msg: Message) {
        val info = msg.obj as String

        when (msg.what) {
            Config.COMMENT_LIST_CODE -> {
                loadingDialog!!.dismiss()
                val obj = JSONObject(info)
                val code = obj.optInt("code")
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                // The no-more-data state is cleared on every response, so only a response that is
                // empty right now marks the footer as finished.
                refreshLayout.resetNoMoreData()
                if (code == 200) {
                    val data = obj.optJSONObject("data")
                    val list = data!!.optString("list")


                    val listdata =
                        gson!!.fromJson<ArrayList<ForumInfo.CommentBean>>(
                            list,
                            object : TypeToken<ArrayList<ForumInfo.CommentBean>>() {}.type
                        )
                    // An empty page ends load-more. For example, if page 3 returns an empty list,
                    // the footer stops asking for page 4.
                    if (listdata!!.size == 0) {
                        refreshLayout.finishLoadMoreWithNoMoreData()

                    }

                    // Page 1 replaces the adapter data and toggles the empty view. Later pages are
                    // appended.
                    if (page == 1) {
                        if (listdata.size == 0) {
                            comment_empty.visibility = View.VISIBLE
                            recycler_list.visibility = View.GONE
                        } else {
                            comment_empty.visibility = View.GONE
                            recycler_list.visibility = View.VISIBLE
                        }
                        adapter!!.updateDataClear(listdata)
                    } else {
                        adapter!!.updateData(listdata)
                    }
                } else if (page == 1) {
                    comment_empty.visibility = View.VISIBLE
                    recycler_list.visibility = View.GONE
                } else {
                    page--
                }
            }

            Config.FORUM_DELETE_CODE -> {
                loadingDialog!!.dismiss()
                val obj = JSONObject(info)
                val code = obj.optInt("code")

                if (code == 200) {
                    // Deleting the post also closes the ForumDetailActivity through AppManager and
                    // then this screen.
                    AppManager.getInstance().finishActivity(ForumDetailActivity::class.java)
                    finish()
                }
            }

            Config.COMMENT_DELETE_CODE -> {
                loadingDialog!!.dismiss()
                val obj = JSONObject(info)
                val code = obj.optInt("code")


                if (code == 200) {
                    // Uses the index stored by commentDelete, then notifies from that index to the
                    // end so the rows after it rebind at their shifted indices.
                    collectList.removeAt(position)
                    adapter!!.notifyItemRemoved(position)
                    adapter!!.notifyItemRangeChanged(position, collectList.size - position)

                }


            }

            Config.ADD_COMMENT_CODE -> {
                loadingDialog!!.dismiss()
                val obj = JSONObject(info)

                val code = obj.optInt("code")
                if (code == 200) {
                    // After a new comment, the list is fetched again from page 1 instead of
                    // inserting the row locally.
                    page = 1
                    getInfo()
                }
            }

            Config.SET_FOLLOW_CODE -> {
                loadingDialog!!.dismiss()
                val obj = JSONObject(info)
                val code = obj.optInt("code")


                if (code == 200) {
                    // Type 4 is the toggle sent from the fabulous_layout button.
                    if (type1 == 4) {


                        // A null status or any value other than 2 becomes 2 with the count lowered
                        // by one. Status 2 becomes 1 with the count raised by one. For example,
                        // status 1 and count 5 become status 2 and count 4.
                        if (collectList[position].click_status == null || collectList[position].click_status != 2) {
                            collectList[position].click_status = 2
                            collectList[position].click_count = collectList[position].click_count!!.toInt() - 1

                        } else {
                            collectList[position].click_status = 1
                            collectList[position].click_count = collectList[position].click_count!!.toInt() + 1

                        }
                        // The "notify" payload asks the adapter for a partial rebind of just this
                        // row.
                        adapter!!.notifyItemChanged(position, "notify")
                }
                }}
            }

        }

    /**
     * Forces a rebind of every row in the adapter.
     */
    fun notichangeCommentAdapter(){
        adapter!!.notifyDataSetChanged()
    }



    override fun initData() {
        titleBar!!.setTitle("评论列表")
        setStatusBar(R.color.white)


        return_id = intent.getIntExtra("return_id", 0)


        // Intent extras default to 0 when they are missing.
        return_id = intent.getIntExtra("return_id", 0)
        reply_uid = intent.getIntExtra("reply_uid", 0)

        type = intent.getIntExtra("type", 0)
        is_self = intent.getIntExtra("is_self", 0)
        if (is_self == 1) {
            titleBar!!.setRightIcon(R.drawable.forum_delete)

        }
    }



    override fun onRightClick(v: View) {
        super.onRightClick(v)
        // When Share.getToken returns an empty string, the user is sent to UserLoginAct and no
        // dialog opens. The same check guards img_send and each row action.
        if (Share.getToken(this) == "") {
            startActivity(Intent(this, UserLoginAct::class.java))
            return
        }

        val tipsDialog = TipsDeleteDialog(getContext(), object : TipsDeleteDialog.OnClick {
            override fun click(view: View?) {

                // Only a click on the confirm button starts the delete request. Any other button
                // just closes the dialog.
                if (view!!.id == R.id.tv_confirm) {
                    postDelete()
                }
            }
        })
        tipsDialog.show()
        tipsDialog.setTipsTitle("温馨提示")
        tipsDialog.setCancelText("取消")
        tipsDialog.setConfirmText("确定")
        tipsDialog.setTips("确定要删除该条帖子吗？")
    }

    override fun onResume() {
        super.onResume()
        // Each resume hands a new empty list to a new adapter and then requests page 1
        // again.
        initAdapterList()
        page = 1
        getInfo()
    }

    override fun initListener() {

        // page is raised before the request. The COMMENT_LIST_CODE branch rolls it back if the
        // server rejects that page.
        refreshLayout.setOnLoadMoreListener { refreshlayout ->

            page++
            getInfo()
        }




        refreshLayout.setOnRefreshListener { refreshlayout ->
            page = 1
            getInfo()
        }

        // The InputDialog mirrors each edit into text_send_content, and its send callback clicks
        // img_send, so both paths post the text held in that view.
        text_send_content.setOnClickListener { view ->
            initEditView()
            mInputDialog!!.show()
        }
        img_send.setOnClickListener {
            if (Share.getToken(this) == "") {
                startActivity(Intent(this, UserLoginAct::class.java))
                return@setOnClickListener
            }

            val message = text_send_content.text.toString()

            if (message.isEmpty()) {
                showToastShort("请输入内容")
                return@setOnClickListener
            }
            // Posts a top-level comment: type 1, pid 0 and xt_pid 0, with the post's reply_uid and
            // return_id.
            onAddCommentAction(1,0,reply_uid,0,return_id,message!!)
        }
    }

    /**
     * Requests one page of comments for return_id. The COMMENT_LIST_CODE branch handles the
     * response.
     */
    private fun getInfo() {
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("page", page)
        json.put("return_id", return_id)
        json.put("type", type)
        HttpUtil.getInstance().postJson(
            Config.COMMENT_LIST_URL,
            json.toString(),
            Config.COMMENT_LIST_CODE,
            "",
            handler
        )
        loadingDialog!!.show()
    }

    private fun postDelete() {
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        // The post is deleted by the same return_id that the comment list was loaded with.
        json.put("id", return_id)
        HttpUtil.getInstance().postJson(
            Config.FORUM_DELETE_URL,
            json.toString(),
            Config.FORUM_DELETE_CODE,
            "",
            handler
        )
        loadingDialog!!.show()
    }


    private fun initAdapterList() {
        collectList = arrayListOf()
        recycler_list.layoutManager = LinearLayoutManager(this)
        adapter = CommentAdapter(this, collectList, View.OnClickListener { v ->
            position = v.tag.toString().toInt()
            when (v.id) {
                R.id.fabulous_layout -> {
                    if (Share.getToken(this) == "") {
                        startActivity(Intent(this, UserLoginAct::class.java))
                        return@OnClickListener
                    }
                    // These locals shadow the fields of the same name, so only the request carries
                    // the comment's own id and uid.
                    val target_id = collectList[position].id!!
                    val reply_uid = collectList[position].uid!!
                    setStatus(4, target_id, reply_uid, position)
                }
                R.id.img_del -> {
                    if (Share.getToken(this) == "") {
                        startActivity(Intent(this, UserLoginAct::class.java))
                        return@OnClickListener
                    }
                    val target_id = collectList[position].id!!

                    commentDelete(target_id, position)


                }
                R.id.text_reply_num -> {
                    if (Share.getToken(this) == "") {
                        startActivity(Intent(this, UserLoginAct::class.java))
                        return@OnClickListener
                    }
                    // The reply dialog receives this activity and the selected comment, and it
                    // starts with empty input.
                    val tipsDialog = CommentReplyDialog(getContext())
                    tipsDialog!!.setCanceledOnTouchOutside(false)
                    tipsDialog!!.activity = this@CommentActivity
                    tipsDialog.show()
                    tipsDialog.setInitContent("")
                    tipsDialog.setSelectCommentInfo(collectList[position])
                }
            }
        })

        recycler_list.adapter = adapter

        adapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {

            }

            override fun onLongClick(position: Int) {

            }
        })
    }

    private fun initEditView() {
        // The dialog is created once and reused. The edit listener and window settings below are
        // applied again on every open.
        if (mInputDialog == null) {
            mInputDialog = InputDialog(getContext(), object : InputDialog.OnClick {
                override fun click(content: String?) {
                    // A null content is ignored, and the dialog stays open.
                    if (content != null) {
                        mInputDialog!!.dismiss()
                        img_send.callOnClick()
                    }
                }
            })
        }
        mInputDialog!!.setOnEditChangeListener { s ->
            text_send_content.setText(s)
            // The send icon changes to the selected image once the text is not empty and back when
            // it is cleared.
            if (s.length == 0) {
                img_send.setImageResource(R.mipmap.pic_send_normal)
            } else {
                img_send.setImageResource(R.mipmap.pic_send_select)
            }
        }

        mInputDialog!!.setCanceledOnTouchOutside(true)
        val window = mInputDialog!!.window
        window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
    }

    /**
     * position is stored so that the COMMENT_DELETE_CODE branch can remove the matching row once
     * the server confirms.
     */
    fun commentDelete(comment_id: Int, position: Int) {
        this.position = position
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("comment_id", comment_id)
        HttpUtil.getInstance().postJson(
            Config.COMMENT_DELETE_URL,
            json.toString(),
            Config.COMMENT_DELETE_CODE,
            "",
            handler
        )
        loadingDialog!!.show()
    }

    /**
     * Parameters shadow the fields type, reply_uid and return_id, so a call changes none of the
     * activity's own values. The ADD_COMMENT_CODE branch reloads the list on success.
     */
    fun onAddCommentAction(type: Int, pid: Int, reply_uid: Int, xt_pid: Int, return_id: Int, content: String) {
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("type", type)
        json.put("pid", pid)
        json.put("return_id", return_id)
        json.put("content", content)
        json.put("reply_uid", reply_uid)
        json.put("xt_pid", xt_pid)
        HttpUtil.getInstance().postJson(
            Config.ADD_COMMENT_URL,
            json.toString(),
            Config.ADD_COMMENT_CODE,
            "",
            handler
        )
        loadingDialog!!.show()

    }

    fun setStatus(type: Int,  target_id: Int, reply_uid: Int, position: Int) {
        // type1, target_id and position are kept so the SET_FOLLOW_CODE branch knows which toggle
        // and which row to update. The liked comment's author goes only into this request, so
        // reply_uid keeps the post's value read from the intent.
        this.type1 = type

        this.target_id = target_id
        this.position = position
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("type", type1)
        json.put("target_id", target_id)
        json.put("reply_uid", reply_uid)
        // A type other than 4 still posts, but the handler then leaves every row unchanged.
        HttpUtil.getInstance().postJson(
            Config.SET_FOLLOW_URL,
            json.toString(),
            Config.SET_FOLLOW_CODE,
            "",
            handler
        )
        loadingDialog!!.show()

    }
}
