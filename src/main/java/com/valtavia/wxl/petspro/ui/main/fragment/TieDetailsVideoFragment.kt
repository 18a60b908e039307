/*
 * Shows one forum post that has a video: it plays the post's video in a looping player, fills in
 * the author, the text and the like, collect and comment counters, and routes taps to login, the
 * user page, the comment screen or the hosting ForumDetailActivity. The post arrives through the
 * secondary constructor and is also stored as JSON in the arguments, so onCreate can restore it
 * when the system rebuilds the fragment through the empty constructor. onActivityCreated starts
 * the player, then fills the views, then wires the listeners. The activity can later redraw the
 * counters through onRefreshDetails. The player is paused in onPause, resumed in onResume and
 * released in onDestroyView.
 */
package com.valtavia.wxl.petspro.ui.main.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.gson.Gson
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.ProV4Fragment
import com.valtavia.wxl.petspro.base.Share
import com.valtavia.wxl.petspro.info.ForumInfo
import com.valtavia.wxl.petspro.ui.main.activity.CommentActivity
import com.valtavia.wxl.petspro.ui.main.activity.ForumDetailActivity
import com.valtavia.wxl.petspro.ui.main.video.controller.DefultVideoController
import com.valtavia.wxl.petspro.ui.main.video.view.TieCustomBottomView
import com.valtavia.wxl.petspro.ui.user.act.UserCenterActivity
import com.valtavia.wxl.petspro.ui.user.act.UserLoginAct
import com.valtavia.wxl.petspro.utils.dialog.TipsDeleteDialog
import com.wt.weiutils.utils.ImageUtil
import com.yc.video.controller.BaseVideoController
import com.yc.video.ui.view.InterControlView
import kotlinx.android.synthetic.main.fragment_tie_details_video.*

class TieDetailsVideoFragment() : ProV4Fragment() {

    // Set either by the secondary constructor or by onCreate; reading it before one of them runs
    // throws, because it is lateinit.
    lateinit var mTieDetails: ForumInfo

    // The post also goes into the arguments, from which a fragment rebuilt by the system takes it.
    constructor(details: ForumInfo) : this() {
        mTieDetails = details
        arguments = Bundle().apply { putString("details", Gson().toJson(details)) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs only when the secondary constructor did not set the field, which is the case after
        // the system rebuilds the fragment, and restores the post from the "details" JSON string.
        if (!::mTieDetails.isInitialized) mTieDetails = getGson().fromJson(requireArguments().getString("details"), ForumInfo::class.java)
    }

    override fun handler(msg: Message) {
        val s = msg.obj as String
        when (msg.what) {
        }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Marks the fragment as prepared before the layout is inflated, so isPrepared() is already
        // true when loadData runs from onResume.
        setPrepared(true)
        return inflater.inflate(R.layout.fragment_tie_details_video, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // When the post's video URL is empty, initVideoPlayer only shows a toast, but initData and
        // the listeners below still run.
        initVideoPlayer()
        initData()
        setTranslucentForImageView(true, toolbar)

        // An empty token counts as logged out, so this handler and most of the others open the
        // login screen instead of acting. This button follows the author: setStatus gets code 1
        // and the author's uid, while like and collect pass the post id.
        img_collection.setOnClickListener {
            if (Share.getToken(activity!!) == "") {
                startActivity(Intent(activity!!, UserLoginAct::class.java))
                return@setOnClickListener
            }
            (context as ForumDetailActivity).setStatus(1, mTieDetails!!.uid, 0, 2)
        }

        // The avatar and the username below open the same UserCenterActivity page for the author's
        // uid, and both require a login.
        img_header.setOnClickListener {
            if (Share.getToken(activity!!) == "") {
                startActivity(Intent(activity!!, UserLoginAct::class.java))
                return@setOnClickListener
            }
            startActivity(Intent(activity as Context, UserCenterActivity::class.java).putExtra("user_id", mTieDetails!!.uid))
        }

        text_username.setOnClickListener {
            if (Share.getToken(activity!!) == "") {
                startActivity(Intent(activity!!, UserLoginAct::class.java))
                return@setOnClickListener
            }
            startActivity(Intent(activity as Context, UserCenterActivity::class.java).putExtra("user_id", mTieDetails!!.uid))
        }

        // Likes the post: setStatus gets code 2 with the post id; the new counts come back through
        // onRefreshDetails.
        fabulous_layout.setOnClickListener {
            if (Share.getToken(activity!!) == "") {
                startActivity(Intent(activity!!, UserLoginAct::class.java))
                return@setOnClickListener
            }
            (context as ForumDetailActivity).setStatus(2, mTieDetails!!.id, 0, 2)
        }

        // Closes the whole host activity, not just this fragment.
        img_back.setOnClickListener {
            activity!!.finish()
        }

        // Collects the post: setStatus gets code 3 with the post id.
        collect_layout.setOnClickListener {
            if (Share.getToken(activity!!) == "") {
                startActivity(Intent(activity!!, UserLoginAct::class.java))
                return@setOnClickListener
            }
            (context as ForumDetailActivity).setStatus(3, mTieDetails!!.id, 0, 2)
        }

        // Needs no login. Sends the post id as return_id, type 1, the author's uid as reply_uid,
        // and is_oneself so the comment screen knows whether the viewer wrote the post.
        comment_layout.setOnClickListener {
            startActivity(Intent(activity!!, CommentActivity::class.java).putExtra("return_id", mTieDetails!!.id).putExtra("type", 1).putExtra("reply_uid", mTieDetails!!.uid).putExtra("is_self", mTieDetails!!.is_oneself))
        }

        // Reachable only on the viewer's own posts, because initData shows img_delete only when
        // is_oneself is 1.
        img_delete.setOnClickListener {
            if (Share.getToken(activity!!) == "") {
                startActivity(Intent(activity!!, UserLoginAct::class.java))
                return@setOnClickListener
            }
            // Only the tv_confirm button triggers postDelete; any other view passed to click does
            // nothing here.
            TipsDeleteDialog(context!!, object : TipsDeleteDialog.OnClick {
                override fun click(view: View?) {
                    if (view!!.id == R.id.tv_confirm) {
                        (context as ForumDetailActivity).postDelete()
                    }
                }
            }).apply {
                show()
                setTipsTitle("温馨提示")
                setCancelText("取消")
                setConfirmText("确定")
                setTips("确定要删除该条帖子吗？")
            }
        }
    }

    fun initData() {

        if (null == mTieDetails) {
            return
        }

        // Reads the post through the lateinit field, so it must run after the constructor or
        // onCreate has set it.
        ImageUtil.getInstance().loadRoundCircleImage(context, img_header, mTieDetails!!.user_head_icon)
        text_username.text = mTieDetails!!.username
        text_content.text = mTieDetails!!.content

        // Only the value 1 counts as liked; 0 or any other value shows the white icon. Unlike
        // onRefreshDetails, this uses the blue liked icon.
        if (mTieDetails!!.is_like == 1) {
            img_fabulous.setImageResource(R.mipmap.icon_post_like_blue)
        } else {
            img_fabulous.setImageResource(R.mipmap.pic_fabulous_white_normal)
        }
        text_fabulous_num.text = "${mTieDetails!!.like_num}"

        if (mTieDetails!!.is_collect == 1) {
            img_collect.setImageResource(R.drawable.collection_orange)
        } else {
            img_collect.setImageResource(R.mipmap.pic_collect_white)
        }
        text_collect_num.text = "${mTieDetails!!.collect_num}"

        text_comment_num.text = "${mTieDetails!!.comment_num}"

        // On the viewer's own post the follow button is INVISIBLE, so it keeps its space in the
        // layout, and delete is shown. On other posts delete is GONE and the follow icon reflects
        // is_follow.
        if (mTieDetails!!.is_oneself == 1) {
            img_delete.visibility = View.VISIBLE
            img_collection.visibility = View.INVISIBLE
        } else {
            img_delete.visibility = View.GONE
            img_collection.visibility = View.VISIBLE
            if (mTieDetails!!.is_follow == 1) {
                img_collection.setImageResource(R.mipmap.pic_tie_video_collection_true)
            } else {
                img_collection.setImageResource(R.mipmap.pic_tie_video_collection_false)
            }
        }

    }

    // Redraws only the counters and icons from the given post; mTieDetails is not replaced, so the
    // click handlers keep using the ids of the first post, and the delete button, avatar and text
    // are not touched.
    fun onRefreshDetails(details: ForumInfo) {
        // The synthetic views are null while the fragment has no view, so nothing is refreshed.
        if (img_fabulous == null) return

        if (details!!.is_like == 1) {
            img_fabulous.setImageResource(R.drawable.forum_zan_green)
        } else {
            img_fabulous.setImageResource(R.mipmap.pic_fabulous_white_normal)
        }
        text_fabulous_num.text = "${details!!.like_num}"

        if (details!!.is_collect == 1) {
            img_collect.setImageResource(R.drawable.collection_orange)
        } else {
            img_collect.setImageResource(R.mipmap.pic_collect_white)
        }
        text_collect_num.text = "${details!!.collect_num}"

        text_comment_num.text = "${details!!.comment_num}"

        if (details!!.is_oneself == 1) {
            img_collection.visibility = View.INVISIBLE
        } else {
            img_collection.visibility = View.VISIBLE
            if (details!!.is_follow == 1) {
                img_collection.setImageResource(R.mipmap.pic_tie_video_collection_true)
            } else {
                img_collection.setImageResource(R.mipmap.pic_tie_video_collection_false)
            }
        }

    }


    //播放器属性
    private fun initVideoPlayer() {

        // An empty URL stops here, before any controller is built, so the player stays
        // unconfigured for this post.
        var defaultUrl = mTieDetails!!.video
        if (defaultUrl.isEmpty()) {
            showShortToast(activity!!, "视频地址有误")
            return
        }
        val controller = context?.let { DefultVideoController(it) }
        controller!!.setEnableOrientation(false)
        // Takes the controller's own title and bottom views off the player and puts
        // TieCustomBottomView in their place.
        controller!!.removeControlComponent(controller!!.titleView as InterControlView)
        controller!!.removeControlComponent(controller!!.bottomView as InterControlView)
        controller!!.addControlComponent(TieCustomBottomView(activity!!) as InterControlView)
        videoView.setController(controller as BaseVideoController)
        videoView.setScreenScaleType(0)
        // Looping is on, so the video restarts by itself, and the progress bar below wraps back to
        // the start each time.
        videoView.setLooping(true)
        videoView.setUrl(defaultUrl)
        videoView.start()

        //设置播放进度回调
        controller!!.setProgressListener { duration, current ->
            if (duration > 0) {
                // Skipped while duration is not positive, so the bar never gets a max of 0. With
                // duration 60000 and current 15000 the bar is a quarter full, in whatever unit the
                // callback reports.
                video_curt_progress.setMax(duration)
                video_curt_progress.setProgress(current)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // The synthetic view is null while the fragment has no view, so the pause only runs while
        // the layout exists.
        if (videoView != null) {
            videoView.pause()
        }
    }

    override fun onDestroyView() {
        if (videoView != null) {
            // Frees the player before super.onDestroyView drops the view references; after that
            // the synthetic videoView would be null.
            videoView.release()
        }
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Continues the playback that onPause stopped.
        videoView.resume()
        loadData()

    }

    override fun loadData() {
        if (isPrepared() && !isVisable()) {
        }
    }

}
