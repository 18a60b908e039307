/*
 * Shows one forum post (author, time, image carousel, text, follow/like/collect state, counts and
 * at most three comments) and sends the user's actions to the hosting ForumDetailActivity. The
 * post comes from the secondary constructor or, after the system rebuilds the fragment, from the
 * JSON in its arguments. In onActivityCreated the refresh layout, comment adapter and banner are
 * set up before initData fills the views, because refreshInit dereferences mAdapter with !!. The
 * host sends new data back through onRefreshDetails, refreshInit and notichangeCommentAdapter.
 * Most buttons first check the stored token and open UserLoginAct when it is empty.
 */
package com.valtavia.wxl.petspro.ui.main.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.valtavia.wxl.petspro.Apps
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.ProV4Fragment
import com.valtavia.wxl.petspro.base.Share
import com.valtavia.wxl.petspro.info.ForumInfo
import com.valtavia.wxl.petspro.ui.main.activity.CommentActivity
import com.valtavia.wxl.petspro.ui.main.activity.ForumDetailActivity
import com.valtavia.wxl.petspro.ui.main.adapter.CommentAdapter
import com.valtavia.wxl.petspro.ui.user.act.UserCenterActivity
import com.valtavia.wxl.petspro.ui.user.act.UserLoginAct
import com.valtavia.wxl.petspro.utils.dialog.CommentReplyDialog
import com.valtavia.wxl.petspro.utils.dialog.InputDialog
import com.stx.xhb.androidx.transformers.Transformer
import com.wt.weiutils.image.ImagePagerActivity
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.ImageUtil

import kotlinx.android.synthetic.main.fragment_tie_details_image.*

/**
 * 帖子详情
 */
class TieDetailsImageFragment() : ProV4Fragment() {
    // The post being shown. It is replaced whenever refreshInit or onRefreshDetails runs, so click
    // handlers read whichever post was delivered last.
    lateinit var mTieDetails: ForumInfo
    // The post also goes into the arguments, from which a fragment rebuilt by the system takes it.
    constructor(details : ForumInfo) : this() {
        mTieDetails = details
        arguments = Bundle().apply { putString("details", Gson().toJson(details)) }
    }

    // The JSON is parsed only when the field is still unset, which happens when the no-argument
    // constructor was used. requireArguments throws if no arguments were set.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!::mTieDetails.isInitialized) mTieDetails = getGson().fromJson(requireArguments().getString("details"), ForumInfo::class.java)
    }
    // Stays null until initAdapterList runs, so refreshInit and notichangeCommentAdapter must not
    // be called before the view is set up.
    var mAdapter: CommentAdapter? = null
    // Image URLs in the same order as the banner items, so a banner tap at position n opens the
    // nth URL in the image pager.
    var listImg = ArrayList<String>();
    // The list handed to CommentAdapter. The comment click handlers look up entries here by the
    // position stored in the tapped view's tag.
    var collectList = ArrayList<ForumInfo.CommentBean>();//评论集合
    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Marks the view as created for the isPrepared check in loadData.
        isPrepared = true
        val view = inflater.inflate(R.layout.fragment_tie_details_image, null)
        return view;
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initRefreshLayout()
        initAdapterList()
        // initBanner registers the loadImage callback before initData calls setBannerData.
        initBanner()
        initData()
        text_add_comment.setOnClickListener {
            if (Share.getToken(activity!!) == ""){
                startActivity(Intent(activity!!,UserLoginAct::class.java))
                return@setOnClickListener
            }
            initEditView()
            // Called after initEditView because the dialog is created there on first use, and the
            // !! would throw before that.
            mInputDialog!!.setInitContent("");
        }
        linear_user_center.setOnClickListener {
            if (Share.getToken(activity!!) == ""){
                startActivity(Intent(activity!!,UserLoginAct::class.java))
                return@setOnClickListener
            }
            var intent = Intent(activity,UserCenterActivity::class.java);
            intent.putExtra("user_id",mTieDetails.uid);
            startActivity(intent);
        }
        //点击评论列表也可以进入评论界面
        text_comment_total.setOnClickListener {
            var intent = Intent(activity!!,CommentActivity::class.java);
            intent.putExtra("return_id",mTieDetails.id);
            intent.putExtra("type",1);
            intent.putExtra("reply_uid",mTieDetails.uid);
            intent.putExtra("is_self",mTieDetails.is_oneself);
            startActivity(intent);

        }
        commnet_layout.setOnClickListener {
            var intent = Intent(activity!!,CommentActivity::class.java);
            intent.putExtra("return_id",mTieDetails.id);
            intent.putExtra("type",1);
            intent.putExtra("reply_uid",mTieDetails.uid);
            intent.putExtra("is_self",mTieDetails.is_oneself);
            startActivity(intent);
        }
        collect_layout.setOnClickListener {
            if (Share.getToken(activity!!) == ""){
                startActivity(Intent(activity!!,UserLoginAct::class.java))
                return@setOnClickListener
            }
            (context as ForumDetailActivity).setStatus(3,mTieDetails.id,0 , 1);
        }
        fabulous_layout.setOnClickListener {
            if (Share.getToken(activity!!) == ""){
                startActivity(Intent(activity!!,UserLoginAct::class.java))
                return@setOnClickListener
            }
            (context as ForumDetailActivity).setStatus(2, mTieDetails.id,mTieDetails.uid,  1);
        }
        linear_flow.setOnClickListener {
            if (Share.getToken(activity!!) == ""){
                startActivity(Intent(activity!!,UserLoginAct::class.java))
                return@setOnClickListener
            }
            (context as ForumDetailActivity).setStatus(1,mTieDetails.uid,0, 1);
        }

    }

    // Stores the new post before checking for a view, so a later initData still shows it. The
    // refresh spinner stops here, not in the refresh listener.
    fun onRefreshDetails(details: ForumInfo){
        // The synthetic view reference is null when the fragment's view does not exist, so the
        // refresh indicator and views are only updated when there is one.
        mTieDetails = details;
        if (smartRefreshLayout==null)
            return;
        smartRefreshLayout.finishRefresh();
        initData();
    }

    private fun initRefreshLayout(){
        smartRefreshLayout.setEnableLoadMore(false);
        // Pulling down only asks the host to fetch again. The spinner keeps running until
        // onRefreshDetails calls finishRefresh.
        smartRefreshLayout.setOnRefreshListener{
            (context as ForumDetailActivity).getInfo();
        }
    }

    private fun initData(){
        ImageUtil.getInstance().loadRoundCircleImage(context,img_header,mTieDetails.user_head_icon);
        text_nickname.text = mTieDetails.username
        text_create_time.text = mTieDetails.create_time
        // A fresh list on each call keeps URLs from earlier loads from piling up. When imgarr is
        // null, listImg stays empty and the banner keeps whatever data it already had.
        listImg = ArrayList<String>();
        if (mTieDetails.imgarr!=null){
            for (i in 0 until mTieDetails.imgarr.size){
                listImg.add(mTieDetails.imgarr[i].imgurl);
            }
            xbanner.setBannerData(mTieDetails.imgarr);
        }
        text_content.text = mTieDetails.content;
        refreshInit(mTieDetails);
    }

    // Each flag is treated as set only when it equals 1, so null or any other value shows the
    // unfollowed, unliked or uncollected state.
    fun refreshInit(info: ForumInfo){
        mTieDetails = info;
        if (mTieDetails.is_oneself != null && mTieDetails.is_oneself == 1){
            // INVISIBLE, not GONE, keeps the follow area's space in the layout for the author's
            // own post.
            linear_flow.visibility = View.INVISIBLE;
        } else{
            linear_flow.visibility = View.VISIBLE;
            if (mTieDetails.is_follow != null &&mTieDetails.is_follow == 1){
                text_flow.text = "已关注";
                image_flow.visibility = View.GONE;
            } else{
                text_flow.text = "关注";
                image_flow.visibility = View.VISIBLE;
            }
        }
        if (mTieDetails.is_like != null && mTieDetails.is_like == 1)
            img_fabulous.setImageResource(R.drawable.forum_zan_green);
        else
            img_fabulous.setImageResource(R.drawable.forum_zan_gray);
        text_fabulous_num.text = "${mTieDetails.like_num}";
        if (mTieDetails.is_collect != null && mTieDetails.is_collect == 1)
            img_collect.setImageResource(R.drawable.collection_orange);
        else
            img_collect.setImageResource(R.drawable.forum_collection_not);
        text_collect_num.text = "${mTieDetails.collect_num}";
        text_commnet_num.text = "${mTieDetails.comment_num}"
        text_comment_total.text = "全部" + mTieDetails.comment_num + "条评论"
        // comment must not be null, since size is read directly.
        if (mTieDetails.comment.size == 0){
            tie_comment_empty.visibility = View.VISIBLE;
            recyclerView.visibility = View.GONE;
            comment_total_layout.visibility = View.GONE;
        } else{
            tie_comment_empty.visibility = View.GONE;
            recyclerView.visibility = View.VISIBLE;
            comment_total_layout.visibility = View.VISIBLE;
            var list = ArrayList<ForumInfo.CommentBean>();
            // Shows at most three comments: with 5 comments the first 3 are shown, with 2 both
            // are. The "全部…条评论" label uses comment_num, not the list size.
            if (mTieDetails.comment.size > 3){
                for (i in 0 until 3){
                    list.add(mTieDetails.comment[i]);
                }
            } else{
                list.addAll(mTieDetails.comment);
            }
            mAdapter!!.updateDataClear(list);
        }
    }

    private fun initBanner(){
        // A zero dimension hides the banner and skips all setup, which also avoids dividing by
        // zero below.
        if (mTieDetails.max_width == 0 || mTieDetails.max_height == 0){
            xbanner.visibility = View.GONE;
            return;
        }
        val width = mTieDetails.max_width;
        val height = mTieDetails.max_height;
        var lp = xbanner.layoutParams;
        lp.width = Apps.getPhoneWidth();
        // Keeps the image aspect ratio at full screen width by multiplying before dividing. For
        // example, 800x600 on a 1080-wide screen gives 1080 * 600 / 800 = 810.
        lp.height = Apps.getPhoneWidth() * height / width;
        xbanner.layoutParams = lp;
        xbanner.setPageTransformer(Transformer.Default);
        xbanner.setPageChangeDuration(1000) //切换动画速率
        xbanner.setAutoPalyTime(3000); //自动切换的时间间隔ms
        xbanner.setSlideScrollMode(1); //横向滑动显示的方式
        xbanner.setAllowUserScrollable(true);//允许用户滑动
        xbanner.setAutoPlayAble(true);
        xbanner.setPointsIsVisible(true);
        xbanner.setPointPosition(1);

        xbanner.loadImage { banner, item, view, position ->
            var bean = item as ForumInfo.ImgarrBean;
            ImageUtil.getInstance().loadRoundCircleImage(context,view as ImageView,bean.imgurl);
        };
        xbanner.setOnItemClickListener { banner, model, view, position ->
            imageBrower(position,listImg);
        }
    }

    // Passes the URL list and the start index under the extra keys image_urls and image_index.
    protected fun imageBrower(position: Int, urls2: ArrayList<String>) {
        val intent = Intent(context, ImagePagerActivity::class.java)
        intent.putExtra("image_urls", urls2)
        intent.putExtra("image_index", position)
        startActivity(intent)
    }

    override fun onResume() {
        super.onResume()
        loadData()
    }

    override fun loadData() {
        if (!isPrepared || isVisable){
            return
        }

    }

    private fun initAdapterList() {
        collectList = ArrayList<ForumInfo.CommentBean>();
        recyclerView.setLayoutManager(LinearLayoutManager(activity));
        // Each row's click listener reads the row index from the tapped view's tag into the
        // position field, then acts according to the view's id.
        mAdapter = CommentAdapter(activity!!, collectList,
            View.OnClickListener { v: View ->
                position = v.getTag().toString().toInt();
                when(v.id){
                    // Passes the comment's id and its list position to the host so it can delete
                    // that row.
                    R.id.img_del -> {
                        if (Share.getToken(activity!!) == ""){
                            startActivity(Intent(activity!!,UserLoginAct::class.java))
                            return@OnClickListener;
                        }
                        (context as ForumDetailActivity).commentDelete(collectList[position].id,position);
                    }
                    R.id.text_reply_num -> {
                        if (Share.getToken(activity!!) == ""){
                            startActivity(Intent(activity!!,UserLoginAct::class.java))
                            return@OnClickListener;
                        }

                        var dialog = CommentReplyDialog(context);
                        dialog.setCanceledOnTouchOutside(false);
                        // this is the fragment here, because a SAM-constructor lambda does not
                        // rebind this.
                        dialog.fragment = this
                        dialog.show()
                        // The content and selected comment are set after show().
                        dialog.setInitContent("");
                        dialog.setSelectCommentInfo(collectList[position])
                    }
                    R.id.fabulous_layout -> {
                        if (Share.getToken(activity!!) == ""){
                            startActivity(Intent(activity!!,UserLoginAct::class.java))
                            return@OnClickListener;
                        }

                        (context as ForumDetailActivity).setStatus(4,collectList[position].id,collectList[position].uid,position);
                    }
                }
            });

        recyclerView.setAdapter(mAdapter);
        mAdapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
            }

            override fun onLongClick(position: Int) {
            }
        })
    }

    // Lets the host redraw the comment rows after changing their data. mAdapter must already
    // exist.
    fun notichangeCommentAdapter(){
        mAdapter!!.notifyDataSetChanged();
    }

    var mInputDialog: InputDialog? = null;
    private fun initEditView(){
        // The dialog is created once and reused. Its callback reads mTieDetails when it is called,
        // so a comment goes to whichever post is current.
        if (mInputDialog == null) {
            mInputDialog = InputDialog(context,  object : InputDialog.OnClick {
                override fun click(content: String?) {
                    // A null content leaves the dialog open and sends nothing.
                    if (content != null){
                        mInputDialog!!.dismiss();
                        (context as ForumDetailActivity).onAddCommentAction(1,0,mTieDetails.uid,0,mTieDetails.id,content)
                    }
                }
            });
        }
        // Applied on every call so the keyboard opens each time the dialog is shown again.
        mInputDialog!!.setCanceledOnTouchOutside(true)
        // 获取dialog window 对象
        val window: Window = mInputDialog!!.window!!
        // 启动时，打开软件盘
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        // 显示对话框，并显示软键盘
        mInputDialog!!.show()
    }
    // Row index of the last tapped comment view. Each tap overwrites it before the comment lookups
    // in the click handler.
    var position = 0;
    override fun handler(msg: Message) {

    }
}
