/*
 * Binds WuliuInfo items into item_wuliu_liu rows with an avatar, username, creation time, start
 * and end addresses, date and remark. An action label below each row reads one of two texts chosen
 * by type. The click listener handed to the constructor is attached to that label, with the row
 * position stored as the view's tag. One listener therefore serves every row and finds the item by
 * reading the tag back and indexing the same list.
 */
package com.valtavia.wxl.petspro.ui.user.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.photopicker.widget.BGAImageView

import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.info.WuliuInfo
import com.wt.weiutils.assets.BoldTextView
import com.wt.weiutils.assets.MediumTextView
import com.wt.weiutils.assets.RegularTextView
import com.wt.weiutils.base.BaseAdapter
import com.wt.weiutils.utils.ImageUtil

import java.util.ArrayList

class WuliuLiuyanAdapter(
    context: Context,
    list: java.util.ArrayList<WuliuInfo>,
    click: View.OnClickListener
) : BaseAdapter<WuliuInfo>(context, list, click) {

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val text_see_baojia = view.findViewById<MediumTextView>(R.id.text_see_baojia)
        val text_create_time = view.findViewById<MediumTextView>(R.id.text_create_time)
        val text_create_name = view.findViewById<BoldTextView>(R.id.text_create_name)
        val image_head = view.findViewById<BGAImageView>(R.id.image_head)

        //开始地址
        val text_start_address = view.findViewById<RegularTextView>(R.id.text_start_address)

        //结束地址
        val text_end_address = view.findViewById<RegularTextView>(R.id.text_end_address)

        // 时间
        val text_time = view.findViewById<RegularTextView>(R.id.text_time)

        //描述
        val text_remark = view.findViewById<RegularTextView>(R.id.text_remark)
    }

    /**
     * Example: an item with type 1 at position 4 shows the quote label, and its tag is 4; a type 2
     * item shows the message label instead.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        holder as VH;
        val item = list[position]
        ImageUtil.getInstance()
            .loadRoundCircleImage(context, holder.image_head, item.head_icon)
        holder.text_create_name.text = item.username
        holder.text_create_time.text = item.create_time
        holder.text_end_address.text = item.end_ad
        holder.text_start_address.text = item.start_ad
        holder.text_remark.text = item.remark
        holder.text_time.text = item.date_time
        // Only type 1 selects the quote text; 0, 2 and any unknown type fall to the message text.
        when (item.type) {
            1 -> {
                holder.text_see_baojia.text = "查看我的报价"
            }
            else -> {
                holder.text_see_baojia.text = "查看我的留言"
            }
        }
        // Visibility is forced on every bind, so the label shows on every row whatever state a
        // recycled holder had.
        holder.text_see_baojia.visibility = View.VISIBLE
        // The tag holds the position at bind time, so if the list changes without a rebind, the
        // tag can point at a different item.
        holder.text_see_baojia.tag = position
        // The same listener instance goes on every row, and each rebind replaces the listener
        // already set on that view.
        holder.text_see_baojia.setOnClickListener(click)
    }


    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemG = inflater.inflate(R.layout.item_wuliu_liu, parent, false)
        return VH(itemG)
    }

    /**
     * Empty, so payload updates don't refresh any field in the row.
     */
    override fun onUpdateHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
    }
}
