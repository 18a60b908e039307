/*
 * Shows follow notices from a list of FriendsInfo as RecyclerView rows, with BaseAdapter supplying
 * the inflater, list, context and a single shared click listener. onBindViewHolder fills a whole
 * row, while onUpdateHolder reapplies only the follow-row visibility from user_status. Each row's
 * linear_flow holds its position as a tag so that listener can locate the tapped entry.
 */
package com.valtavia.wxl.petspro.ui.message.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.photopicker.widget.BGAImageView

import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.info.FriendsInfo
import com.wt.weiutils.assets.MediumTextView
import com.wt.weiutils.base.BaseAdapter
import com.wt.weiutils.utils.ImageUtil

import java.util.ArrayList

class FriendsAdapter(context: Context, list: ArrayList<FriendsInfo>, click: View.OnClickListener)
    : BaseAdapter<FriendsInfo>(context, list, click) {
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_friends, parent, false)
        return VH(view)
    }

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val text_friends_name: MediumTextView = view.findViewById(R.id.text_friends_name)
        val image_friends_news: ImageView = view.findViewById(R.id.image_friends_news)
        val image_user_head: BGAImageView = view.findViewById(R.id.image_user_head)
        val text_create_time: MediumTextView = view.findViewById(R.id.text_create_time)
        val linear_flow: LinearLayout = view.findViewById(R.id.linear_flow)
        val linear_flow1: LinearLayout = view.findViewById(R.id.linear_flow1)
    }

    /**
     * Reapplies just the user_status visibility; text and images keep their last bind, and
     * payloads are not read.
     */
    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        val vh = holder as VH
        val bean = list[position] as FriendsInfo
        // Status 1 shows only linear_flow, status 2 shows linear_flow and linear_flow1; any other
        // value leaves both as the recycled view had them.
        when {
            bean.user_status == 1 -> {
                vh.linear_flow1.visibility = View.GONE
                vh.linear_flow.visibility = View.VISIBLE
            }
            bean.user_status == 2 -> {
                vh.linear_flow1.visibility = View.VISIBLE
                vh.linear_flow.visibility = View.VISIBLE
            }

        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        val bean = list[position] as FriendsInfo
        // The time is followed by a fixed label meaning "followed you", so a create_time of
        // "10:30" is shown as "10:30 关注了你".
        vh.text_create_time.text = bean.create_time + " 关注了你"
        vh.text_friends_name.text = bean.username
        ImageUtil.getInstance().loadRoundCircleImage(context, vh.image_user_head, bean.head_icon)
        // An is_see of 1 hides the image_friends_news marker; any other value, 0 included, shows
        // it.
        when {
            bean.is_see == 1 -> {
                vh.image_friends_news.visibility = View.GONE
            }
            else -> {
                vh.image_friends_news.visibility = View.VISIBLE
            }

        }

        when {
            // Same status rule as onUpdateHolder; keep the two in step when changing it.
            bean.user_status == 1 -> {
                vh.linear_flow1.visibility = View.GONE
                vh.linear_flow.visibility = View.VISIBLE
            }
            bean.user_status == 2 -> {
                vh.linear_flow1.visibility = View.VISIBLE
                vh.linear_flow.visibility = View.VISIBLE
            }

        }

        // Re-tagged on every bind because a recycled row moves to a new position.
        vh.linear_flow.tag = position
        vh.linear_flow.setOnClickListener(click)
    }
}
