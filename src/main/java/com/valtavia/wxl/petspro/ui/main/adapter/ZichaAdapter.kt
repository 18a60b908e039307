/*
 * Binds each MessageInfo in the list to an item_zicha row, showing its title and its content after
 * a fixed label.
 */
package com.valtavia.wxl.petspro.ui.main.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.info.MessageInfo
import com.wt.weiutils.assets.MediumTextView
import com.wt.weiutils.base.ProBaseAdapter

class ZichaAdapter(context: Context,list: ArrayList<MessageInfo>): ProBaseAdapter<MessageInfo>(context,list) {

    inner class VH(view: View): RecyclerView.ViewHolder(view){
        val text_title: MediumTextView
        val text_content: MediumTextView


        init {
            text_title=view.findViewById<MediumTextView>(R.id.text_title)
            text_content=view.findViewById<MediumTextView>(R.id.text_content)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateView only returns VH, so any other holder type would
        // throw ClassCastException here.
        val vh=holder as VH
        val info=list[position]
        vh.text_title.text=info.title
        // String concatenation adds the content after the label; if content were null, the row
        // would show the text null.
        vh.text_content.text="主要症状："+info.content
    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        val view=getInflater().inflate(R.layout.item_zicha,parent,false)
        return VH(view)
    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {

    }
}
