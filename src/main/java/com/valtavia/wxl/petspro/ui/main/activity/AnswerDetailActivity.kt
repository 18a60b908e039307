/*
 * Shows one answer in a web view with its author, like and collect counts and a list of comments,
 * and lets the user step to the previous or next answer, like, collect, adopt, delete and comment.
 * Every action builds a JSON body with the stored token and posts it through HttpUtil together
 * with a request code. handler later matches that same code in msg.what, parses the JSON reply
 * and, on code 200, updates info, collectList or the views. Fields such as type1, target_id,
 * reply_uid, position, commentType and selectItem are set by a click just before a request and
 * read again when its reply arrives, which is how a reply is tied to what was tapped. onRefresh
 * redraws the like, collect and adopt controls from info, so it may run only after a detail reply
 * has set info.
 */
package com.valtavia.wxl.petspro.ui.main.activity

import android.graphics.Color
import android.os.Message
import android.view.View
import android.webkit.WebSettings

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.base.ProActivity
import com.valtavia.wxl.petspro.base.Share
import com.valtavia.wxl.petspro.info.AnswerInfo
import com.valtavia.wxl.petspro.info.ForumInfo
import com.valtavia.wxl.petspro.ui.main.adapter.CommentAdapter
import com.valtavia.wxl.petspro.utils.dialog.InputDialog
import com.valtavia.wxl.petspro.utils.dialog.TipsDeleteDialog
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ImageUtil
import com.wt.weiutils.utils.StringUtils

import java.util.ArrayList

import kotlinx.android.synthetic.main.ui_my_answer.*

import org.json.JSONObject

class AnswerDetailActivity :ProActivity(){
    /**
     * Answer currently shown: read from the "id" extra (0 when absent) and replaced by prev_id or
     * next_id when navigating; sent in the detail, delete, comment-list and adopt requests.
     */
    var id :Int = 0
    /**
     * Set only by the ANSWER_DETAIL_CODE branch of handler; click handlers check isInitialized
     * first because a tap can come before the first detail reply.
     */
    lateinit var info:AnswerInfo
    var target_id = 0
    var reply_uid =0
    /**
     * Chooses the branch in the SET_FOLLOW_CODE reply: 6 toggles collect on the answer, 7 toggles
     * like on the answer, 9 toggles like on the comment at position.
     */
    var type1 = 0
    var adapter : CommentAdapter?=null
    /**
     * Sent with the comment-list request; when it is 1 the reply replaces the adapter's rows,
     * otherwise the rows are appended.
     */
    var page =1
    var selectItem : ForumInfo.CommentBean?=null
    var mInputDialog: InputDialog?=null
    /**
     * 0 posts a comment on the answer itself, 1 posts a reply to selectItem; read by
     * onAddCommentAction.
     */
    var commentType = 0
    /**
     * Rows handed to CommentAdapter; the like and delete replies read and change entries by
     * position, so indexes here must match the adapter's rows.
     */
    var collectList = ArrayList<ForumInfo.CommentBean>()
    /**
     * Row index taken from the clicked view's tag or passed to commentDelete, kept until the
     * matching reply is handled.
     */
    var position=0
    override fun setContentView(): Int {
        return R.layout.ui_my_answer
    }

    override fun initView() {
        val webSetting = webContent.settings
        //支持双击缩放和双指缩放
        webSetting.useWideViewPort = true
        //设置缓存模式
        webSetting.cacheMode = WebSettings.LOAD_NO_CACHE
        // Together with useWideViewPort this makes the page open zoomed out to the view's width.
        webSetting.loadWithOverviewMode = true
        //设置支持缩放
        webSetting.setSupportZoom(false)
        //设置支持JavaScript
        webSetting.javaScriptEnabled = true
        //设置隐藏缩放按钮
        webSetting.builtInZoomControls = false

        //设置网页布局样式
        webSetting.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
        //设置网页默认缩放比例
        webSetting.textZoom = 100
    }

    /**
     * initAdapter must run before getComment, since the comment-list reply calls adapter!!; id is
     * read before both requests because both send it.
     */
    override fun initData() {
        setStatusBar(R.color.white)

        initAdapter()
        id= intent.getIntExtra("id",0)
        getAnswerDetail()
        getComment()
    }

    override fun initListener() {

        text_add_answer.setOnClickListener{
            // Only a tap on tv_confirm sends the adopt request; any other view id in the dialog
            // does nothing here. The dialog asks whether to adopt this answer and warns that a
            // question can adopt one best answer and that adoption can't be undone.
            var mTipsDeleteDialog = TipsDeleteDialog(getContext(), object : TipsDeleteDialog.OnClick {
                override fun click(view: View?) {
                    when (view!!.id) {
                        R.id.tv_confirm -> {
                            setCaina()
                        }

                    }
                }
            })
            mTipsDeleteDialog.show()
            mTipsDeleteDialog.setTipsTitle("确定要采纳该回答吗？")
            mTipsDeleteDialog.setCancelText("取消")
            mTipsDeleteDialog.setConfirmText("确定")
            mTipsDeleteDialog.setTips("每个问题只能采纳一个最优回答，采纳后不可撤销")
        }
        image_back.setOnClickListener { finish() }

        // Posts the delete straight away; a 200 reply closes the screen.
        img_del_answer.setOnClickListener { postDelete() }
        // The detail reply disables text_next when next_id is 0. A new adapter with an empty list
        // is built so the previous answer's comments are gone before the new ones load.
        text_next.setOnClickListener {
            if (!this::info.isInitialized) return@setOnClickListener
            id = info.next_id
            getAnswerDetail()
            initAdapter()
            getComment()
        }

        text_last.setOnClickListener {
            if (!this::info.isInitialized) return@setOnClickListener
            id = info.prev_id
            getAnswerDetail()
            initAdapter()
            getComment()
        }

        // Records what is being liked so the SET_FOLLOW_CODE reply knows which counter to flip.
        linear_zan.setOnClickListener {
            if (!this::info.isInitialized) return@setOnClickListener
            type1 = 7
            target_id = info.id
            reply_uid = info.uid
            setStatus()
        }
        linear_collection.setOnClickListener {
            if (!this::info.isInitialized) return@setOnClickListener
            type1 = 6
            target_id = info.id
            reply_uid = info.uid
            setStatus()
        }
        // initEditView creates the dialog on first use, so it must run before mInputDialog!! is
        // touched.
        text_send_content.setOnClickListener {
            commentType = 0
            initEditView()
            mInputDialog!!.show()
            mInputDialog!!.setInitContent("")

        }
        img_send.setOnClickListener {  }
    }

    override fun handler(msg: Message) {
        // msg.obj must be a String or this cast throws; each branch below also builds a JSONObject
        // from it, which throws on a body that is not JSON.
        var result :String= msg.obj as String

        if (msg.what == Config.ANSWER_DETAIL_CODE) {
            loadingDialog!!.dismiss()
            var js = JSONObject(result)
            val code = js.optInt("code")
            // Refresh and load-more animations are stopped whatever the reply code is.
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()

            if (code == 200) {
                val data = js.optString("data")
                // info is replaced whole, so earlier local toggles give way to the server's
                // values.
                info = gson!!.fromJson<AnswerInfo>(data, AnswerInfo::class.java)
                text_user_name.text = info.username
                text_create_time.text = info.create_time
                ImageUtil.getInstance().loadRoundCircleImage(this@AnswerDetailActivity, image_user_head, info.user_head_icon)
                // prev_id 0 means there is no previous answer: the button turns gray and disabled;
                // any other value makes it green and enabled. next_id below follows the same rule.
                if (info.prev_id== 0){
                    text_last.setBackgroundResource(R.drawable.btn_shen_gray5)
                    text_last.setTextColor(Color.parseColor("#999999"))
                    text_last.setEnabled(false)

                }else{
                    text_last.setBackgroundResource(R.drawable.btn_green5)
                    text_last.setTextColor(Color.parseColor("#ffffff"))
                    text_last.setEnabled(true)

                }
                if (info.next_id== 0){
                    text_next.setBackgroundResource(R.drawable.btn_shen_gray5)
                    text_next.setTextColor(Color.parseColor("#999999"))
                    text_next.setEnabled(false)
                }else{
                    text_next.setBackgroundResource(R.drawable.btn_green5)
                    text_next.setTextColor(Color.parseColor("#ffffff"))
                    text_next.setEnabled(true)

                }
                // The delete icon is shown only when is_oneself is exactly 1; null or any other
                // value hides it.
                if (info.is_oneself==null||info.is_oneself != 1) {
                    img_del_answer.visibility = View.GONE
                } else {
                    img_del_answer.visibility = View.VISIBLE

                }
                // The content is passed through StringUtils.getHtmlData and loaded with no base
                // URL.
                webContent.loadDataWithBaseURL(null, StringUtils.getHtmlData(info.content), "text/html", "utf-8", null)

                onRefresh()
            }
        }else if (msg.what == Config.SET_FOLLOW_CODE){
            loadingDialog!!.dismiss()
            var js = JSONObject(result)
            val code = js.optInt("code")
            if (code == 200) {
                // The reply only reports success, so the counter is flipped locally: with
                // is_collect 0 and collect_num 4 a success makes them 1 and 5, and a second
                // success returns them to 0 and 4.
                if (type1 == 6) {
                    if (info.is_collect==null||info.is_collect != 1) {//新增收藏
                        info.is_collect=1
                        info.collect_num = info.collect_num+1
                    } else {
                        //取消收藏
                        info.is_collect=0
                        info.collect_num = info.collect_num-1
                    }
                    onRefresh()
                } else if (type1 == 7) {
                    //点赞
                    if (info.is_like==null||info.is_like != 1) {//新增点赞
                        info.is_like = 1
                        info.like_num =info.like_num+1
                    } else {//取消点赞
                        info.is_like = 0
                        info.like_num = info.like_num-1
                    }
                    onRefresh()
                }else if (type1 == 9) {//评论点赞
                    // Uses the position saved when the comment's like area was tapped, then
                    // redraws only that row.
                    if (collectList[position].click_status==null||collectList[position].click_status != 1) {//新增点赞
                        collectList[position].click_status = 1
                        collectList[position].click_count += 1
                    } else {
                        collectList[position].click_status = 0
                        collectList[position].click_count -= 1
                    }
                    adapter!!.notifyItemChanged(position)
                }
            }
        }else if (msg.what == Config.ANSWER_DELETE_CODE){
            loadingDialog!!.dismiss()
            var js = JSONObject(result)
            val code = js.optInt("code")
            if (code == 200) {
                finish()
            }
        }else if (msg.what == Config.ANSWER_CAINA_CODE){
            loadingDialog!!.dismiss()
            var js = JSONObject(result)
            val code = js.optInt("code")
            if (code == 200) {
                // Setting is_question_adopt to 1 makes onRefresh hide the adopt button.
                info.is_answer = 1
                info.is_question_adopt = 1
                onRefresh()
            }
        }else if (msg.what == Config.ADD_COMMENT_CODE){
            loadingDialog!!.dismiss()
            var js = JSONObject(result)
            val code = js.optInt("code")
            if (code == 200) {
                // Reloads the comment list with the current page so the new comment appears.
                getComment()
            }
        }else if (msg.what == Config.COMMENT_DELETE_CODE){
            loadingDialog!!.dismiss()
            var js = JSONObject(result)
            val code = js.optInt("code")
            if (code == 200) {
               // Rows after the removed one are rebound because clicks read their index from
               // view.tag; with 5 comments and position 1, the size becomes 4 and rows 1 to 3 are
               // rebound.
               collectList.removeAt(position)
                adapter!!.notifyItemRemoved(position)
                adapter!!.notifyItemRangeChanged(position, collectList.size - position)
                if (collectList.size == 0) {
                    comment_empty.visibility = View.VISIBLE
                    recycler_answer.visibility = View.GONE
                }
            }
        }else if (msg.what == Config.COMMENT_LIST_CODE){
            loadingDialog!!.dismiss()
            var js = JSONObject(result)
            val code = js.optInt("code")
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()

            if (code == 200) {
                val dataObj = js.optJSONObject("data")
                // data must be an object here or the !! throws; the comments are read from its
                // "list" field.
                val data = dataObj!!.optString("list")
                var list = gson!!.fromJson<ArrayList<ForumInfo.CommentBean>>(data, object : TypeToken<ArrayList<ForumInfo.CommentBean>>() {
                }.type)
                // Only the first page decides between the empty view and the list; later pages
                // just append.
                if (page == 1) {
                    if (list.size == 0) {
                        comment_empty.visibility = View.VISIBLE
                        recycler_answer.visibility = View.GONE
                    } else {
                        comment_empty.visibility = View.GONE
                        recycler_answer.visibility = View.VISIBLE
                    }
                    adapter!!.updateDataClear(list)
                } else {
                    adapter!!.updateData(list)
                }

            } else {
                // A non-200 reply shows the empty view whatever was loaded before.
                comment_empty.visibility = View.VISIBLE
                recycler_answer.visibility = View.GONE
            }
        }
    }
    /**
     * The adopt button needs two flags: is_question_oneself equal to 1 and is_question_adopt not
     * equal to 1. Null on either counts as not 1, so the owner of an unadopted question sees the
     * button and everyone else does not.
     */
    fun onRefresh() {

        if (info.is_like==null||info.is_like != 1) {
            image_zan.setImageResource(R.drawable.qus_zan_gray)
        } else {
            image_zan.setImageResource(R.drawable.qus_zan_green)
        }
        text_zan_num.text = info.like_num.toString()
        if (info.is_collect==null||info.is_collect != 1) {
            image_collection.setImageResource(R.drawable.qus_collection_not)
        } else {
            image_collection.setImageResource(R.drawable.collection_orange)
        }
        text_collect_num.text = info.collect_num.toString()
        if (info.is_question_oneself==null||info.is_question_oneself != 1) {
            text_add_answer.visibility = View.GONE
        } else {
            if (info.is_question_adopt==null||info.is_question_adopt != 1) {
                text_add_answer.visibility = View.VISIBLE
            } else {
                text_add_answer.visibility = View.GONE
            }
        }
    }

    /**
     * The reply arrives in handler under ANSWER_DETAIL_CODE; the loading dialog is shown after the
     * post and dismissed there.
     */
    private fun getAnswerDetail() {
        var js = JSONObject()
        js.put("token", Share.getToken(this@AnswerDetailActivity))
        js.put("id", id)
        HttpUtil.getInstance().postJson(Config.ANSWER_DETAIL_URL, js.toString(), Config.ANSWER_DETAIL_CODE, "", handler)
        loadingDialog!!.show()

    }
    private fun postDelete() {

        var js = JSONObject()
        js.put("token", Share.getToken(this@AnswerDetailActivity))
        js.put("id", id)
        HttpUtil.getInstance().postJson(Config.ANSWER_DELETE_URL, js.toString(), Config.ANSWER_DELETE_CODE, "", handler)
        loadingDialog!!.show()

    }
    /**
     * type 3 is also used when adding comments; both id and return_id carry the current answer id.
     */
    private fun getComment() {
        var js = JSONObject()
        js.put("token", Share.getToken(this@AnswerDetailActivity))
        js.put("id", id)
        js.put("page", page)
        js.put("return_id", id)
        js.put("type", 3)
        HttpUtil.getInstance().postJson(Config.COMMENT_LIST_URL, js.toString(), Config.COMMENT_LIST_CODE, "", handler)
        loadingDialog!!.show()
    }
    /**
     * Reads info.question_id, so it is reachable only from the adopt button, which onRefresh shows
     * after info is set.
     */
    private fun setCaina() {
        var js = JSONObject()
        js.put("token", Share.getToken(this@AnswerDetailActivity))
        js.put("question_id", info.question_id)
        js.put("answer_id", id)
        HttpUtil.getInstance().postJson(Config.ANSWER_CAINA_URL, js.toString(), Config.ANSWER_CAINA_CODE, "", handler)
        loadingDialog!!.show()
    }
    /**
     * Called from the input dialog with the typed text; pid is always 0 and type is always 3.
     */
    fun onAddCommentAction(content: String) {

        var js = JSONObject()
        js.put("token", Share.getToken(this@AnswerDetailActivity))
        js.put("type", 3)
        js.put("pid", 0)
        js.put("content", content)
        if (commentType == 1) {
            //回复给别人的信息
            js.put("reply_uid", selectItem!!.reply_uid)
            // A reply to a top-level comment (xt_pid 0) sends that comment's id as xt_pid,
            // otherwise its own xt_pid is kept: replying to comment 12 with xt_pid 0 sends 12, and
            // replying to a comment whose xt_pid is 12 also sends 12.
            if (selectItem!!.xt_pid==null||selectItem!!.xt_pid != 0) {
                js.put("xt_pid", selectItem!!.xt_pid)
            } else {
                js.put("xt_pid", selectItem!!.id)
            }

            js.put("return_id", selectItem!!.return_id)
            // JSONObject.put replaces the earlier value under the same key, so the comment
            // author's uid is what goes out as reply_uid.
            js.put("reply_uid", selectItem!!.uid)
        } else {
            //回复自己的信息
            js.put("reply_uid", info.uid)
            js.put("xt_pid", 0)
            js.put("return_id", info.id)
        }

        HttpUtil.getInstance().postJson(Config.ADD_COMMENT_URL, js.toString(), Config.ADD_COMMENT_CODE, "", handler)
        loadingDialog!!.show()
    }
    /**
     * Sends the type1, target_id and reply_uid set by the caller; collect, like and comment-like
     * share this endpoint and code.
     */
    private fun setStatus() {
        var js = JSONObject()
        js.put("token", Share.getToken(this))
        js.put("type", type1)
        js.put("target_id", target_id)
        js.put("reply_uid", reply_uid)
        HttpUtil.getInstance().postJson(Config.SET_FOLLOW_URL, js.toString(), Config.SET_FOLLOW_CODE, "", handler)
        loadingDialog!!.show()
    }

    /**
     * Stores position so the COMMENT_DELETE_CODE reply removes the right row.
     */
    fun commentDelete(comment_id: Int, position: Int) {
        this.position = position
        var js = JSONObject()
        js.put("token", Share.getToken(this@AnswerDetailActivity))
        js.put("comment_id", comment_id)
        HttpUtil.getInstance().postJson(Config.COMMENT_DELETE_URL, js.toString(), Config.COMMENT_DELETE_CODE, "", handler)
        loadingDialog!!.show()
    }

    /**
     * Builds a fresh list and adapter each call, used on first load and on every previous/next
     * step.
     */
    private fun initAdapter() {
         collectList= ArrayList<ForumInfo.CommentBean>()
        recycler_answer.setLayoutManager(LinearLayoutManager(this))
        adapter = CommentAdapter(this, collectList, object : View.OnClickListener {
            override fun onClick(view: View) {
                // The row index is read back from the clicked view's tag; a tag that isn't a
                // number would throw here.
                position = view.tag.toString().toInt()
                when (view.id) {
                    R.id.text_reply -> {
                        commentType = 1
                        selectItem = collectList[position]
                        initEditView()
                        mInputDialog!!.show()
                        mInputDialog!!.setInitContent("")
                    }
                    R.id.img_del -> {
                        commentDelete(collectList[position].id,position)
                    }
                    // Comment like: type 9 with the comment's id and author uid.
                    R.id.fabulous_layout -> {
                        //点赞
                        type1= 9
                        target_id = collectList[position].id
                        reply_uid = collectList[position].uid
                        setStatus()
                    }
                }
            }
        })
        adapter!!.isShowFunction(false, true)
        recycler_answer.setAdapter(adapter)
        adapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {

            }
            override fun onLongClick(position: Int) {
            }
        })

    }
    private fun initEditView() {
        // The dialog is created once and reused; its listener ignores null content and dismisses
        // the dialog before posting.
        if (mInputDialog == null) {
            mInputDialog = InputDialog(getContext(), object : InputDialog.Listener {
                override fun calculatorAction(content: String?) {
                    if (content!=null) {
                        mInputDialog!!.dismiss()
                        onAddCommentAction(content)

                    }

                }
            })
        }
        // These settings are applied again on every call, including after the dialog has been
        // created.
        mInputDialog!!.setCanceledOnTouchOutside(true)
        val window = mInputDialog!!.window!!
        window.setSoftInputMode(4)

    }
}
