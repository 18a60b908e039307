/*
 * Shows each MessageInfo as a title row whose look depends on its status. onBindViewHolder reads
 * the item at the position from the list held by ProBaseAdapter and restyles the two views cached
 * by VH.
 */
package com.valtavia.wxl.petspro.ui.main.adapter

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.info.MessageInfo
import com.wt.weiutils.base.ProBaseAdapter

import java.util.ArrayList

class ForumTypeAdapter(context: Context, list: ArrayList<MessageInfo>) : ProBaseAdapter<MessageInfo>(context, list) {
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_forum_type, parent, false)
        return VH(view)
    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        val item = list[position]
        vh.text_name.text = item.title
        // Status 1 gets the visible line, the bold font and the larger size, and any other status
        // gets the medium font and the smaller size. Each branch sets all three, so a recycled
        // holder keeps nothing from the row it showed before.
        if (item.status == 1) {
            vh.image_line.visibility = View.VISIBLE
            vh.text_name.typeface = Typeface.createFromAsset(context.assets, "fonts/bold.TTF")
            // getDimension already returns pixels, hence the PX unit.
            vh.text_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.qb_px_34))
        } else {
            vh.text_name.typeface = Typeface.createFromAsset(context.assets, "fonts/medium.TTF")
            vh.text_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.qb_px_30))
            // INVISIBLE keeps the line's space in the layout.
            vh.image_line.visibility = View.INVISIBLE
        }
    }

    inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val text_name: TextView = itemView.findViewById(R.id.text_name)
        val image_line: ImageView = itemView.findViewById(R.id.image_line)

    }
}
