/*
 * Shows ZhaopinInfo entries as item_zhaopin rows. onCreateView inflates the row into VH, which
 * finds its child views once. onBindViewHolder copies title, pay, content, company name and
 * distance, loads the logo, and rebuilds a set of tag views in flex_photo from edu, age and
 * work_time. No view here gets a click listener.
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
import com.valtavia.wxl.petspro.info.ZhaopinInfo
import com.wt.weiutils.assets.BoldTextView
import com.wt.weiutils.assets.MediumTextView
import com.wt.weiutils.base.ProBaseAdapter
import com.wt.weiutils.utils.ImageUtil

class ZhaopinAdapter (context: Context, list: ArrayList<ZhaopinInfo>) : ProBaseAdapter<ZhaopinInfo>(context, list) {

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_zhaopin, parent, false)
        return VH(view)
    }

    /**
     * Has no body, so payload updates leave the row unchanged.
     */
    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        val info: ZhaopinInfo = list[position]
        vh.text_content.text = info.content
        vh.text_company_name.text = info.company_name
        vh.text_distance.text = info.distance
        vh.text_money.text = info.money
        vh.text_title.text = info.name
        // Loads the logo into image_head with the same ImageUtil round-image call that
        // WuliuUpAdapter uses for its avatars.
        ImageUtil.getInstance().loadRoundCircleImage(context,vh.image_head,info.logo)

        // Always exactly three entries, in this order; a null field still adds an entry, so it
        // still gets a tag view, shown with empty text.
        val list_type = ArrayList<String?>()
        list_type.add(info.edu)
        list_type.add(info.age)
        list_type.add(info.work_time)

        // Cleared first because a recycled holder still holds the tags of its previous item, and
        // each rebind would otherwise add three more. Each bind inflates three new item_zhao_type
        // views, so binding 10 rows creates 30 of them.
        vh.flex_photo.removeAllViews()
        for (i in 0 until list_type.size) {
            val convertView = LayoutInflater.from(context).inflate(R.layout.item_zhao_type,null)
            convertView.findViewById<MediumTextView>(R.id.text_zhao_name).text = list_type[i]
            vh.flex_photo.addView(convertView)
        }
    }


    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val flex_photo = view.findViewById<FlexboxLayout>(R.id.flex_photo)
        val text_title = view.findViewById<BoldTextView>(R.id.text_title)
        val text_money = view.findViewById<BoldTextView>(R.id.text_money)
        val text_content = view.findViewById<MediumTextView>(R.id.text_content)
        val image_head = view.findViewById<BGAImageView>(R.id.image_head)
        val text_company_name = view.findViewById<MediumTextView>(R.id.text_company_name)
        val text_distance = view.findViewById<MediumTextView>(R.id.text_distance)
    }
}
