/*
 * Shows WuliuInfo entries in a RecyclerView, one item_my_wuliu row each, and sends every row
 * button to the one click listener passed to the constructor. onCreateView inflates the row into
 * VH, which finds the child views once. onBindViewHolder fills the texts, then chooses colours
 * from status, which action buttons to show from status and num, and quote or message wording from
 * type. Holders are recycled, so each bind first hides all four action buttons and then shows only
 * those the current item needs.
 */
package com.valtavia.wxl.petspro.ui.user.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.photopicker.widget.BGAImageView

import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.info.WuliuInfo
import com.wt.weiutils.assets.BoldTextView
import com.wt.weiutils.assets.MediumTextView
import com.wt.weiutils.assets.RegularTextView
import com.wt.weiutils.base.BaseAdapter
import com.wt.weiutils.utils.ImageUtil

class WuliuUpAdapter (context: Context, list: ArrayList<WuliuInfo>, click: View.OnClickListener) : BaseAdapter<WuliuInfo>(context, list, click) {

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_my_wuliu, parent, false)
        return VH(view)
    }

    /**
     * Has no body, so any payload passed here leaves the row unchanged.
     */
    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        val info: WuliuInfo = list[position]
        // The avatar is loaded from head_icon into image_head through ImageUtil; the other fields
        // are copied as they are, with num shown as its decimal text.
        ImageUtil.getInstance().loadRoundCircleImage(context,vh.image_head,info.head_icon)
        vh.text_create_name.text = info.username
        vh.text_create_time.text = info.create_time
        vh.text_end_address.text = info.end_ad
        vh.text_start_address.text = info.start_ad
        vh.text_time.text = info.date_time
        vh.text_remark.text = info.remark
        vh.text_num.text = info.num.toString()
        // Hiding all four buttons on every bind stops a recycled holder from keeping buttons left
        // over from the item it showed before.
        vh.text_down.visibility = View.GONE
        vh.text_delete.visibility = View.GONE
        vh.text_see_all1.visibility = View.GONE
        vh.text_see_all.visibility = View.GONE

        // Each button's tag holds this item's position at bind time, so the shared listener can
        // read the tag to find the item in list; one listener object serves all four buttons and
        // receives the tapped view.
        vh.text_down.tag = position
        vh.text_down.setOnClickListener(click)
        vh.text_delete.tag = position
        vh.text_delete.setOnClickListener(click)
        vh.text_see_all.tag = position
        vh.text_see_all.setOnClickListener(click)
        vh.text_see_all1.tag = position
        vh.text_see_all1.setOnClickListener(click)

        // Status 1 gets black labels, #5F5F5F values and a #15D3CF count; any other status value,
        // 0 or negative included, takes the grey branch below.
        if (info.status == 1){
            vh.text1.setTextColor(Color.parseColor("#000000"))
            vh.text2.setTextColor(Color.parseColor("#000000"))
            vh.text3.setTextColor(Color.parseColor("#000000"))
            vh.text4.setTextColor(Color.parseColor("#000000"))

            vh.text_end_address.setTextColor(Color.parseColor("#5F5F5F"))
            vh.text_start_address.setTextColor(Color.parseColor("#5F5F5F"))
            vh.text_time.setTextColor(Color.parseColor("#5F5F5F"))
            vh.text_remark.setTextColor(Color.parseColor("#5F5F5F"))
            vh.text_num.setTextColor(Color.parseColor("#15D3CF"))

            //还没有人报价或留言
            if (info.num == 0 ){
                // With status 1 and num 0, text_no_content replaces the count block, and both
                // text_down and text_delete are shown.
                vh.linear_baojia.visibility = View.GONE
                vh.text_no_content.visibility = View.VISIBLE
                vh.text_delete.visibility = View.VISIBLE
                vh.text_down.visibility = View.VISIBLE
            }else{
                // With status 1 and a nonzero num, text_delete stays hidden from the reset above;
                // for example status 1 and num 4 shows the count block, text_down and
                // text_see_all.
                vh.linear_baojia.visibility = View.VISIBLE
                vh.text_no_content.visibility = View.GONE
                vh.text_down.visibility = View.VISIBLE
                vh.text_see_all.visibility = View.VISIBLE
            }
        }else{
            // Labels, values and the count all turn #999999 grey for every status other than 1.
            vh.text1.setTextColor(Color.parseColor("#999999"))
            vh.text2.setTextColor(Color.parseColor("#999999"))
            vh.text3.setTextColor(Color.parseColor("#999999"))
            vh.text4.setTextColor(Color.parseColor("#999999"))

            vh.text_end_address.setTextColor(Color.parseColor("#999999"))
            vh.text_start_address.setTextColor(Color.parseColor("#999999"))
            vh.text_time.setTextColor(Color.parseColor("#999999"))
            vh.text_remark.setTextColor(Color.parseColor("#999999"))
            vh.text_num.setTextColor(Color.parseColor("#999999"))

            //还没有人报价或留言
            if (info.num == 0){
                // text_down is never made visible in this branch, so it shows only for status 1;
                // text_delete is shown here whether num is 0 or not.
                vh.linear_baojia.visibility = View.GONE
                vh.text_no_content.visibility = View.VISIBLE
                vh.text_delete.visibility = View.VISIBLE
            }else{
                // A nonzero num here shows text_see_all1 instead of text_see_all; for example
                // status 2 and num 3 shows the count block, text_delete and text_see_all1, and
                // keeps text_down and text_see_all hidden.
                vh.linear_baojia.visibility = View.VISIBLE
                vh.text_no_content.visibility = View.GONE
                vh.text_delete.visibility = View.VISIBLE
                vh.text_see_all1.visibility = View.VISIBLE
            }
        }

        // Type 1 uses quote wording and every other type uses message wording; both see-all
        // buttons get the text even though at most one is visible, and text_bao_content gets the
        // matching suffix for the count.
        if (info.type == 1){
            vh.text_no_content.text = "还没有人报价"
            vh.text_see_all.text = "查看所有报价"
            vh.text_see_all1.text = "查看所有报价"
            vh.text_bao_content.text = " 条报价"
        }else{
            vh.text_no_content.text = "还没有人留言"
            vh.text_see_all.text = "查看所有留言"
            vh.text_see_all1.text = "查看所有留言"
            vh.text_bao_content.text = " 条留言"
        }
    }


    /**
     * Looks up every child view of item_my_wuliu once, when the holder is created, so each bind
     * only sets values.
     */
    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val image_head = view.findViewById<BGAImageView>(R.id.image_head)
        val text_create_name = view.findViewById<BoldTextView>(R.id.text_create_name)
        val text_create_time = view.findViewById<MediumTextView>(R.id.text_create_time)
        val linear_baojia = view.findViewById<LinearLayout>(R.id.linear_baojia)
        val text_num = view.findViewById<MediumTextView>(R.id.text_num)
        val text_bao_content = view.findViewById<MediumTextView>(R.id.text_bao_content)
        val text_no_content = view.findViewById<MediumTextView>(R.id.text_no_content)
        val text_start_address = view.findViewById<RegularTextView>(R.id.text_start_address)
        val text_end_address = view.findViewById<RegularTextView>(R.id.text_end_address)
        val text_time = view.findViewById<RegularTextView>(R.id.text_time)
        val text_remark = view.findViewById<RegularTextView>(R.id.text_remark)
        val text_down = view.findViewById<MediumTextView>(R.id.text_down)
        val text_delete = view.findViewById<MediumTextView>(R.id.text_delete)
        val text_see_all = view.findViewById<MediumTextView>(R.id.text_see_all)
        val text_see_all1 = view.findViewById<MediumTextView>(R.id.text_see_all1)
        val text1 = view.findViewById<MediumTextView>(R.id.text1)
        val text2 = view.findViewById<MediumTextView>(R.id.text2)
        val text3 = view.findViewById<MediumTextView>(R.id.text3)
        val text4 = view.findViewById<MediumTextView>(R.id.text4)
    }
}
