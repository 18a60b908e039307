/*
 * Shows another user's profile page with a blurred header, follow button and two paged tabs, one
 * for posts and one for questions, and lets the viewer follow the user or like a post. Requests go
 * out through HttpUtil from getInfo_2 and setStatus, and each reply comes back to handler tagged
 * with Config.USER_CENTER_CODE or Config.SET_FOLLOW_CODE. The profile reply rebuilds the header
 * and replaces the list when page is 1, and appends rows on later pages. The follow/like reply
 * flips local state in place instead of reloading. The fields page, type, type1, position and
 * target_id carry state between a click, its request and its reply, so each must be set before the
 * request goes out.
 */
package com.valtavia.wxl.petspro.ui.user.act

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Message
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.photopicker.widget.BGAImageView

import com.google.android.material.appbar.AppBarLayout
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.base.ProActivity
import com.valtavia.wxl.petspro.base.Share
import com.valtavia.wxl.petspro.info.CenterInfo
import com.valtavia.wxl.petspro.info.QuestionInfo
import com.valtavia.wxl.petspro.ui.main.activity.ForumDetailActivity
import com.valtavia.wxl.petspro.ui.main.activity.QusDetailActivity
import com.valtavia.wxl.petspro.ui.user.adapter.CenterForumAdapter
import com.valtavia.wxl.petspro.ui.user.adapter.CenterQuesAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.wt.weiutils.assets.BoldTextView
import com.wt.weiutils.assets.MediumTextView
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ImageUtil

import java.util.ArrayList

import org.json.JSONObject

class UserCenterActivity : ProActivity() {
    /**
     * Set only by a successful profile reply; the follow branch of handler reads it, so a profile
     * load must have succeeded before a follow reply arrives.
     */
    lateinit var info: CenterInfo

    /**
     * Read from the "user_id" intent extra, which defaults to 0, and sent both as the profile to
     * load and as the follow target.
     */
    var user_id = 0// 用户
    /**
     * Decides which adapter handler feeds and which privacy flag (is_square or is_question) it
     * checks; it changes only through the two tab clicks.
     */
    var type= 1// 1帖子 2问题
    var keywords = ""
    var city = ""

    /**
     * One-based page number sent with each profile request. It is reset to 1 on resume, on a tab
     * switch and on pull-to-refresh, and it is raised before a load-more. A failed reply on a
     * later page steps it back, so page 3 failing returns it to 2 and the next load-more asks for
     * 3 again.
     */
    var page = 1
    /**
     * List handed to CenterForumAdapter and indexed by position in the click and like code, so it
     * must hold the same rows the adapter shows; initAdapterForum replaces it with a new empty
     * list.
     */
    var collectList: ArrayList<CenterInfo.SquareListBean.ListBean> = ArrayList()
    /**
     * Question-tab counterpart of collectList; initAdapterQue replaces it and the item click
     * indexes it.
     */
    var collectList1: ArrayList<QuestionInfo> = ArrayList()

    /**
     * Created by initAdapterForum; handler dereferences it with !! whenever type is 1.
     */
    var adapter: CenterForumAdapter? = null
    /**
     * Created only when the question tab is tapped, which also sets type to 2, so handler reaches
     * it only after it exists.
     */
    var adapter1: CenterQuesAdapter? = null

    var id=0
    /**
     * Row index taken from the clicked view's tag; it is kept until the like reply so the same row
     * can be updated.
     */
    var position=0
    /**
     * Never assigned in this class, so every status request sends 0.
     */
    var reply_uid=0
    /**
     * Set to user_id for a follow or to the post id for a like, just before setStatus.
     */
    var target_id=0// 关注或点赞的目标id
    /**
     * The reply branch reads the current value, not the value at request time, so it must not
     * change while a request is pending.
     */
    var type1=0// 类型 1关注 2点赞

    override fun initView() {
    }

    override fun setContentView(): Int =R.layout.ui_user_center
    @SuppressLint("SetTextI18n")
    override fun handler(msg: Message) {
        // Every reply is expected as a JSON string in msg.obj.
        var da = msg.obj as String
        when (msg.what) {
            Config.USER_CENTER_CODE -> {
                // The dialog shown by getInfo_2 is dismissed first, whatever the reply code.
                loadingDialog!!.dismiss()
                var json = JSONObject(da)
                val code = json.optInt("code")
                // All three refresh-state calls run on every reply, so the spinners stop even on
                // failure. resetNoMoreData clears an earlier end-of-list state; an empty later
                // page sets it again below.
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).resetNoMoreData()
                if (code == 200) {
                    da = json.optString("data")
                    info = gson!!.fromJson(da, CenterInfo::class.java)
                    // Only the first page redraws the header and replaces the list; later pages
                    // just append rows.
                    if (page==1){
                        ImageUtil.getInstance().loadBlurImage(this, findViewById<ImageView>(R.id.image_icon), info.user_info.head_icon,0,50)
                        // Any value other than 1 counts as not following.
                        if (info.user_info.is_follow != 1) {
                            findViewById<MediumTextView>(R.id.text_follow).text = "+关注"
                            findViewById<MediumTextView>(R.id.text_follow).setBackgroundResource(R.drawable.btn_green5)
                        } else {
                            findViewById<MediumTextView>(R.id.text_follow).text = "已关注"
                            findViewById<MediumTextView>(R.id.text_follow).setBackgroundResource(R.drawable.btn_white_line)
                        }
                        // A sex value other than these two leaves the icon as it was.
                        if (info.user_info.sex == "男") {
                            findViewById<ImageView>(R.id.image_sex).setImageResource(R.drawable.man)
                        } else if (info.user_info.sex == "女") {
                            findViewById<ImageView>(R.id.image_sex).setImageResource(R.drawable.woman)
                        }
                        findViewById<MediumTextView>(R.id.text_address).text =
                            info.user_info.city_id + " - " + info.user_info.county_id
                        findViewById<BoldTextView>(R.id.text_user_name).text = info.user_info.username
                        if (info.user_info.bref == "") {
                            findViewById<BoldTextView>(R.id.text_bref).text = "该用户未设置简介"
                        } else {
                            findViewById<BoldTextView>(R.id.text_bref).text = info.user_info.bref
                        }
                        // On each tab the matching privacy flag decides the view. A value other
                        // than 1 shows the private placeholder. Otherwise the list is replaced,
                        // and an empty result falls back to the placeholder, whose text is already
                        // set to the no-data message.
                        if (type == 1) {
                            if (info.user_info.is_square != 1) {
                                findViewById<RecyclerView>(R.id.recycler_list).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.linear_no_data).visibility = View.VISIBLE
                                findViewById<MediumTextView>(R.id.text_no_data).text = "该用户已设置为不公开"
                                findViewById<ImageView>(R.id.image_no_data).setImageResource(R.drawable.no_gong)
                            } else {
                                findViewById<RecyclerView>(R.id.recycler_list).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.linear_no_data).visibility = View.GONE
                                findViewById<MediumTextView>(R.id.text_no_data).text = "暂无数据"
                                adapter!!.updateDataClear(info.square_list.list)
                                findViewById<ImageView>(R.id.image_no_data).setImageResource(R.drawable.no_data)
                                if (info.square_list.list.size == 0) {
                                    findViewById<RecyclerView>(R.id.recycler_list).visibility = View.GONE
                                    findViewById<LinearLayout>(R.id.linear_no_data).visibility = View.VISIBLE
                                }
                            }
                        }else{
                            if (info.user_info.is_question != 1) {
                                findViewById<RecyclerView>(R.id.recycler_list).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.linear_no_data).visibility = View.VISIBLE
                                findViewById<MediumTextView>(R.id.text_no_data).text = "该用户已设置为不公开"
                                findViewById<ImageView>(R.id.image_no_data).setImageResource(R.drawable.no_gong)
                            } else {
                                findViewById<RecyclerView>(R.id.recycler_list).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.linear_no_data).visibility = View.GONE
                                findViewById<MediumTextView>(R.id.text_no_data).text = "暂无数据"
                                adapter1!!.updateDataClear(info.question_list.list)
                                findViewById<ImageView>(R.id.image_no_data).setImageResource(R.drawable.no_data)
                                if (info.question_list.list.size == 0) {
                                    findViewById<RecyclerView>(R.id.recycler_list).visibility = View.GONE
                                    findViewById<LinearLayout>(R.id.linear_no_data).visibility = View.VISIBLE
                                }
                            }
                        }
                        // Both counters come from the same reply whichever tab is active, so they
                        // stay current after a tab switch.
                        findViewById<TextView>(R.id.text_forum_num).text = "帖子 " + info.square_list.num
                        findViewById<TextView>(R.id.text_qus_num).text = "问题 " + info.question_list.num
                        // The follow button is hidden when the profile id matches the stored uid,
                        // so users cannot follow themselves.
                        if (info.user_info.id != Share.getUid(this)){
                            findViewById<MediumTextView>(R.id.text_follow).visibility=View.VISIBLE
                        }else{
                            findViewById<MediumTextView>(R.id.text_follow).visibility=View.GONE
                        }
                        ImageUtil.getInstance().loadRoundCircleImage(
                            this,
                            findViewById<BGAImageView>(R.id.image_user_head),
                            info.user_info.head_icon
                        )
                    }else{
                        // An empty later page marks the end of the list before the empty result is
                        // appended.
                        if (type==1){
                            if (info.square_list.list.size==0){
                                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                            }
                            adapter!!.updateData(info.square_list.list)
                        }else{
                            if (info.question_list.list.size==0){
                                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                            }
                            adapter1!!.updateData(info.question_list.list)
                        }
                    }
                } else if (page > 1) {
                    page--
                }
            }
            Config.SET_FOLLOW_CODE->{// 设置评论关注收藏点赞
                loadingDialog!!.dismiss()
                var json = JSONObject(da)
                val code = json.optInt("code")
                if (code == 200) {
                    // Follow toggles are applied locally. is_follow flips between 0 and 1, and the
                    // button text and background flip with it, so no reload is needed.
                    if (type1==1){
                        if (info.user_info.is_follow != 1) {
                            info.user_info.is_follow=1
                            findViewById<MediumTextView>(R.id.text_follow).text = "已关注"
                            findViewById<MediumTextView>(R.id.text_follow).setBackgroundResource(R.drawable.btn_white_line)
                        } else {
                            info.user_info.is_follow=0
                            findViewById<MediumTextView>(R.id.text_follow).text = "+关注"
                            findViewById<MediumTextView>(R.id.text_follow).setBackgroundResource(R.drawable.btn_green5)
                        }
                    }else if (type1==2){
                        // Like toggles change the row at position. is_like 0 with like_num 4
                        // becomes is_like 1 with like_num 5, and the reverse subtracts 1. The
                        // "notify" payload lets the adapter rebind just that row.
                        if (collectList[position].is_like==0){
                            collectList[position].is_like=1
                            collectList[position].like_num=collectList[position].like_num!!+1
                        }else{
                            collectList[position].is_like=0
                            collectList[position].like_num=collectList[position].like_num!!-1
                        }
                        adapter!!.notifyItemChanged(position,"notify")
                    }
                }
            }
        }
    }

    override fun initData() {
        // Must run before any request, because getInfo_2 sends user_id.
        user_id=intent.getIntExtra("user_id",0)
        setTranslucentForImageView(true, findViewById<RelativeLayout>(R.id.relative_top))
        // Initial tab styling matches type 1: the posts label is bold and dark, the questions
        // label medium and lighter, both at the same size.
        findViewById<TextView>(R.id.text_forum_num).typeface = Typeface.createFromAsset(assets, "fonts/bold.TTF")
        findViewById<TextView>(R.id.text_forum_num).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.qb_px_28))
        findViewById<TextView>(R.id.text_forum_num).setTextColor(Color.parseColor("#272727"))
        findViewById<TextView>(R.id.text_qus_num).typeface = Typeface.createFromAsset(assets, "fonts/medium.TTF")
        findViewById<TextView>(R.id.text_qus_num).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.qb_px_28))
        findViewById<TextView>(R.id.text_qus_num).setTextColor(Color.parseColor("#1A1A1A"))
        // The forum adapter is built here because type starts at 1; the question adapter waits for
        // its tab.
        initAdapterForum()
    }
    override fun onResume() {
        super.onResume()
        // Reloading page 1 on every resume picks up follow and like changes made in the detail
        // screens opened from this list.
        page=1
        getInfo_2()
    }
    override fun initListener() {
        findViewById<ImageView>(R.id.image_back).setOnClickListener {
            finish()
        }
        // Switching to posts restyles both labels, swaps the underline, builds a fresh adapter
        // with an empty list and reloads from page 1.
        findViewById<TextView>(R.id.text_forum_num).setOnClickListener {
            type=1
            findViewById<TextView>(R.id.text_forum_num).typeface = Typeface.createFromAsset(assets, "fonts/bold.TTF")
            findViewById<TextView>(R.id.text_forum_num).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.qb_px_28))
            findViewById<TextView>(R.id.text_forum_num).setTextColor(Color.parseColor("#272727"))
            findViewById<TextView>(R.id.text_qus_num).typeface = Typeface.createFromAsset(assets, "fonts/medium.TTF")
            findViewById<TextView>(R.id.text_qus_num).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.qb_px_28))
            findViewById<TextView>(R.id.text_qus_num).setTextColor(Color.parseColor("#1A1A1A"))
            findViewById<View>(R.id.view_forum).visibility=View.VISIBLE
            findViewById<View>(R.id.view_qus).visibility=View.GONE
            page=1
            initAdapterForum()
            getInfo_2()
        }
        // Mirror of the posts tab: the question label goes bold and dark, the question adapter is
        // rebuilt and page 1 is loaded.
        findViewById<TextView>(R.id.text_qus_num).setOnClickListener {
            type=2
            findViewById<TextView>(R.id.text_qus_num).typeface = Typeface.createFromAsset(assets, "fonts/bold.TTF")
            findViewById<TextView>(R.id.text_qus_num).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.qb_px_28))
            findViewById<TextView>(R.id.text_qus_num).setTextColor(Color.parseColor("#272727"))
            findViewById<TextView>(R.id.text_forum_num).typeface = Typeface.createFromAsset(assets, "fonts/medium.TTF")
            findViewById<TextView>(R.id.text_forum_num).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.qb_px_28))
            findViewById<TextView>(R.id.text_forum_num).setTextColor(Color.parseColor("#1A1A1A"))
            findViewById<View>(R.id.view_qus).visibility=View.VISIBLE
            findViewById<View>(R.id.view_forum).visibility=View.GONE
            page=1
            initAdapterQue()
            getInfo_2()
        }

        // page is raised before the request, so a failed reply must roll it back, as handler does.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener { page++
            getInfo_2()
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener { page=1
            getInfo_2()
        }
        findViewById<MediumTextView>(R.id.text_follow).setOnClickListener {
            // With no stored token the user is sent to the login screen and no request is made.
            if (Share.getToken(this)==""){
                startActivity(Intent(this,UserLoginAct::class.java))
                return@setOnClickListener
            }
            type1=1
            target_id=user_id
            setStatus()
        }
        findViewById<AppBarLayout>(R.id.appBarLayout)
            .addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
                override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                    // The offset is negative while the header scrolls up. At -700 the bar turns
                    // white; at -300 it stays translucent over the header image.
                    if (verticalOffset <= -600) { //扩展区域完全隐藏,状态栏区域高亮
                        setStatusBar(R.color.white)
                    } else {  //扩展区域显示,状态栏区域透明
                        setTranslucentForImageView(true, findViewById(R.id.relative_top))
                    }
                }
            })
    }
    private fun getInfo_2() {// 获取信息
        // The body carries the token, the current page and the profiled user; the reply arrives in
        // handler as USER_CENTER_CODE.
        val `object` = JSONObject()
        `object`.put("token", Share.getToken(this))
        `object`.put("page", page)
        `object`.put("user_id", user_id)
        HttpUtil.getInstance()
            .postJson(
                Config.USER_CENTER_URL,
                `object`.toString(),
                Config.USER_CENTER_CODE,
                "",
                handler
            )
        // The dialog is shown after the post is queued and dismissed in handler.
        loadingDialog!!.show()
    }
    private fun setStatus() {// 设置评论关注收藏点赞
        // type1, target_id and reply_uid must already be set by the caller; the reply arrives as
        // SET_FOLLOW_CODE and is applied using the same fields.
        val `object` = JSONObject()
        `object`.put("token", Share.getToken(this))
        `object`.put("type", type1)
        `object`.put("target_id", target_id)
        `object`.put("reply_uid", reply_uid)
        HttpUtil.getInstance()
            .postJson(
                Config.SET_FOLLOW_URL,
                `object`.toString(),
                Config.SET_FOLLOW_CODE,
                "",
                handler
            )
        loadingDialog!!.show()
    }

    private fun initAdapterForum() {
        // A new list instance means the old adapter's rows are dropped, and position indexes only
        // rows loaded after this call.
        collectList= arrayListOf()
        findViewById<RecyclerView>(R.id.recycler_list).layoutManager = LinearLayoutManager(
            this
        )
        // The row index comes from the clicked view's tag; only the linear_collection view
        // triggers a like request for that row's post id.
        adapter = CenterForumAdapter(this, collectList) { v ->
            position=v.tag.toString().toInt()
            when(v.id){
                R.id.linear_collection ->{
                    type1=2
                    target_id= collectList[position].id!!
                    setStatus()
                }
            }
        }
        findViewById<RecyclerView>(R.id.recycler_list).adapter = adapter
        // A plain item tap opens the post detail with the row's id; long presses are ignored.
        adapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                val intent=Intent(this@UserCenterActivity,ForumDetailActivity::class.java)
                intent.putExtra("id", collectList[position].id!!)
                startActivity(intent)
            }

            override fun onLongClick(position: Int) {}
        })
    }
    private fun initAdapterQue() {
        collectList1= arrayListOf()
        findViewById<RecyclerView>(R.id.recycler_list).layoutManager = LinearLayoutManager(
            this
        )
        // The click callback is empty, so question rows have no inner click actions; only the item
        // tap below opens a detail screen.
        adapter1 = CenterQuesAdapter(this, collectList1 as ArrayList<QuestionInfo?>) { v ->

        }
        findViewById<RecyclerView>(R.id.recycler_list).adapter = adapter1
        adapter1!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                val intent=Intent(this@UserCenterActivity,QusDetailActivity::class.java)
                // Opens the question detail with the row's id taken from collectList1.
                intent.putExtra("id", collectList1[position].id!!)
                startActivity(intent)
            }

            override fun onLongClick(position: Int) {}
        })
    }


    /**
     * Opens MyWuliuDetailActivity with the given value as its "id" extra.
     */
    private fun startIntent(i: Int) {
        val intent = Intent(this, MyWuliuDetailActivity::class.java)
        intent.putExtra("id", i)
        startActivity(intent)
    }

}
