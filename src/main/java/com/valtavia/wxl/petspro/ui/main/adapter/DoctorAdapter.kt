/*
 * Fills rows of the item_doctor layout with a consulting doctor's avatar, name, specialty text,
 * adopt count and a verified badge. Tapping a row goes to the shared click listener given to the
 * constructor, with the row position stored in the row layout's tag. Only onBindViewHolder does
 * work; onUpdateHolder is empty, so any change needs a full rebind.
 */
package com.valtavia.wxl.petspro.ui.main.adapter

import android.content.Context
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.photopicker.widget.BGAImageView

import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.info.DoctorInfo
import com.wt.weiutils.assets.MediumTextView
import com.wt.weiutils.assets.RegularTextView
import com.wt.weiutils.base.BaseAdapter
import com.wt.weiutils.utils.ImageUtil

/**
 * 问诊医生列表
 */
class DoctorAdapter : BaseAdapter<DoctorInfo> {

    /**
     * Caches the row's child views once at inflation so rebinding a recycled row needs no lookups.
     */
    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val linear_doctor_wen = view.findViewById<LinearLayout>(R.id.linear_doctor_wen)
        val text_doctor_content = view.findViewById<RegularTextView>(R.id.text_doctor_content)
        val image_head = view.findViewById<BGAImageView>(R.id.image_head)
        val text_name = view.findViewById<MediumTextView>(R.id.text_name)
        val text_collect_num = view.findViewById<MediumTextView>(R.id.text_collect_num)
        val text_is_real = view.findViewById<MediumTextView>(R.id.text_is_real)
    }

    constructor(context: Context, list: ArrayList<DoctorInfo>, click: View.OnClickListener)
            : super(context, list, click)

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_doctor, parent, false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        val data = list!![position]

        ImageUtil.getInstance().loadRoundCircleImage(context, vh.image_head, data.head_icon)

        // The tag is reset on each bind so a recycled row reports its current position, not the
        // one it held before.
        vh.linear_doctor_wen.tag = position
        vh.linear_doctor_wen.setOnClickListener(click)

        // Html.fromHtml renders the "擅长：" label and the good_at text in two different font colours
        // inside one TextView.
        vh.text_doctor_content.setText(Html.fromHtml("<font color='#000000'>擅长：</font><font color='#999999'>" + data.good_at + "</font>"))
        vh.text_name.setText(data.name)
        // adopt_num is turned into text with toString, so a plain number appears.
        vh.text_collect_num.setText(data.adopt_num.toString())
        // Only is_real equal to 1 shows the badge; null or any other value hides it, and both
        // branches run so recycled rows are reset.
        if (data.is_real != null && data.is_real == 1) {
            vh.text_is_real.visibility = View.VISIBLE
        } else {
            vh.text_is_real.visibility = View.GONE
        }
    }

    /**
     * Left empty, so no partial refresh takes place.
     */
    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {

    }
}
