/*
 * Renders a list of question items with the asker's avatar, name, time and the question text after
 * a fixed prefix, plus an optional row of photo thumbnails. Answer count and answer-detail views
 * appear only for answered items, and both answer actions share the click listener from the
 * constructor, which finds the row through the view's tag. Each row builds its photo thumbnails
 * from scratch on every bind, and tapping one opens ImagePagerActivity on the tapped photo with
 * all of that item's URLs.
 */
package com.valtavia.wxl.petspro.ui.user.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.photopicker.widget.BGAImageView

import com.google.android.flexbox.FlexboxLayout
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.info.ZhuanInfo
import com.wt.weiutils.assets.BoldTextView
import com.wt.weiutils.assets.MediumTextView
import com.wt.weiutils.base.BaseAdapter
import com.wt.weiutils.image.ImagePagerActivity
import com.wt.weiutils.utils.ImageUtil

import java.io.Serializable

class ZhuanWenAdapter(context: Context, list: ArrayList<ZhuanInfo>, click: View.OnClickListener)
    : BaseAdapter<ZhuanInfo>(context, list, click) {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateView only ever returns VH.
        holder as VH
        val item = list[position]
        holder.text_content.setText("请问医生：" + item.content)
        holder.text_user_name.setText(item.username)
        holder.text_create_time.setText(item.create_time)
        ImageUtil.getInstance().loadRoundCircleImage(context, holder.image_user_head, item.head_icon)
        // An empty image list hides the photo row so it takes no space.
        if (item.imgarr.size == 0) {
            holder.flex_photo.setVisibility(View.GONE)
        } else {
            holder.flex_photo.setVisibility(View.VISIBLE)
        }
        // Only an answer_status of exactly 2 shows the count and the detail link; null or any
        // other value hides both.
        if (item.answer_status != null && item.answer_status == 2) {
            holder.linear_count.setVisibility(View.VISIBLE)
            holder.text_answer_detail.setVisibility(View.VISIBLE)
        } else {
            holder.linear_count.setVisibility(View.GONE)
            holder.text_answer_detail.setVisibility(View.GONE)
        }
        holder.text_num.setText(item.next_count.toString())
        // Tags carry the adapter position so the shared click listener can look up the item; they
        // are rewritten on every bind because holders are recycled.
        holder.text_answer_detail.setTag(position)
        holder.text_answer_detail.setOnClickListener(click)
        holder.text_add_answer.setTag(position)
        holder.text_add_answer.setOnClickListener(click)
        //图片集
        holder.flex_photo.removeAllViews()
        // The photo row was emptied just before this because recycled holders keep the previous
        // item's thumbnails. listImg is filled with every URL by the end of the loop, so any
        // thumbnail's click sees the full list.
        val listImg: ArrayList<String> = arrayListOf()
        for (i in 0 until item.imgarr.size) {
            var view = LayoutInflater.from(context).inflate(R.layout.item_photo, null)
            view.findViewById<BGAImageView>(R.id.image_add).setCornerRadius(5)
            ImageUtil.getInstance().loadRoundCircleImage(context, view.findViewById<BGAImageView>(R.id.image_add), item.imgarr[i].imgurl)
            // The tag stores the loop index. With three photos, tapping the second reads tag 1 and
            // opens the pager at index 1 over all three URLs.
            view.findViewById<BGAImageView>(R.id.image_add).setTag(i)
            listImg.add(item.imgarr[i].imgurl)
            view.findViewById<BGAImageView>(R.id.image_add).setOnClickListener {
                imageBrower(view.findViewById<BGAImageView>(R.id.image_add).tag.toString().toInt(), listImg)
            }
            holder.flex_photo.addView(view)
        }
    }

    /**
     * Partial payload updates do nothing, so content changes are shown only through a full bind.
     */
    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_user_zhuan, parent, false)
        return VH(view)
    }

    inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image_user_head: BGAImageView = itemView.findViewById(R.id.image_user_head)
        val flex_photo: FlexboxLayout = itemView.findViewById(R.id.flex_photo)

        val text_create_time: MediumTextView = itemView.findViewById(R.id.text_create_time)
        val text_user_name: BoldTextView = itemView.findViewById(R.id.text_user_name)
        val text_content: MediumTextView = itemView.findViewById(R.id.text_content)
        //回答数量
        val linear_count: LinearLayout = itemView.findViewById(R.id.linear_count)
        val text_num: MediumTextView = itemView.findViewById(R.id.text_num)
        val text_add_answer: MediumTextView = itemView.findViewById(R.id.text_add_answer)
        val text_answer_detail: MediumTextView = itemView.findViewById(R.id.text_answer_detail)
    }

    /**
     * 图片预览跳转
     */
    protected fun imageBrower(position: Int, urls2: ArrayList<String>) {
        // Passes the URL list as Serializable and the tapped index under the keys image_urls and
        // image_index, starting from the adapter's context.
        val intent = Intent(context, ImagePagerActivity::class.java)
        intent.putExtra("image_urls", urls2 as Serializable)
        intent.putExtra("image_index", position)
        context.startActivity(intent)
    }
}
