/*
 * Loads one forum post by id, shows it in an image or a video detail fragment, and sends the
 * post's actions to the server: delete, comment, comment delete, and follow, like, collect or
 * comment like. Each request is posted through HttpUtil with a result code and this activity's
 * handler, and handler() dispatches on msg.what, dismisses the loading dialog and, on code 200,
 * updates info and the visible fragment. setStatus and commentDelete store type1 and position, and
 * handler reads them back when the reply arrives, so each reply is read with the values from the
 * latest call.
 */
package com.valtavia.wxl.petspro.ui.main.activity

import android.content.Intent
import android.os.Message
import android.view.View

import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.base.ProActivity
import com.valtavia.wxl.petspro.base.ProV4Fragment
import com.valtavia.wxl.petspro.base.Share
import com.valtavia.wxl.petspro.info.ForumInfo
import com.valtavia.wxl.petspro.ui.main.fragment.TieDetailsImageFragment
import com.valtavia.wxl.petspro.ui.main.fragment.TieDetailsVideoFragment
import com.valtavia.wxl.petspro.ui.user.act.UserLoginAct
import com.valtavia.wxl.petspro.utils.dialog.TipsDeleteDialog
import com.wt.weiutils.utils.HttpUtil
import kotlinx.android.synthetic.main.ui_forum_detail.*

import org.json.JSONObject

class ForumDetailActivity: ProActivity() {
    /**
     * Post id taken from the intent extra "id" (0 when the extra is absent) and sent with the
     * detail and delete requests.
     */
    var id = 0
    /**
     * Assigned only by a successful detail reply, so the comment and status reply branches depend
     * on the post having loaded first.
     */
    lateinit var info: ForumInfo
    var mImgDetailsFragment: TieDetailsImageFragment? = null
    var mVideoDetailsFragment: TieDetailsVideoFragment? = null
    /**
     * Written by setStatus and read in handler to tell which toggle a SET_FOLLOW reply belongs to.
     */
    var type1 = 0
    var target_id = 0
    var reply_uid = 0
    /**
     * Holds either a comment index (commentDelete, comment like) or the value that picks the
     * fragment to refresh (setStatus types 1 to 3), depending on the last call.
     */
    var position = 0
    override fun setContentView(): Int {
        return R.layout.ui_forum_detail
    }

    override fun initView() {

    }

    override fun initData() {
        setStatusBar(R.color.white)
        id = intent.getIntExtra("id",0)
        titleBar!!.setTitle("详情")
        // A screen rebuilt by the system already holds the post's fragment, which is shown again.
        mImgDetailsFragment = supportFragmentManager.findFragmentById(R.id.content_container) as? TieDetailsImageFragment
        mVideoDetailsFragment = supportFragmentManager.findFragmentById(R.id.content_container) as? TieDetailsVideoFragment
    }

    override fun initListener() {
        image_back.setOnClickListener { finish() }
        image_delete.setOnClickListener {
            if(Share.getToken(this) == ""){
                startActivity(Intent(this,UserLoginAct::class.java))
            }else{
                val dialog = TipsDeleteDialog(getContext()) { view ->
                    when (view!!.id) {//底部删除条的删除、取消按钮
                        R.id.tv_confirm -> {
                            postDelete()
                        }
                    }
                }
                dialog.show()
                dialog.setTipsTitle("温馨提示")
                dialog.setCancelText("取消")
                dialog.setConfirmText("确定")
                dialog.setTips("确定要删除该条帖子吗？")
            }
        }
    }

    override fun handler(msg: Message) {
        // Every result code is read as a String body, so each branch parses the same kind of JSON
        // reply.
        val result = msg.obj as String
        when (msg.what) {
            Config.FORUM_DETAIL_CODE -> {
                getLoadingDialog()!!.dismiss()
                val json = JSONObject(result)
                // optInt gives 0 when "code" is missing, so such a reply counts as a failure, but
                // the loading dialog has already been dismissed.
                if (json.optInt("code") == 200) {
                    val data = json.optString("data")
                    info = getGson()!!.fromJson(data,ForumInfo::class.java)
                    // An empty video string selects the image layout and shows relative_top, and
                    // any other value hides it and uses the video fragment.
                    if(info.video == ""){
                        relative_top.visibility = View.VISIBLE

                        // The first reply adds the fragment, and later reloads from onResume show
                        // the existing one and pass it the new info, so fragments don't pile up in
                        // the container.
                        if(mImgDetailsFragment == null){
                            mImgDetailsFragment = TieDetailsImageFragment(info)
                            addContainerFragement(R.id.content_container,mImgDetailsFragment!!)
                        }else{
                            showContainerFragement(mImgDetailsFragment!!)
                            mImgDetailsFragment!!.onRefreshDetails(info)
                        }

                    }else{
                        relative_top.visibility = View.GONE
                        if(mVideoDetailsFragment == null){
                            mVideoDetailsFragment = TieDetailsVideoFragment(info)
                            addContainerFragement(R.id.content_container,mVideoDetailsFragment!!)
                        }else{
                            showContainerFragement(mVideoDetailsFragment!!)
                            mVideoDetailsFragment!!.onRefreshDetails(info)
                        }

                    }

                    // The delete icon is only ever made visible here, for the post's own author
                    // (is_oneself == 1).
                    if(info.is_oneself == 1){
                        image_delete.visibility = View.VISIBLE
                    }

                }
            }
            //发表评论
            Config.ADD_COMMENT_CODE -> {
                getLoadingDialog()!!.dismiss()
                val json = JSONObject(result)
                if (json.optInt("code") == 200) {
                    // After a comment is added the whole post is fetched again, so the new comment
                    // appears with the server's data.
                    getInfo()
                }
            }
            //删除帖子
            Config.FORUM_DELETE_CODE -> {
                getLoadingDialog()!!.dismiss()
                val json = JSONObject(result)
                if (json.optInt("code") == 200) {
                    finish()
                }
            }
            //删除评论
            Config.COMMENT_DELETE_CODE ->{
                getLoadingDialog()!!.dismiss()
                val json = JSONObject(result)
                if (json.optInt("code") == 200) {
                    // position, set by commentDelete, indexes the comment list, and the count
                    // drops by one, e.g. comment_num 5 becomes 4, before the image fragment is
                    // redrawn.
                    info!!.comment.removeAt(position)
                    val num = info!!.comment_num!! - 1
                    info!!.comment_num = num
                    mImgDetailsFragment!!.refreshInit(info)
                }
            }
            //加关注、点赞评论、收藏、点赞
            Config.SET_FOLLOW_CODE -> {
                getLoadingDialog()!!.dismiss()
                val json = JSONObject(result)
                if (json.optInt("code") == 200) {
                    // Type 4 toggles a comment like in collectList[position]: status 2 becomes 1
                    // with click_count + 1, e.g. 2/3 becomes 1/4, and any other status, null
                    // included, becomes 2 with click_count - 1.
                    if(type1 == 4){
                        val temporary = mImgDetailsFragment!!.collectList[position] as ForumInfo.CommentBean
                        if(temporary.click_status != null && temporary.click_status == 2){
                            (mImgDetailsFragment!!.collectList[position] as ForumInfo.CommentBean).click_status = 1
                            val click_count = mImgDetailsFragment!!.collectList[position] as ForumInfo.CommentBean
                            click_count.click_count = click_count.click_count!! + 1
                        }else{
                            (mImgDetailsFragment!!.collectList[position] as ForumInfo.CommentBean).click_status = 2
                            val click_count = mImgDetailsFragment!!.collectList[position] as ForumInfo.CommentBean
                            click_count.click_count = click_count.click_count!! - 1
                        }
                        // The "notify" payload asks the adapter for a partial rebind of that one
                        // row.
                        mImgDetailsFragment!!.mAdapter!!.notifyItemChanged(position,"notify")
                    }else if (type1 == 3) {
                        //帖子收藏
                        if (info!!.is_collect == 0) {
                            info!!.is_collect = 1
                            info!!.collect_num = info!!.collect_num!! + 1
                        } else {
                            info!!.is_collect = 0
                            info!!.collect_num = info!!.collect_num!! - 1
                        }
                        // Here position is a selector passed by the caller, not a list index: 1
                        // refreshes the image fragment, and any other value refreshes the video
                        // fragment.
                        if(position == 1) {//图片视频
                            mImgDetailsFragment!!.refreshInit(info)
                        }else{
                            mVideoDetailsFragment!!.onRefreshDetails(info)
                        }
                    }else if (type1 == 2) {
                        //帖子点赞
                        if (info!!.is_like == 0) {
                            info!!.is_like = 1
                            info!!.like_num = info!!.like_num!! + 1
                        } else {
                            info!!.is_like = 0
                            info!!.like_num = info!!.like_num!! - 1
                        }
                        if(position == 1) {//图片视频
                            mImgDetailsFragment!!.refreshInit(info)
                        }else{
                            mVideoDetailsFragment!!.onRefreshDetails(info)
                        }
                    }else if (type1 == 1) {//帖子关注
                        // Follow flips is_follow between 0 and 1 and keeps no counter.
                        if (info!!.is_follow == 0) {
                            info!!.is_follow = 1
                        } else {
                            info!!.is_follow = 0
                        }
                        if(position == 1) {//图片视频
                            mImgDetailsFragment!!.refreshInit(info)
                        }else{
                            mVideoDetailsFragment!!.onRefreshDetails(info)
                        }
                    }
                }
            }
        }
    }


    /*详情*/
    fun getInfo() {
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("id", id)
        // The reply comes back asynchronously to handler under FORUM_DETAIL_CODE, where the
        // loading dialog shown next is dismissed.
        HttpUtil.getInstance().postJson(Config.FORUM_DETAIL_URL, json.toString(), Config.FORUM_DETAIL_CODE, "", handler)
        getLoadingDialog()!!.show()
    }
    override fun onResume() {
        super.onResume()
        // onResume runs on the first start too, so the first fetch of the post happens here and it
        // reloads each time the screen comes back.
        getInfo()
    }


    /*删除*/
    fun postDelete(){
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("id",id)
        // A code 200 reply closes the activity in handler.
        HttpUtil.getInstance().postJson(Config.FORUM_DELETE_URL, json.toString(), Config.FORUM_DELETE_CODE, "", handler)
        getLoadingDialog()!!.show()
    }

    /*评论删除*/
    fun commentDelete(comment_id:Int,position:Int){
        // Stored so the reply branch removes the same index from info.comment.
        this.position = position
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("comment_id",comment_id)
        HttpUtil.getInstance().postJson(Config.COMMENT_DELETE_URL, json.toString(), Config.COMMENT_DELETE_CODE, "", handler)
        getLoadingDialog()!!.show()
    }


    /*评论、回复*/
    fun onAddCommentAction(type:Int,pid:Int,reply_uid:Int,xt_pid:Int,return_id:Int,content:String){
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("type",type)
        json.put("pid",pid)
        json.put("return_id",return_id)
        json.put("content",content)
        json.put("reply_uid",reply_uid)
        json.put("xt_pid",xt_pid)
        // The reply is only checked for code 200 and then triggers getInfo, so no local comment
        // list is edited here.
        HttpUtil.getInstance().postJson(Config.ADD_COMMENT_URL, json.toString(), Config.ADD_COMMENT_CODE, "", handler)
        getLoadingDialog()!!.show()
    }


    /*关注、点赞、收藏、点赞评论*/
    fun setStatus(type:Int,target_id:Int,reply_uid:Int,position:Int){
        // All four values are stored before sending, and a second call before the first reply
        // overwrites them, so that reply is then read with the later type and position.
        this.type1 = type
        this.target_id = target_id
        this.reply_uid = reply_uid
        this.position = position
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("type",type1)
        json.put("target_id",target_id)
        json.put("reply_uid",reply_uid)
        HttpUtil.getInstance().postJson(Config.SET_FOLLOW_URL, json.toString(), Config.SET_FOLLOW_CODE, "", handler)
        getLoadingDialog()!!.show()
    }



    /**
     * add puts the fragment on top of whatever the container already holds, and commit() schedules
     * the transaction instead of running it at once.
     */
    fun addContainerFragement(layout: Int,fragment: ProV4Fragment?){
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(layout,fragment!!)
        transaction.commit()
    }
    /**
     * replace removes the fragments already in the container before adding this one.
     */
    fun replaceContainerFragement(layout:Int,fragment: ProV4Fragment?){
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(layout,fragment!!)
        transaction.commit()
    }
    /**
     * show only makes an already added, hidden fragment visible again and does not attach a new
     * one.
     */
    fun showContainerFragement(fragment: ProV4Fragment?){
        val transaction = supportFragmentManager.beginTransaction()
        transaction.show(fragment!!)
        transaction.commit()
    }
    /**
     * The fragment is taken out of the manager and has to be added again before show() can display
     * it.
     */
    fun removeContainerFragement(fragment: ProV4Fragment?){
        val transaction = supportFragmentManager.beginTransaction()
        transaction.remove(fragment!!)
        transaction.commit()
    }
}
