/*
 * Binds each AnswerInfo row into the item_answer layout and routes taps on its action views to one
 * shared click listener. A full bind in onBindViewHolder fills every view. It decides between the
 * image badge and the tappable text from three flags, sets the collect and like icons with their
 * counts, fills user, time and avatar, and strips "<...>" tags from the content through
 * getReplaceStr, which uses countStr to bound its passes. Each clickable view gets its row
 * position as its tag, so the listener reads the tag to find the AnswerInfo. onUpdateHolder
 * redraws only the flag-driven views and the counts, leaving name, content, time and avatar as
 * they were.
 */
package com.valtavia.wxl.petspro.ui.main.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.photopicker.widget.BGAImageView

import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.info.AnswerInfo
import com.wt.weiutils.assets.BoldTextView
import com.wt.weiutils.assets.MediumTextView
import com.wt.weiutils.base.BaseAdapter
import com.wt.weiutils.utils.ImageUtil

class AnswerAdapter(context: Context, list: ArrayList<AnswerInfo>, click: View.OnClickListener) :
    BaseAdapter<AnswerInfo>(context, list, click) {


    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_answer, parent, false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        val info = list[position]

        // is_answer == 1 shows the image badge and always hides the text. Otherwise the text shows
        // only when is_question_oneself == 1 and is_question_adopt != 1. For example, oneself 1
        // with adopt 0 gives VISIBLE, and oneself 1 with adopt 1 gives GONE.
        if (info.is_answer == 1) {
            vh.image_is_cai.visibility = View.VISIBLE
            vh.text_is_cai.visibility = View.GONE
        } else {
            if (info.is_question_oneself == 1) {
                if (info.is_question_adopt == 1) {
                    vh.text_is_cai.visibility = View.GONE
                } else {
                    vh.text_is_cai.visibility = View.VISIBLE
                }
            } else {
                vh.text_is_cai.visibility = View.GONE
            }

            vh.image_is_cai.visibility = View.GONE
        }

        if (info.is_collect == 1) {
            vh.image_collection.setImageResource(R.drawable.collection_orange)
        } else {
            vh.image_collection.setImageResource(R.drawable.qus_collection_not)
        }
        vh.text_collect_num.text = info.collect_num.toString()

        if (info.is_like == 1) {
            vh.image_zan.setImageResource(R.drawable.qus_zan_green)
        } else {
            vh.image_zan.setImageResource(R.drawable.qus_zan_gray)
        }

        vh.text_zan_num.text = info.like_num.toString()
        vh.text_comment_num.text = info.comment_num.toString()
        vh.text_user_name.text = info.username
        // The raw content is not shown as is: each "<...>" span is swapped for a space before
        // display.
        vh.text_content.text = getReplaceStr(info.content)
        vh.text_create_time.text = info.create_time

        ImageUtil.getInstance().loadRoundCircleImage(context, vh.image_user_head, info.user_head_icon)

        // Tags are reset on every bind because holders are recycled; a stale tag would send the
        // click to another row's position.
        vh.text_is_cai.tag = position
        vh.text_is_cai.setOnClickListener(click)

        vh.linear_collection.tag = position
        vh.linear_collection.setOnClickListener(click)

        vh.linear_comment.tag = position
        vh.linear_comment.setOnClickListener(click)

        vh.linear_zan.tag = position
        vh.linear_zan.setOnClickListener(click)
    }

    /**
     * This bind ignores the payload list and rewrites only the state that taps can change: badge
     * and text visibility, collect and like icons, and the three counts.
     */
    override fun onUpdateHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        val vh = holder as VH
        val info = list[position]

        // The same visibility rule as in onBindViewHolder, with the two views set in the other
        // order; both copies must change together or a partial refresh would disagree with a full
        // bind.
        if (info.is_answer == 1) {
            vh.image_is_cai.visibility = View.VISIBLE
            vh.text_is_cai.visibility = View.GONE
        } else {
            vh.image_is_cai.visibility = View.GONE
            if (info.is_question_oneself == 1) {
                if (info.is_question_adopt == 1) {
                    vh.text_is_cai.visibility = View.GONE
                } else {
                    vh.text_is_cai.visibility = View.VISIBLE
                }
            } else {
                vh.text_is_cai.visibility = View.GONE
            }
        }

        if (info.is_collect == 1) {
            vh.image_collection.setImageResource(R.drawable.collection_orange)
        } else {
            vh.image_collection.setImageResource(R.drawable.qus_collection_not)
        }
        vh.text_collect_num.text = info.collect_num.toString()

        if (info.is_like == 1) {
            vh.image_zan.setImageResource(R.drawable.qus_zan_green)
        } else {
            vh.image_zan.setImageResource(R.drawable.qus_zan_gray)
        }

        vh.text_zan_num.text = info.like_num.toString()
        vh.text_comment_num.text = info.comment_num.toString()
    }

    /**
     * Looks up every child view once per inflated row, so binds reuse the references instead of
     * searching the layout again.
     */
    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val image_is_cai: ImageView = view.findViewById(R.id.image_is_cai)
        val text_is_cai: MediumTextView = view.findViewById(R.id.text_is_cai)

        val image_user_head: BGAImageView = view.findViewById(R.id.image_user_head)
        val text_user_name: BoldTextView = view.findViewById(R.id.text_user_name)

        val text_content: MediumTextView = view.findViewById(R.id.text_content)
        val text_create_time: MediumTextView = view.findViewById(R.id.text_create_time)

        val linear_collection: LinearLayout = view.findViewById(R.id.linear_collection)
        val image_collection: ImageView = view.findViewById(R.id.image_collection)
        val text_collect_num: MediumTextView = view.findViewById(R.id.text_collect_num)

        val linear_comment: LinearLayout = view.findViewById(R.id.linear_comment)
        val text_comment_num: MediumTextView = view.findViewById(R.id.text_comment_num)

        val linear_zan: LinearLayout = view.findViewById(R.id.linear_zan)
        val image_zan: ImageView = view.findViewById(R.id.image_zan)
        val text_zan_num: MediumTextView = view.findViewById(R.id.text_zan_num)
    }

    // Replaces each "<...>" tag in the content with a space
    private fun getReplaceStr(content: String): String {
        var contentStr = content
        val sum = countStr(contentStr, '<')
        var countNum = 0
        // The loop runs once per '<' counted up front. When there is none, countStr returns -1,
        // the condition 0 < -1 fails, and the content comes back unchanged.
        while (countNum < sum) {
            countNum++
            val start = contentStr.indexOf("<")
            // An unmatched '<' gives end == -1, so the pass does nothing. Every later pass finds
            // the same first '<' again, so for "a<b" the text stays "a<b". A stray '<' before a
            // real tag is swallowed with it, so "x<y<b>" becomes "x ".
            val end = contentStr.indexOf(">", start)
            // Each pass takes the first '<' and the first '>' after it and replaces every copy of
            // that exact substring. For "a<b>c<b>d", sum is 2. Pass 1 turns both "<b>" into spaces,
            // giving "a c d". Pass 2 finds no '<' and skips.
            if (start != -1 && end != -1) {
                val str = contentStr.substring(start, end + 1)
                contentStr = contentStr.replace(str, " ")
            }
        }

        return contentStr
    }

    /**
     * Counts occurrences of key in str by a linear scan.
     */
    fun countStr(str: String, key: Char): Int {
        var count = 0
        for (i in str.indices) {
            if (str[i] == key) {
                count++
            }
        }

        // A string with no match yields -1 rather than 0, so a caller must not treat the result as
        // a plain count.
        if (count == 0) {
            return -1
        }

        return count
    }
}
