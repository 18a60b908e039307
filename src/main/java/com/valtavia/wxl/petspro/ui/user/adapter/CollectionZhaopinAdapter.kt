/*
 * Lists collected job postings: each row gets title, pay, content, company and distance text, a
 * rounded logo, and a FlexboxLayout of small labels built from the posting's education, age and
 * working-time fields. Unlike the goods, question and store adapters it takes no click listener
 * and sets no tags, so rows here carry no click handling of their own.
 */
package com.valtavia.wxl.petspro.ui.user.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.photopicker.widget.BGAImageView
import com.google.android.flexbox.FlexboxLayout
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.info.CollectionInfo
import com.wt.weiutils.assets.BoldTextView
import com.wt.weiutils.assets.MediumTextView
import com.wt.weiutils.base.ProBaseAdapter
import com.wt.weiutils.utils.ImageUtil

class CollectionZhaopinAdapter(context: Context, list: ArrayList<CollectionInfo.ListBean>) :
    ProBaseAdapter<CollectionInfo.ListBean>(context, list) {

    override fun onUpdateHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return VH(inflater.inflate(R.layout.item_zhaopin, parent, false))
    }

    inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val flex_photo: FlexboxLayout = itemView.findViewById(R.id.flex_photo)
        val text_title: BoldTextView = itemView.findViewById(R.id.text_title)
        val text_money: BoldTextView = itemView.findViewById(R.id.text_money)
        val text_content: MediumTextView = itemView.findViewById(R.id.text_content)
        val image_head: BGAImageView = itemView.findViewById(R.id.image_head)
        val text_company_name: MediumTextView = itemView.findViewById(R.id.text_company_name)
        val text_distance: MediumTextView = itemView.findViewById(R.id.text_distance)

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        val zhaoInfo = list[position]
        vh.text_content.text = zhaoInfo.content
        vh.text_company_name.text = zhaoInfo.company_name
        vh.text_distance.text = zhaoInfo.distance
        vh.text_money.text = zhaoInfo.money
        vh.text_title.text = zhaoInfo.name
        ImageUtil.getInstance().loadRoundCircleImage(context,vh.image_head,zhaoInfo.logo)
        // The labels follow a fixed order, edu, age, then work_time, so every row gets exactly
        // three, even when a field is an empty string.
        val photos: MutableList<String> = java.util.ArrayList()
        photos.add(zhaoInfo.edu)
        photos.add(zhaoInfo.age)
        photos.add(zhaoInfo.work_time)
        // Clearing first is required because holders are reused; without it each bind would append
        // three more labels to those already there.
        vh.flex_photo.removeAllViews()
        for (i in photos.indices) {
            // Inflating with a null parent means layout_ attributes on the root of item_zhao_type
            // are not applied, so addView gives the label FlexboxLayout's default layout params.
            val view = LayoutInflater.from(context)
                .inflate(R.layout.item_zhao_type, null)
            val image = view.findViewById<MediumTextView>(R.id.text_zhao_name)

                image.text =photos[i]

            vh.flex_photo.addView(view)
        }


    }

}
