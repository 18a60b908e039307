/*
 * Shows JobDetailInfo.JobListBean entries as item_zhaopin1 rows with title, pay and content, plus
 * three tag views in flex_photo built from edu, age and work_time. It binds the same way as
 * ZhaopinAdapter, but without a logo, company name or distance, and it sets no click listeners.
 */
package com.valtavia.wxl.petspro.ui.user.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexboxLayout
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.info.JobDetailInfo
import com.wt.weiutils.assets.BoldTextView
import com.wt.weiutils.assets.MediumTextView
import com.wt.weiutils.base.ProBaseAdapter

class ZhaopinAdapter1 (context: Context, list: ArrayList<JobDetailInfo.JobListBean>) : ProBaseAdapter<JobDetailInfo.JobListBean>(context, list) {

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_zhaopin1, parent, false)
        return VH(view)
    }

    /**
     * Has no body, so payload updates leave the row unchanged.
     */
    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        val info: JobDetailInfo.JobListBean = list[position]
        vh.text_content.text = info.content
        vh.text_money.text = info.money
        // name fills text_title; content and money are copied as they are.
        vh.text_title.text = info.name

        // Always three entries, in the fixed order edu, age, work_time; a null entry still yields
        // a tag view, with empty text.
        val list_type = ArrayList<String?>()
        list_type.add(info.edu)
        list_type.add(info.age)
        list_type.add(info.work_time)

        // Emptied before adding, because a recycled holder keeps the tag views of its last item,
        // and each bind would otherwise stack three more onto them.
        vh.flex_photo.removeAllViews()
        for (i in 0 until list_type.size) {
            val convertView = LayoutInflater.from(context).inflate(R.layout.item_zhao_type,null)
            convertView.findViewById<MediumTextView>(R.id.text_zhao_name).text = list_type[i]
            vh.flex_photo.addView(convertView)
        }
    }


    /**
     * Finds the four child views once per holder, so each bind only sets their content.
     */
    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val flex_photo = view.findViewById<FlexboxLayout>(R.id.flex_photo)
        val text_title = view.findViewById<BoldTextView>(R.id.text_title)
        val text_money = view.findViewById<BoldTextView>(R.id.text_money)
        val text_content = view.findViewById<MediumTextView>(R.id.text_content)
    }
}
