/*
 * Shows comment and reply notifications from a list of MsgComment as rows of item_msg_comment,
 * using the inflater, list, context and shared click listener from BaseAdapter. onBindViewHolder
 * fills in the commenter, the optional comment text and a preview of the original item taken from
 * bean.list, and onUpdateHolder does nothing. Rows for the user's own entries (is_oneself 1) show
 * a delete button instead of the status line. Both the delete button and the preview block carry
 * the row position as a tag for the one listener.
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
import com.valtavia.wxl.petspro.info.MsgComment
import com.wt.weiutils.assets.MediumTextView
import com.wt.weiutils.base.BaseAdapter
import com.wt.weiutils.utils.ImageUtil

import java.util.ArrayList

class MsgCommentAdapter(context: Context, list: ArrayList<MsgComment>, click: View.OnClickListener)
    : BaseAdapter<MsgComment>(context, list, click) {
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_msg_comment, parent, false)
        return VH(view)
    }

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val image_user_head: BGAImageView = view.findViewById(R.id.image_user_head)
        val text_user_name: MediumTextView = view.findViewById(R.id.text_user_name)
        val text_create_time: MediumTextView = view.findViewById(R.id.text_create_time)
        val text_status_msg: MediumTextView = view.findViewById(R.id.text_status_msg)
        val text_content: MediumTextView = view.findViewById(R.id.text_content)
        val text_comment_content: MediumTextView = view.findViewById(R.id.text_comment_content)
        val image_icon: BGAImageView = view.findViewById(R.id.image_icon)
        val text_name: MediumTextView = view.findViewById(R.id.text_name)
        val linear_goods: LinearLayout = view.findViewById(R.id.linear_goods)
        val linear_content: LinearLayout = view.findViewById(R.id.linear_content)
        val image_delete: ImageView = view.findViewById(R.id.image_delete)
    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        val bean = list[position] as MsgComment
        ImageUtil.getInstance().loadRoundCircleImage(context, vh.image_user_head, bean.head_icon)
        vh.text_user_name.text = bean.username
        vh.text_create_time.text = bean.create_time
        // Null and empty content both hide the comment text; the text is still assigned below.
        if (bean.content != "" && bean.content != null) {
            vh.text_comment_content.visibility = View.VISIBLE
        } else {
            vh.text_comment_content.visibility = View.GONE
        }

        vh.text_comment_content.text = bean.content

        // The delete button and linear_goods share one click listener, so it has to tell them
        // apart by the clicked view, while the tag gives the position.
        vh.image_delete.tag = position
        vh.image_delete.setOnClickListener(click)

        if (bean.is_oneself == 1) {
            vh.linear_content.visibility = View.GONE
            vh.image_delete.visibility = View.VISIBLE
        } else {
            vh.linear_content.visibility = View.VISIBLE
            vh.image_delete.visibility = View.GONE
            // A pid of 0 picks the "commented on" wording and any other pid the "replied to"
            // wording; type 3 targets an answer in both, so pid 5 with type 3 gives 回复了你的回答.
            if (bean.pid == 0) {
                when {
                    bean.type == 3 -> vh.text_status_msg.text = "评论了你的回答"
                    else -> vh.text_status_msg.text = "评论了你的帖子"
                }
            } else {
                when {
                    bean.type == 3 -> vh.text_status_msg.text = "回复了你的回答"
                    else -> vh.text_status_msg.text = "回复了你的评论"
                }
            }
        }

        // bean.list holds the original item whose author, text and avatar fill the preview block.
        vh.text_name.text = bean.list.username
        vh.text_content.text = bean.list.content
        ImageUtil.getInstance().loadRoundCircleImage(context, vh.image_icon, bean.list.user_head_icon)

        vh.linear_goods.tag = position
        vh.linear_goods.setOnClickListener(click)
    }
}
