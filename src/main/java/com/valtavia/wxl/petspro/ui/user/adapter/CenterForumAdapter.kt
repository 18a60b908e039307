/*
 * Renders forum posts as RecyclerView rows with author, text, counts, a like state, an optional
 * video cover and a wrapping grid of photos. onCreateView inflates item_center_forum into a VH
 * holder. onBindViewHolder does the full bind and rebuilds the photo grid on every call, while
 * onUpdateHolder redraws only the like icon and like count from the same list entry. Taps on
 * linear_collection go to the click listener passed in, identified by the row position stored as a
 * tag. Photo taps open ImagePagerActivity through imageBrower.
 */
package com.valtavia.wxl.petspro.ui.user.adapter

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
import com.valtavia.wxl.petspro.info.CenterInfo
import com.wt.weiutils.assets.BoldTextView
import com.wt.weiutils.assets.MediumTextView
import com.wt.weiutils.base.BaseAdapter
import com.wt.weiutils.image.ImagePagerActivity
import com.wt.weiutils.utils.ImageUtil

import java.io.Serializable
import java.util.ArrayList

class CenterForumAdapter(
    context: Context,
    list: ArrayList<CenterInfo.SquareListBean.ListBean>,
    click: View.OnClickListener
) :
    BaseAdapter<CenterInfo.SquareListBean.ListBean>(context, list, click) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as VH).run {
            val bean = list[position] as CenterInfo.SquareListBean.ListBean
            text_forum_content.text = bean.content
            text_nick_name.text = bean.username
            text_create_time.text = bean.create_time
            text_comment_num.text = bean.comment_num.toString()
            text_zan_num.text = bean.like_num.toString()
            ImageUtil.getInstance().loadRoundCircleImage(context, image_head, bean.head_icon)
            // is_like 1 shows the green icon, and 0 or null shows the gray one. Both branches set
            // the image because holders are recycled.
            if (bean.is_like != null && bean.is_like == 1) {
                image_collection.setImageResource(R.drawable.forum_zan_green)
            } else {
                image_collection.setImageResource(R.drawable.forum_zan_gray)
            }
            // An empty imgarr hides the photo grid so no blank space is left.
            if (bean.imgarr.size == 0) {
                flex_photo.visibility = View.GONE
            } else {
                flex_photo.visibility = View.VISIBLE
            }
            // Only an exact empty string hides the video block; any other value is loaded as the
            // cover image.
            if (bean.video==""){
                relative_video.visibility = View.GONE
            }else{
                relative_video.visibility = View.VISIBLE
                ImageUtil.getInstance().loadRoundCircleImage(context, image_video, bean.video)
            }
            linear_collection.tag = position
            linear_collection.setOnClickListener(click)
            // Clearing first is needed because a recycled holder still holds the previous post's
            // photo views; without it, photos would pile up.
            flex_photo.removeAllViews()
            // Every click handler captures this same list, and taps happen after the loop has
            // finished filling it, so each handler sees all URLs. With three photos, tapping the
            // second opens the pager at index 1 over all three.
            val listImg = ArrayList<String>()
            for (index in 0 until bean.imgarr.size) {
                val view =
                    LayoutInflater.from(context).inflate(R.layout.item_photo, null)
                view.findViewById<BGAImageView>(R.id.image_add).setCornerRadius(5)
                ImageUtil.getInstance().loadRoundCircleImage(
                    context,
                    view.findViewById(R.id.image_add),
                    bean.imgarr[index].imgurl
                )
                // The tag stores the photo's index within this post and is read back as the
                // pager's start index.
                view.findViewById<BGAImageView>(R.id.image_add).tag = index
                listImg.add(bean.imgarr[index].imgurl)
                view.findViewById<BGAImageView>(R.id.image_add).setOnClickListener {
                    imageBrower(
                        view.findViewById<BGAImageView>(R.id.image_add).tag.toString().toInt(),
                        listImg
                    )
                }
                flex_photo.addView(view)
            }

        }
    }

    /**
     * Passes the URL list as the image_urls extra and the start index as image_index, then starts
     * ImagePagerActivity from the adapter's context.
     */
    protected fun imageBrower(position: Int, urls2: java.util.ArrayList<String>) {
        val intent = Intent(context, ImagePagerActivity::class.java)
        intent.putExtra("image_urls", urls2 as Serializable)
        intent.putExtra("image_index", position)
        context.startActivity(intent)
    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = inflater.inflate(R.layout.item_center_forum, parent, false)
        return VH(inflater)
    }

    override fun onUpdateHolder(
        holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>
    ) {
        (holder as VH).run {
            // Mirrors the like part of onBindViewHolder, so the two must stay in step when the
            // display of likes changes.
            val bean = list[position] as CenterInfo.SquareListBean.ListBean
            if (bean.is_like != null && bean.is_like == 1) {
                image_collection.setImageResource(R.drawable.forum_zan_green)
            } else {
                image_collection.setImageResource(R.drawable.forum_zan_gray)
            }
            text_zan_num.text = bean.like_num.toString()
        }
    }

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val relative_video: RelativeLayout = view.findViewById(R.id.relative_video)
        val flex_photo: FlexboxLayout = view.findViewById(R.id.flex_photo)
        val image_head: BGAImageView = view.findViewById(R.id.image_head)
        val text_nick_name: BoldTextView = view.findViewById(R.id.text_nick_name)
        val text_create_time: MediumTextView = view.findViewById(R.id.text_create_time)
        val text_forum_content: MediumTextView = view.findViewById(R.id.text_forum_content)
        val text_zan_num: MediumTextView = view.findViewById(R.id.text_zan_num)
        val text_comment_num: MediumTextView = view.findViewById(R.id.text_comment_num)
        val image_collection: ImageView = view.findViewById(R.id.image_collection)
        val linear_collection: LinearLayout = view.findViewById(R.id.linear_collection)
        val image_video: ImageView = view.findViewById(R.id.image_video)
    }
}
