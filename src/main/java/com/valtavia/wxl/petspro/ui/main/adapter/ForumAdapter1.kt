/*
 * Binds ForumInfo posts into item_forum1 rows of a RecyclerView built on BaseAdapter. onCreateView
 * inflates the row, VH stores its child views, and onBindViewHolder fills them from the post at
 * that position. It fills text, the avatar, follow and like state, a video cover when one exists
 * and a fresh set of photo thumbnails. The follow, user-centre and collection areas are tagged
 * with the position and share the constructor's listener. onUpdateHolder redraws only the follow,
 * like and like-count views, and thumbnail taps launch ImagePagerActivity through imageBrower.
 */
package com.valtavia.wxl.petspro.ui.main.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.photopicker.widget.BGAImageView

import com.google.android.flexbox.FlexboxLayout
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.info.ForumInfo
import com.wt.weiutils.assets.BoldTextView
import com.wt.weiutils.assets.MediumTextView
import com.wt.weiutils.base.BaseAdapter
import com.wt.weiutils.image.ImagePagerActivity
import com.wt.weiutils.utils.ImageUtil

//论坛
class ForumAdapter1:BaseAdapter<ForumInfo> {

    /**
     * BaseAdapter keeps this listener, and onBindViewHolder sets it on several areas, so the
     * listener tells them apart by view and finds the item through the Int tag.
     */
    constructor(context: Context,
                list: ArrayList<ForumInfo>,
                click: View.OnClickListener) : super(context, list, click) {
    }

    inner class VH : RecyclerView.ViewHolder{

        /**
         * Finds every child once when the holder is created, so later binds of the recycled row
         * only set values.
         */
        constructor(view:View) : super(view) {
            image_head=view.findViewById(R.id.image_head)
            text_nick_name=view.findViewById(R.id.text_nick_name)
            text_create_time=view.findViewById(R.id.text_create_time)
            image_flow=view.findViewById(R.id.image_flow)
            text_flow=view.findViewById(R.id.text_flow)
            text_forum_content=view.findViewById(R.id.text_forum_content)
            text_zan_num=view.findViewById(R.id.text_zan_num)
            text_comment_num=view.findViewById(R.id.text_comment_num)
            image_collection=view.findViewById(R.id.image_collection)
            image_video=view.findViewById(R.id.image_video)
            linear_user_center=view.findViewById(R.id.linear_user_center)
            linear_collection=view.findViewById(R.id.linear_collection)
            linear_flow=view.findViewById(R.id.linear_flow)
            flex_photo=view.findViewById(R.id.flex_photo)
            relative_video=view.findViewById(R.id.relative_video)
        }
        val image_head:BGAImageView
        val text_nick_name:BoldTextView
        val text_create_time:MediumTextView
        val image_flow:ImageView
        val text_flow:BoldTextView
        val text_forum_content:MediumTextView
        val text_zan_num:MediumTextView
        val text_comment_num:MediumTextView
        val image_collection:ImageView
        val image_video:BGAImageView
        val linear_user_center:LinearLayout
        val linear_collection:LinearLayout
        val linear_flow:LinearLayout
        //图片
        val flex_photo:FlexboxLayout
        val relative_video:RelativeLayout
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        var h=holder as VH
        var info = list.get(position)
        h.text_forum_content.text = info.content
        h.text_nick_name.text = info.username
        h.text_create_time.text = info.create_time
        // The empty-string prefix converts the number to text, which keeps setText from reading it
        // as a resource id.
        h.text_comment_num.text = "" + info.comment_num
        h.text_zan_num.text = "" + info.like_num
        ImageUtil.getInstance()
            .loadRoundCircleImage(context, h.image_head, info.user_head_icon)
        // Own posts, marked by exactly 1, hide the follow area; any other value shows it with a
        // click handler.
        if (info.is_oneself != 1) {
            h.linear_flow.visibility = View.VISIBLE
            h.linear_flow.tag = position
            h.linear_flow.setOnClickListener(click)
        } else {
            h.linear_flow.visibility = View.GONE
        }
            // The user-centre area is tagged and wired for every post, own or not.
            h.linear_user_center.tag = position
            h.linear_user_center.setOnClickListener(click)
        //是否关注
        if (info.is_follow != 1) {
            h.image_flow.visibility = View.VISIBLE
            h.text_flow.text = "关注"
        } else {
            h.image_flow.visibility = View.GONE
            h.text_flow.text = "已关注"
        }
        //是否点赞
        if (info.is_like != 1) {
            h.image_collection.setImageResource(R.drawable.forum_zan_gray)
        } else {
            h.image_collection.setImageResource(R.drawable.forum_zan_green)
        }
        //图片
        if (info.imgarr.size == 0) {
            h.flex_photo.visibility = View.GONE
        } else {
            h.flex_photo.visibility = View.VISIBLE
        }
        //视频
        if (info.video.equals("")) {
            h.relative_video.visibility = View.GONE
        } else {
            h.relative_video.visibility = View.VISIBLE
            ImageUtil.getInstance().loadRoundCircleImage(
                context, h.image_video, info.video
            )
        }
        h.linear_collection.tag = position
        h.linear_collection.setOnClickListener(click)
        // Clears thumbnails left from the post this recycled holder showed before, so only the
        // current post's photos appear.
        h.flex_photo.removeAllViews()
        val listImg = ArrayList<String>()
        // For imgarr of size 3, this adds three thumbnails tagged 0, 1 and 2, and listImg ends
        // with three urls in the same order.
        for (i in 0 until info.imgarr.size) {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.item_photo, null)
            ImageUtil.getInstance().loadRoundCircleImage(context, view.findViewById<BGAImageView>(R.id.image_add), info.imgarr.get(i).imgurl)
            view.findViewById<BGAImageView>(R.id.image_add).tag = i
            listImg.add(info.imgarr.get(i).imgurl)
            view.findViewById<BGAImageView>(R.id.image_add).setOnClickListener{
                // The tag is read when tapped, giving the thumbnail's own index and the full list
                // built by the loop.
                imageBrower(view.findViewById<BGAImageView>(R.id.image_add).tag
                    .toString().toInt(), listImg) }
            h.flex_photo.addView(view)//新增图片
        }
    }
    /**
     * @Description:
     * 图片浏览
     */
    protected fun imageBrower(position: Int, urls2:ArrayList<String>) {
        // ImagePagerActivity receives the urls under image_urls and the index to show first under
        // image_index.
        val intent = Intent(context, ImagePagerActivity::class.java)
        intent.putExtra("image_urls", urls2)
        intent.putExtra("image_index", position)
        context.startActivity(intent)
    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The parent supplies layout params without attaching the view, which RecyclerView does
        // itself.
        var view = inflater.inflate(R.layout.item_forum1, parent,false)
        return VH(view)
    }

    /**
     * Updates only follow, like and like-count views, without reading payloads, so it is cheaper
     * than a full bind and leaves text, images and photos as they were.
     */
    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        var h=holder as VH
        var info = list.get(position)
        //是否关注
        if (info.is_follow != 1) {
            h.image_flow.visibility = View.VISIBLE
            h.text_flow.text = "关注"
        } else {
            h.image_flow.visibility = View.GONE
            h.text_flow.text = "已关注"
        }
        //是否点赞
        if (info.is_like != 1) {
            h.image_collection.setImageResource(R.drawable.forum_zan_gray)
        } else {
            h.image_collection.setImageResource(R.drawable.forum_zan_green)
        }
        h.text_zan_num.text = "" + info.like_num
    }
}
