/*
 * Shows each MessageInfo as a category title whose text color marks the selected entry.
 * onBindViewHolder copies the title from the list in ProBaseAdapter into the one text view cached
 * by VH.
 */
package com.valtavia.wxl.petspro.ui.main.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.info.MessageInfo
import com.wt.weiutils.assets.MediumTextView
import com.wt.weiutils.base.ProBaseAdapter

import java.util.ArrayList

class QusTypeAdapter(context: Context, list: ArrayList<MessageInfo>) : ProBaseAdapter<MessageInfo>(context, list) {
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_qus_type, parent, false)
        return VH(view)
    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        val item = list[position]
        vh.text_qus_title.text=item.title
        // Status 1 gets the highlight color and any other status gets the default one. Setting the
        // color in both branches stops a recycled row from keeping a highlight it no longer has.
        if (item.status==1){
            vh.text_qus_title.setTextColor(Color.parseColor("#15D3CF"))
        }else{
            vh.text_qus_title.setTextColor(Color.parseColor("#454545"))
        }
    }

    inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val text_qus_title: MediumTextView = itemView.findViewById(R.id.text_qus_title)

    }
}
