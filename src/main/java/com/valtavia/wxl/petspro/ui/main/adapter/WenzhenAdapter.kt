/*
 * Binds a list of WenListInfo question entries into item_wenzhen rows. onCreateView inflates the
 * row and wraps it in VH, which looks up every child view once. onBindViewHolder then fills those
 * views from list[position]. The asker's name, time and avatar are always set. The doctor's answer
 * block is shown or collapsed depending on whether answer is present, and the question text takes
 * one of three forms depending on keywords. onUpdateHolder is empty, so all row content comes from
 * the full bind.
 */
package com.valtavia.wxl.petspro.ui.main.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.photopicker.widget.BGAImageView

import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.info.WenListInfo
import com.valtavia.wxl.petspro.utils.FindUtil
import com.wt.weiutils.assets.BoldTextView
import com.wt.weiutils.assets.MediumTextView
import com.wt.weiutils.base.ProBaseAdapter
import com.wt.weiutils.utils.ImageUtil

class WenzhenAdapter(context: Context,list: ArrayList<WenListInfo>) : ProBaseAdapter<WenListInfo>(context,list) {
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_wenzhen,parent,false)
        return VH(view)
    }

    override fun onUpdateHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: List<Any>
    ) {
    }

    /**
     * Holds the row's views so the findViewById lookups run once per inflated row instead of on
     * every bind.
     */
    inner class VH(view: View) : RecyclerView.ViewHolder(view){
        val text_wen_content = view.findViewById<MediumTextView>(R.id.text_wen_content)
        val image_user_head = view.findViewById<BGAImageView>(R.id.image_user_head)
        val text_user_name = view.findViewById<BoldTextView>(R.id.text_user_name)
        val text_create_time = view.findViewById<MediumTextView>(R.id.text_create_time)
        val image_head = view.findViewById<BGAImageView>(R.id.image_head)
        val text_name = view.findViewById<MediumTextView>(R.id.text_name)
        val linear_doctor_answer = view.findViewById<LinearLayout>(R.id.linear_doctor_answer)
        val text_num = view.findViewById<MediumTextView>(R.id.text_num)
        val text_status_type = view.findViewById<MediumTextView>(R.id.text_status_type)
        val text_answer_content = view.findViewById<MediumTextView>(R.id.text_answer_content)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val h = holder as VH
        var info = list[position]
        h.text_user_name.text = info.username
        h.text_create_time.text = info.create_time
        // Both branches set the visibility of linear_doctor_answer because rows are recycled;
        // without the else branch, a row that last showed an answer would keep showing it for an
        // entry that has none.
        if (info.answer != null){//有人回答医生
            h.linear_doctor_answer.visibility = View.VISIBLE
            h.text_name.text = info.answer.name
            h.text_num.text = info.answer.treat_num.toString()
            // The badge shows only when is_real equals 1; null, 0 or any other value hides it, and
            // the else branch clears a badge left over from a recycled row.
            if (info.answer.is_real != null && info.answer.is_real == 1){//是认证医生
                h.text_status_type.visibility = View.VISIBLE
            } else {
                h.text_status_type.visibility = View.GONE
            }
            h.text_answer_content.text = info.answer.content
            ImageUtil.getInstance().loadRoundCircleImage(context,h.image_head,info.answer.head_icon)
        } else {//无人回答
            h.linear_doctor_answer.visibility = View.GONE
        }
        ImageUtil.getInstance().loadRoundCircleImage(context,h.image_user_head,info.head_icon)
        // With non-empty keywords, the content with the prefix goes through FindUtil.findSearch
        // with the colour #E03636. With empty keywords, the bare content is shown with no prefix.
        // With null keywords, the prefix is added but no search runs.
        if (info.keywords != null){
            if (info.keywords.isNotEmpty()){
                h.text_wen_content.text = FindUtil.findSearch(Color.parseColor("#E03636"),"请问医生："+info.content,info.keywords)
            } else {
                h.text_wen_content.text = info.content
            }
        } else {
            h.text_wen_content.text = "请问医生："+info.content
        }
    }
}
