/*
 * Binds forum comments and their replies into rows of the comment_item layout, filling avatar,
 * name, time, text, reply count, like state and delete icon. onBindViewHolder does the full bind,
 * and onUpdateHolder redraws only the like icon and count with the same rules. Every clickable
 * view gets its row position as its tag and shares the one click listener passed to the
 * constructor, so that listener can tell which row was tapped. Two flags set through
 * isShowFunction decide whether the reply count and the reply button appear, and whether reply
 * text gets a coloured prefix. The flags are read only during binding, so changing them affects
 * rows bound afterwards.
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
 * 评论列表适配器
 */
class CommentAdapter : BaseAdapter<ForumInfo.CommentBean> {

    /**
     * Looks up each child view once per inflated row, so later binds of a recycled row skip
     * findViewById.
     */
    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val img_header = view.findViewById<BGAImageView>(R.id.img_header)//头像
        val text_username = view.findViewById<MediumTextView>(R.id.text_username)//用户名称
        val text_create_time = view.findViewById<MediumTextView>(R.id.text_create_time)//创建时间
        val text_content = view.findViewById<MediumTextView>(R.id.text_content)//内容
        val text_reply_num = view.findViewById<MediumTextView>(R.id.text_reply_num)//回复数
        val img_del = view.findViewById<ImageView>(R.id.img_del)//删除
        val fabulous_layout = view.findViewById<LinearLayout>(R.id.fabulous_layout)//点赞布局
        val img_fabulous = view.findViewById<ImageView>(R.id.img_fabulous)//点赞
        val text_fabulous_num = view.findViewById<MediumTextView>(R.id.text_fabulous_num)//点赞数
        val text_reply = view.findViewById<MediumTextView>(R.id.text_reply)//回复按钮
    }

    //是否展示回复数和回复按钮
    private var isShowReplyNum: Boolean? = true
    /**
     * Only the value true shows the reply button and the coloured reply prefix. Only false hides
     * the reply count, so null still shows it.
     */
    private var isShowReplyBtn: Boolean? = false

    /**
     * The same listener is attached to the reply count, delete icon, like layout and reply button
     * of every row.
     */
    constructor(context: Context, list: ArrayList<ForumInfo.CommentBean>, click: View.OnClickListener)
            : super(context, list, click)

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.comment_item, parent, false)
        return VH(view)
    }

    /**
     * Sets every view's visibility on both branches, because a recycled row may still carry the
     * state of the row it showed before.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        val data = list!![position]
        vh.text_content.setText(data.content)
        vh.text_username.setText(data.username)
        vh.text_create_time.setText(data.create_date_b)

        //头像
        ImageUtil.getInstance().loadRoundCircleImage(context, vh.img_header, data.head_img)

        // Builds text such as "查看3条回复" from recomment_count.
        vh.text_reply_num.setText("查看" + data.recomment_count + "条回复")
        if (isShowReplyNum == false) {
            vh.text_reply_num.visibility = View.GONE
        } else {
            vh.text_reply_num.visibility = View.VISIBLE
        }

        //是否展示删除按钮
        if (data.is_self != null && data.is_self == 2) {
            vh.img_del.visibility = View.GONE
        } else {
            vh.img_del.visibility = View.VISIBLE
        }

        //查看回复
        vh.text_reply_num.tag = position
        vh.text_reply_num.setOnClickListener(click)

        //删除评论或者回复
        vh.img_del.tag = position
        vh.img_del.setOnClickListener(click)

        //点赞
        vh.fabulous_layout.tag = position
        vh.fabulous_layout.setOnClickListener(click)

        //点击回复评论
        vh.text_reply.tag = position
        vh.text_reply.setOnClickListener(click)

        //点赞状态
        if (data.click_status == null || data.click_status != 1) {
            vh.img_fabulous.setImageResource(R.drawable.comment_collection_gray)
        } else {
            vh.img_fabulous.setImageResource(R.drawable.comment_collection_green)
        }

        //点赞数量
        if (data.click_count <= 0) {
            vh.text_fabulous_num.setText("赞")
        } else {
            vh.text_fabulous_num.setText(data.click_count.toString())
        }

        if (isShowReplyBtn == true) {

            // A xt_pid of 0 marks a top-level comment shown as plain text. Null or any other value
            // is treated as a reply and gets the "回复 name：" prefix.
            if (data.xt_pid != null && data.xt_pid == 0) {
                vh.text_content.setText(data.content)
            } else {
                //回复评论内容，带颜色
                val str = "回复 " + data.reply_name + "："
                val style = SpannableString(str + data.content)
                val colorSpan = ForegroundColorSpan(Color.parseColor("#16CFD0"))
                // The span runs from index 2, the space after "回复", to the end of the prefix, so
                // the verb and the content keep the default colour. For reply_name "Tom" the
                // prefix is "回复 Tom：" (length 7), and indices 2 to 6 (" Tom：") are coloured.
                style.setSpan(colorSpan, 2, str.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                vh.text_content.setText(style)
            }

            //回复按钮
            vh.text_reply.visibility = View.VISIBLE
        } else {

            vh.text_content.setText(data.content)

            //回复按钮
            vh.text_reply.visibility = View.GONE
        }
    }

    /**
     * Reads the current list item but never inspects payloads, so any call leaves text, avatar and
     * buttons as last bound.
     */
    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        val vh = holder as VH
        val data = list!![position]

        //点赞状态
        if (data.click_status == null || data.click_status != 1) {
            vh.img_fabulous.setImageResource(R.drawable.comment_collection_gray)
        } else {
            vh.img_fabulous.setImageResource(R.drawable.comment_collection_green)
        }

        //点赞数量
        if (data.click_count <= 0) {
            vh.text_fabulous_num.setText("赞")
        } else {
            vh.text_fabulous_num.setText(data.click_count.toString())
        }
    }

    //是否展示回复数和回复按钮
    fun isShowFunction(isShowReplyNum: Boolean, isShowReplyBtn: Boolean) {
        this.isShowReplyNum = isShowReplyNum
        this.isShowReplyBtn = isShowReplyBtn
    }
}
