/*
 * Shows one question with its images and a paged list of answers, and lets the user collect the
 * question, collect or like an answer, adopt an answer, or delete the question. Every request is
 * built as a JSON body, posted with HttpUtil.postJson under its own request code, and answered
 * through the shared handler, which branches on msg.what. Taps store their context in fields such
 * as type1, target_id, reply_uid, answer_id and position, and the reply branch reads those fields
 * back when it runs. Each onResume rebuilds both adapters and reloads the detail and the first
 * page of answers.
 */
package com.valtavia.wxl.petspro.ui.main.activity

import android.content.Intent
import android.graphics.Color
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.photopicker.widget.BGAImageView

import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.base.ProActivity
import com.valtavia.wxl.petspro.base.Share
import com.valtavia.wxl.petspro.info.AnswerInfo
import com.valtavia.wxl.petspro.info.QuestionInfo
import com.valtavia.wxl.petspro.ui.main.adapter.AnswerAdapter
import com.valtavia.wxl.petspro.ui.main.adapter.DetailImageAdapter
import com.valtavia.wxl.petspro.ui.user.act.UserLoginAct
import com.valtavia.wxl.petspro.utils.dialog.TipsDeleteDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.wt.weiutils.assets.BoldTextView
import com.wt.weiutils.assets.MediumTextView
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ImageUtil

import java.util.ArrayList

import org.json.JSONObject

class QusDetailActivity : ProActivity() {

    /**
     * Set only by a successful detail reply. The type 5 branch of the follow reply reads and edits
     * it, so that branch needs a detail reply to have arrived first.
     */
    lateinit var info: QuestionInfo
    /**
     * Sent as id for detail and delete, as question_id for the answer list, adopt and new answer,
     * and as target_id when collecting the question.
     */
    var id: Int = 0
    var adapter: AnswerAdapter ?=null
    var adapterImg: DetailImageAdapter ?=null
    /**
     * Set to 5 (question collect), 6 (answer collect) or 7 (answer like) before setStatus runs.
     * The SET_FOLLOW reply reads it again when it arrives, so it picks its branch from whatever
     * value the field holds at that moment.
     */
    var type1: Int = 0
    var target_id = 0
    /**
     * Set from the tapped answer's uid for types 6 and 7. setStatus always sends the current
     * value, including for type 5.
     */
    var reply_uid = 0
    var answer_id = 0
    /**
     * Row index taken from the tapped view's tag. The follow and adopt replies edit collectList at
     * this index.
     */
    var position = 0

    override fun initData() {
        titleBar!!.setTitle("详情")
        setStatusBar(R.color.white)
        // Defaults to 0 when the launching intent carries no id extra.
        id = intent.getIntExtra("id", 0)
    }

    override fun initView() {
    }

    /**
     * initAdapter replaces this list on every resume and hands the new list to a new
     * AnswerAdapter.
     */
    var collectList: ArrayList<AnswerInfo> = ArrayList()
    var collectListImg: ArrayList<String> = ArrayList()

    /**
     * Runs every time the screen returns to the foreground, for example after AnswerAddActivity
     * closes, so a new answer or changed count shows up without a manual refresh.
     */
    override fun onResume() {
        super.onResume()
        initAdapter()
        page = 1
        getDetail()
        getAnswer()
    }

    override fun setContentView(): Int {
        return R.layout.ui_qus_detail
    }

    /**
     * The right icon is only set when the detail says is_oneself is 1. In the dialog, only
     * tv_confirm posts the delete, and any other button does nothing.
     */
    override fun onRightClick(v: View) {
        super.onRightClick(v)
        //判断是否登录 未登录-跳转登录
        if (Share.getToken(this) == "") {
            startActivity(Intent(this, UserLoginAct::class.java))
        } else {
            val dialog = TipsDeleteDialog(context, TipsDeleteDialog.OnClick { view ->
                when (view!!.id) {
                    R.id.tv_confirm -> {
                        postDelete()
                    }
                    else -> {
                    }
                }
            })
            dialog.show()
            dialog.setTipsTitle("温馨提示")
            dialog.setCancelText("取消")
            dialog.setConfirmText("删除")
            dialog.setTips("确定要删除这个问题吗？该问题下方的所有回答也将被删除")
        }
    }

    override fun initListener() {
        findViewById<MediumTextView>(R.id.text_add_answer).setOnClickListener {
            //判断是否登录 未登录-跳转登录
            if (Share.getToken(this) == "") {
                startActivity(Intent(this, UserLoginAct::class.java))
            } else {
                val intent = Intent(this, AnswerAddActivity::class.java)
                intent.putExtra("question_id", id)
                startActivity(intent)
            }
        }

        findViewById<LinearLayout>(R.id.linear_collection).setOnClickListener {
            //判断是否登录 未登录-跳转登录
            if (Share.getToken(this) == "") {
                startActivity(Intent(this, UserLoginAct::class.java))
            } else {
                // Type 5 targets the question itself, so target_id is the question id.
                type1 = 5
                target_id = id
                setStatus()
            }
        }

        // Pull-to-refresh resets paging and reloads both the question and the first answer page.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            page = 1
            getDetail()
            getAnswer()
        }
        // page is raised before the request. If the reply fails, the handler lowers it again.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener { page++;getAnswer() }
    }

    /**
     * Each request shows the loading dialog, and the matching handler branch dismisses it.
     */
    private fun getDetail() {
        val `object` = JSONObject()
        `object`.put("token", Share.getToken(this))
        `object`.put("id", id)
        HttpUtil.getInstance().postJson(Config.QUESTION_DETAIL_URL, `object`.toString(), Config.QUESTION_DETAIL_CODE, "", handler)
        loadingDialog!!.show()
    }

    /**
     * One-based answer page. It is reset to 1 by onResume and by refresh.
     */
    var page = 1
    private fun getAnswer() {
        val `object` = JSONObject()
        `object`.put("token", Share.getToken(this))
        `object`.put("question_id", id)
        `object`.put("page", page)
        HttpUtil.getInstance().postJson(Config.ANSWER_LIST_URL, `object`.toString(), Config.ANSWER_LIST_CODE, "", handler)
        loadingDialog!!.show()
    }

    private fun postDelete() {
        val `object` = JSONObject()
        `object`.put("token", Share.getToken(this))
        `object`.put("id", id)
        HttpUtil.getInstance().postJson(Config.QUESTION_DELETE_URL, `object`.toString(), Config.QUESTION_DELETE_CODE, "", handler)
        loadingDialog!!.show()
    }

    /**
     * One endpoint serves all three toggles, told apart by type. The reply flips local state
     * instead of fetching the detail or list again.
     */
    private fun setStatus() {
        val `object` = JSONObject()
        `object`.put("token", Share.getToken(this))
        `object`.put("type", type1)
        `object`.put("target_id", target_id)
        `object`.put("reply_uid", reply_uid)
        HttpUtil.getInstance().postJson(Config.SET_FOLLOW_URL, `object`.toString(), Config.SET_FOLLOW_CODE, "", handler)
        loadingDialog!!.show()
    }

    /**
     * answer_id is set in the adopt dialog's confirm callback just before this call.
     */
    fun setCaina() {
        val `object` = JSONObject()
        `object`.put("token", Share.getToken(this))
        `object`.put("question_id", id)
        `object`.put("answer_id", answer_id)
        HttpUtil.getInstance().postJson(Config.ANSWER_CAINA_URL, `object`.toString(), Config.ANSWER_CAINA_CODE, "", handler)
        loadingDialog!!.show()
    }

    /**
     * msg.obj must be a String. Every branch dismisses the loading dialog, parses the body with
     * JSONObject (which throws on non-JSON text), and changes the screen only when code is 200.
     */
    override fun handler(msg: Message) {
        val s = msg.obj as String
        if (msg.what == Config.QUESTION_DETAIL_CODE) {
            loadingDialog!!.dismiss()
            val `object` = JSONObject(s)
            val code = `object`.optInt("code")
            if (code == 200) {
                val data = `object`.optString("data")
                info = gson!!.fromJson(data, QuestionInfo::class.java)
                findViewById<BoldTextView>(R.id.text_qus_title).text = info.title
                findViewById<BoldTextView>(R.id.text_user_name).text = info.username
                findViewById<MediumTextView>(R.id.text_qus_content).text = info.content
                findViewById<MediumTextView>(R.id.text_qus_comment).text = info.answer_num.toString()
                findViewById<MediumTextView>(R.id.text_qus_collection).text = info.collect_num.toString()

                val list = java.util.ArrayList<String>()
                // imgarr must be non-null here. Each imgurl is copied in order into the list shown
                // by the image adapter.
                var size = info.imgarr!!.size
                for (i in 0 until size) {
                    list.add(info.imgarr!![i].imgurl)
                }
                adapterImg!!.updateDataClear(list)
                // The reply can arrive after the activity is destroyed, so the head image is
                // loaded only while it is still alive.
                if (!isDestroyed) ImageUtil.getInstance().loadRoundCircleImage(this, findViewById<BGAImageView>(R.id.image_user_head), info.user_head_icon)

                // For the question, an is_collect of 2 is drawn with qus_collection_not. Any other
                // value, null included, is drawn with collection_orange.
                if (info.is_collect == null || info.is_collect != 2) {
                    findViewById<ImageView>(R.id.image_collection).setImageResource(R.drawable.collection_orange)
                } else {
                    findViewById<ImageView>(R.id.image_collection).setImageResource(R.drawable.qus_collection_not)
                }

                // is_oneself of 1 hides the add-answer button and shows the delete icon that leads
                // to onRightClick.
                if (info.is_oneself == null || info.is_oneself != 1) {
                    findViewById<MediumTextView>(R.id.text_add_answer).visibility = View.VISIBLE
                } else {
                    findViewById<MediumTextView>(R.id.text_add_answer).visibility = View.GONE
                    titleBar!!.setRightIcon(R.drawable.forum_delete)
                }
            }
        } else if (msg.what == Config.SET_FOLLOW_CODE) {
            loadingDialog!!.dismiss()
            val `object` = JSONObject(s)

            val code = `object`.optInt("code")
            if (code == 200) {
                when(type1){
                    5->{
                        // Same convention as the detail: a value other than 2 becomes 2 and the
                        // count drops by one. For example, is_collect 1 with collect_num 5 becomes
                        // 2 with 4. The reverse sets 1 and adds one.
                        if (info.is_collect == null || info.is_collect != 2) {
                            info.is_collect = 2
                            info.collect_num = info.collect_num!! - 1
                            findViewById<ImageView>(R.id.image_collection).setImageResource(R.drawable.qus_collection_not)
                        } else {
                            info.is_collect = 1
                            info.collect_num = info.collect_num!! + 1
                            findViewById<ImageView>(R.id.image_collection).setImageResource(R.drawable.collection_orange)
                        }
                        findViewById<MediumTextView>(R.id.text_qus_collection).text = info.collect_num.toString()
                    }
                    6->{
                        // Answers use the opposite convention: 1 means collected. For example,
                        // is_collect 0 with collect_num 3 becomes 1 with 4. The "notify" payload
                        // redraws only that row.
                        if (collectList[position].is_collect == null || collectList[position].is_collect != 1) {
                            collectList[position].is_collect = 1
                            collectList[position].collect_num = collectList[position].collect_num!!.plus(1)
                        } else {
                            collectList[position].is_collect = 0
                            collectList[position].collect_num = collectList[position].collect_num!!.minus(1)
                        }
                        adapter!!.notifyItemChanged(position,"notify")
                    }
                    7->{
                        // Likes follow the same 1-or-not rule as answer collects, changing
                        // like_num by one.
                        if (collectList[position].is_like == null || collectList[position].is_like != 1) {
                            collectList[position].is_like = 1
                            collectList[position].like_num = collectList[position].like_num!!.plus(1)
                        } else {
                            collectList[position].is_like = 0
                            collectList[position].like_num = collectList[position].like_num!!.minus(1)
                        }
                        adapter!!.notifyItemChanged(position,"notify")
                    }
                }
            }
        } else if (msg.what == Config.QUESTION_DELETE_CODE) {
            loadingDialog!!.dismiss()
            val `object` = JSONObject(s)
            val code = `object`.optInt("code")
            if (code == 200) {
                // A deleted question has nothing left to show, so the screen closes.
                finish()
            }
        } else if (msg.what == Config.ANSWER_CAINA_CODE) {
            loadingDialog!!.dismiss()
            val `object` = JSONObject(s)
            val code = `object`.optInt("code")
            if (code == 200) {
                // Only the adopted row is marked and redrawn. Other rows keep their flags until
                // the next reload.
                collectList[position].is_question_adopt = 1
                collectList[position].is_answer = 1
                adapter!!.notifyItemChanged(position,"notify")
            }
        } else if (msg.what == Config.ANSWER_LIST_CODE) {
            loadingDialog!!.dismiss()
            val `object` = JSONObject(s)
            val code = `object`.optInt("code")
            // Both spinners stop whatever the code is, so a failed load does not leave the refresh
            // or load-more indicator running.
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            if (code == 200) {
                val data = `object`.optString("data")
                val person = gson!!.fromJson<ArrayList<AnswerInfo>>(data, object : TypeToken<ArrayList<AnswerInfo>>() {

                }.type)
                // The first page decides between the empty view and the list. For example, an
                // empty array on page 1 shows "暂无回答" on a white background and hides the recycler.
                if (page == 1) {
                    if (person.size == 0) {
                        findViewById<LinearLayout>(R.id.base_empty_layout).visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.recycler_answer).visibility = View.GONE
                    } else {
                        findViewById<LinearLayout>(R.id.base_empty_layout).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.recycler_answer).visibility = View.VISIBLE
                    }
                    findViewById<MediumTextView>(R.id.base_empty_text).text = "暂无回答"
                    findViewById<LinearLayout>(R.id.base_empty_layout).setBackgroundColor(Color.parseColor("#ffffff"))
                    adapter!!.updateDataClear(person)
                } else {
                    // Pages after the first go to updateData instead of updateDataClear.
                    adapter!!.updateData(person)
                }
            } else if (page > 1) {
                page--
            }
        }
    }

    /**
     * Called from each onResume, so a fresh collectList and fresh adapters replace the previous
     * ones every time.
     */
    private fun initAdapter() {
        collectList = ArrayList()
        findViewById<RecyclerView>(R.id.recycler_answer).layoutManager = LinearLayoutManager(this)
        adapter = AnswerAdapter(this, collectList) { v ->
            position = v!!.tag.toString().toInt()
            when (v.id) {
                R.id.linear_collection->{
                    //判断是否登录 未登录-跳转登录
                    if (Share.getToken(this) == "") {
                        startActivity(Intent(this, UserLoginAct::class.java))
                    } else {
                        type1 = 6
                        // The answer's id and uid must be non-null, because the !! operator throws
                        // otherwise.
                        target_id = collectList[position].id!!
                        reply_uid = collectList[position].uid!!
                        setStatus()
                    }
                }
                R.id.linear_zan->{
                    //判断是否登录 未登录-跳转登录
                    if (Share.getToken(this) == "") {
                        startActivity(Intent(this, UserLoginAct::class.java))
                    } else {
                        type1 = 7
                        target_id = collectList[position].id!!
                        reply_uid = collectList[position].uid!!
                        setStatus()
                    }
                }
                R.id.linear_comment->{
                    //判断是否登录 未登录-跳转登录
                    if (Share.getToken(this) == "") {
                        startActivity(Intent(this, UserLoginAct::class.java))
                    } else {
                        val intent = Intent(this, AnswerDetailActivity::class.java)
                        // The comment button opens the answer's own detail screen, keyed by the
                        // answer id.
                        intent.putExtra("id", collectList[position].id!!.toInt())
                        startActivity(intent)
                    }
                }
                R.id.text_is_cai->{
                    //判断是否登录 未登录-跳转登录
                    if (Share.getToken(this) == "") {
                        startActivity(Intent(this, UserLoginAct::class.java))
                    } else {
                    val dialog = TipsDeleteDialog(context, TipsDeleteDialog.OnClick { view ->
                        when (view!!.id) {
                            R.id.tv_confirm -> {
                                // The answer id is captured only on confirm, so cancelling leaves
                                // answer_id unchanged. The dialog text states that only one answer
                                // per question can be adopted and that adoption cannot be undone.
                                answer_id = collectList[position].id!!
                                setCaina()
                            }
                            else -> {
                            }
                        }
                    })
                    dialog.show()
                    dialog.setTipsTitle("确定要采纳该回答吗？")
                    dialog.setCancelText("取消")
                    dialog.setConfirmText("确定")
                    dialog.setTips("每个问题只能采纳一个最优回答，采纳后不可撤销")
                    }
                }
            }
        }
        findViewById<RecyclerView>(R.id.recycler_answer).adapter = adapter
        // Whole-row clicks use the position passed in, not the position field, and open the same
        // answer detail screen as the comment button.
        adapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                //判断是否登录 未登录-跳转登录
                if (Share.getToken(this@QusDetailActivity) == "") {
                    val intent = Intent(this@QusDetailActivity, UserLoginAct::class.java)
                    startActivity(intent)
                } else {
                    val intent = Intent(this@QusDetailActivity, AnswerDetailActivity::class.java)
                    intent.putExtra("id", collectList[position].id!!.toInt())
                    startActivity(intent)
                }
            }

            override fun onLongClick(position: Int) {

            }
        })

        // The image list shares collectListImg across resumes. Its click and long-click callbacks
        // do nothing.
        findViewById<RecyclerView>(R.id.recycler_image).layoutManager = LinearLayoutManager(this)
        adapterImg = DetailImageAdapter(this, collectListImg)
        findViewById<RecyclerView>(R.id.recycler_image).adapter = adapterImg
        adapterImg!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
            }

            override fun onLongClick(position: Int) {

            }
        })
    }
}
