/*
 * Binds the item_doctor_hot rows for popular doctors, showing only avatar, name and the verified
 * badge. Each row's layout gets its position as a tag and sends taps to the one shared click
 * listener. onUpdateHolder does nothing, so only a full bind changes a row.
 */
package com.valtavia.wxl.petspro.ui.main.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.photopicker.widget.BGAImageView

import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.info.DoctorInfo
import com.wt.weiutils.assets.MediumTextView
import com.wt.weiutils.base.BaseAdapter
import com.wt.weiutils.utils.ImageUtil

/**
 * 热门问诊医生列表
 */
class DoctorHotAdapter : BaseAdapter<DoctorInfo> {

    /**
     * Holds the four views this compact row uses, looked up once when the row is inflated.
     */
    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val linear_doctor_wen = view.findViewById<LinearLayout>(R.id.linear_doctor_wen)
        val image_head = view.findViewById<BGAImageView>(R.id.image_head)
        val text_name = view.findViewById<MediumTextView>(R.id.text_name)
        val text_is_real = view.findViewById<MediumTextView>(R.id.text_is_real)
    }

    constructor(context: Context, list: ArrayList<DoctorInfo>, click: View.OnClickListener)
            : super(context, list, click)

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_doctor_hot, parent, false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        val data = list!![position]

        // The position tag is set on every bind because recycled rows would otherwise keep a stale
        // position.
        vh.linear_doctor_wen.tag = position
        vh.linear_doctor_wen.setOnClickListener(click)


        ImageUtil.getInstance().loadRoundCircleImage(context, vh.image_head, data.head_icon)
        vh.text_name.setText(data.name)

        // Shows the badge only when is_real is 1, and hides it for null or any other value.
        if (data.is_real != null && data.is_real == 1) {
            vh.text_is_real.visibility = View.VISIBLE
        } else {
            vh.text_is_real.visibility = View.GONE
        }
    }

    /**
     * Empty, so a partial update leaves the row unchanged.
     */
    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {

    }
}
