/*
 * Shows like notifications from a list of MsgComment, reusing the item_msg_comment layout with the
 * extra views text_delete, linear_content1 and text_comment_content1. BaseAdapter supplies the
 * inflater, list, context and shared click listener, and onUpdateHolder does nothing.
 * onBindViewHolder picks one of two row layouts by is_oneself: the user's own likes show a delete
 * label and a "liked this" line, while others' likes show the status line and the liked text. The
 * preview block from bean.list and the delete label both carry the row position as a tag for the
 * listener.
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

class MsgZanAdapter(context: Context, list: ArrayList<MsgComment>, click: View.OnClickListener)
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
        val text_delete: MediumTextView = view.findViewById(R.id.text_delete)
        val linear_content: LinearLayout = view.findViewById(R.id.linear_content)
        val text_comment_content1: MediumTextView = view.findViewById(R.id.text_comment_content1)
        val linear_content1: LinearLayout = view.findViewById(R.id.linear_content1)
    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        val bean = list[position] as MsgComment
        ImageUtil.getInstance().loadRoundCircleImage(context, vh.image_user_head, bean.head_icon)
        vh.text_user_name.text = bean.username
        vh.text_create_time.text = bean.create_time
        // This null-or-empty check is overridden by the is_oneself branch below, which sets the
        // visibility of text_comment_content in both cases.
        if (bean.content != "" && bean.content != null) {
            vh.text_comment_content.visibility = View.VISIBLE
        } else {
            vh.text_comment_content.visibility = View.GONE
        }

        vh.text_comment_content.text = bean.content

        // text_delete is tagged even while hidden, so the listener can read the position whenever
        // it is shown.
        vh.text_delete.tag = position
        vh.text_delete.setOnClickListener(click)



        // Own likes hide linear_content and the comment text and show linear_content1 with
        // text_delete, while others' likes do the reverse; each of these four views is set in both
        // branches, which keeps recycled rows consistent.
        if (bean.is_oneself == 1) {

            vh.linear_content.visibility = View.GONE
            vh.text_delete.visibility = View.VISIBLE
            vh.linear_content1.visibility = View.VISIBLE
            vh.text_comment_content.visibility = View.GONE
            // Both pid cases give the same wording here: type 7 reads as liking an answer, and any
            // other type as liking a post.
            if (bean.pid == 0) {
                when (bean.type) {
                    7 -> vh.text_comment_content1.text = "赞了该回答"
                    else -> vh.text_comment_content1.text = "赞了该帖子"
                }
            } else {
                when {
                    bean.type == 7 -> vh.text_comment_content1.text = "赞了该回答"
                    else -> vh.text_comment_content1.text = "赞了该帖子"
                }
            }

        } else {
            vh.linear_content1.visibility = View.GONE
            vh.text_comment_content.visibility = View.VISIBLE
            vh.linear_content.visibility = View.VISIBLE
            vh.text_delete.visibility = View.GONE
            // For others' likes, type 7 means an answer whatever the pid; otherwise a pid of 0
            // names a post and a nonzero pid names a comment, so pid 4 with type 2 gives 赞了你的评论.
            if (bean.pid == 0) {
                when (bean.type) {
                    7 -> vh.text_status_msg.text = "赞了你的回答"
                    else -> vh.text_status_msg.text = "赞了你的帖子"
                }
            } else {
                when {
                    bean.type == 7 -> vh.text_status_msg.text = "赞了你的回答"
                    else -> vh.text_status_msg.text = "赞了你的评论"
                }
            }

        }

        vh.text_name.text = bean.list.username
        vh.text_content.text = bean.list.content
        ImageUtil.getInstance().loadRoundCircleImage(context, vh.image_icon, bean.list.user_head_icon)

        vh.linear_goods.tag = position
        vh.linear_goods.setOnClickListener(click)
    }
}
