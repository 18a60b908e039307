/*
 * Binds ForumInfo.CommentBean rows into the comment_item layout, with taps on reply count, delete,
 * like and reply sent to one shared listener through position tags. Two flags set through
 * isShowFunction decide whether the reply-count line appears and whether the reply button and the
 * "reply to" prefix are used. The flags are read only during binding, so they must be set before
 * rows are bound or followed by a rebind. onUpdateHolder refreshes just the like icon and like
 * count.
 */
package com.valtavia.wxl.petspro.ui.main.adapter

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.photopicker.widget.BGAImageView

import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.info.ForumInfo
import com.wt.weiutils.assets.MediumTextView
import com.wt.weiutils.base.BaseAdapter
import com.wt.weiutils.utils.ImageUtil

/**
 * Description:问答评论
 */
class AnswerCommentAdapter(context: Context, list: ArrayList<ForumInfo.CommentBean>, click: View.OnClickListener) :
    BaseAdapter<ForumInfo.CommentBean>(context, list, click) {
    /**
     * Both flags are nullable but only compared with == false or == true. A null would therefore
     * show the reply count and hide the reply button.
     */
    private var isShowReplyNum: Boolean? = true
    private var isShowReplyBtn: Boolean? = false

    /**
     * Only stores the flags; rows already on screen keep their old layout until rebound.
     */
    fun isShowFunction(isShowReplyNum: Boolean, isShowReplyBtn: Boolean) {
        this.isShowReplyNum = isShowReplyNum
        this.isShowReplyBtn = isShowReplyBtn
    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.comment_item, parent, false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        val commentBean = list[position]
        vh.text_content.text = commentBean.content
        vh.text_username.text = commentBean.username
        vh.text_create_time.text = commentBean.create_date_b
        ImageUtil.getInstance().loadRoundCircleImage(context, vh.img_header, commentBean.head_img)
        // The label is built from recomment_count even when it will be hidden, e.g. 3 gives
        // "查看3条回复".
        vh.text_reply_num.text = "查看" + commentBean.recomment_count + "条回复"
        if (isShowReplyNum == false) {
            vh.text_reply_num.visibility = View.GONE
        }else{
            vh.text_reply_num.visibility = View.VISIBLE
        }
        // The delete icon shows for every is_self value except 2.
        if (commentBean.is_self != 2) {
            vh.img_del.visibility = View.VISIBLE
        } else {
            vh.img_del.visibility = View.GONE
        }
        vh.text_reply_num.tag = position
        vh.text_reply_num.setOnClickListener(click)
        vh.img_del.tag = position
        vh.img_del.setOnClickListener(click)
        vh.fabulous_layout.tag = position
        vh.fabulous_layout.setOnClickListener(click)
        vh.text_reply.tag = position
        vh.text_reply.setOnClickListener(click)

        if (commentBean.click_status != 1) {
            vh.img_fabulous.setImageResource(R.drawable.comment_collection_gray)
        } else {
            vh.img_fabulous.setImageResource(R.drawable.comment_collection_green)
        }
        // A count of zero or below shows the fixed text "赞" instead of a number.
        if (commentBean.click_count <= 0) {
            vh.text_fabulous_num.text = "赞"
        } else {
            vh.text_fabulous_num.text = commentBean.click_count.toString()
        }
        if (isShowReplyBtn == true) {
            // A nonzero xt_pid adds the "回复 name：" prefix. The colour span runs from index 2 to
            // the prefix end, so "回复" keeps the default colour. For reply_name "Ann" the prefix
            // "回复 Ann：" has length 7, and the span [2,7) colours " Ann：".
            if (commentBean.xt_pid != 0) {
                val replyName = "回复 " + commentBean.reply_name + "："
                val builder = SpannableString(replyName + commentBean.content)
                val redSpan = ForegroundColorSpan(Color.parseColor("#16CFD0"))
                builder.setSpan(redSpan, 2, replyName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                vh.text_content.text = builder
            } else {
                vh.text_content.text = commentBean.content
            }
            vh.text_reply.visibility = View.VISIBLE
        } else {
            // Without the reply button, replies show only their plain content, with no prefix.
            vh.text_content.text = commentBean.content
            vh.text_reply.visibility = View.GONE
        }
    }

    /**
     * Ignores the payload list and redraws only the like state, with the same rules as the full
     * bind.
     */
    override fun onUpdateHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        val vh = holder as VH
        val commentBean = list[position]
        if (commentBean.click_status != 1) {
            vh.img_fabulous.setImageResource(R.drawable.comment_collection_gray)
        } else {
            vh.img_fabulous.setImageResource(R.drawable.comment_collection_green)
        }
        if (commentBean.click_count <= 0) {
            vh.text_fabulous_num.text = "赞"
        } else {
            vh.text_fabulous_num.text = commentBean.click_count.toString()
        }
    }

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val img_header: BGAImageView = view.findViewById(R.id.img_header)
        val text_username: MediumTextView = view.findViewById(R.id.text_username)
        val text_create_time: MediumTextView = view.findViewById(R.id.text_create_time)
        val text_content: MediumTextView = view.findViewById(R.id.text_content)
        val text_reply_num: MediumTextView = view.findViewById(R.id.text_reply_num)
        val img_del: ImageView = view.findViewById(R.id.img_del)
        val fabulous_layout: LinearLayout = view.findViewById(R.id.fabulous_layout)
        val img_fabulous: ImageView = view.findViewById(R.id.img_fabulous)
        val text_fabulous_num: MediumTextView = view.findViewById(R.id.text_fabulous_num)
        val text_reply: MediumTextView = view.findViewById(R.id.text_reply)
    }
}
