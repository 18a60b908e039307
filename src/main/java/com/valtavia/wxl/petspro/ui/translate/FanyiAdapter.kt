/*
 * Binds FanyiInfo records to grid cells, each inflated from item_fanyi and showing only the
 * record's title. The list and inflater come from ProBaseAdapter. onUpdateHolder ignores payloads,
 * so only full binds change a cell.
 */
package com.valtavia.wxl.petspro.ui.translate

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.info.FanyiInfo
import com.wt.weiutils.assets.MediumTextView
import com.wt.weiutils.base.ProBaseAdapter

class FanyiAdapter(context: Context,list:ArrayList<FanyiInfo>) :ProBaseAdapter<FanyiInfo>(context,list){
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view=inflater.inflate(R.layout.item_fanyi,parent,false)
        val vh=VH(view)
        return vh
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateView only ever returns VH.
        holder as VH
        val info= list[position]
        holder.text_name.text= info.title
    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {

    }
    /**
     * Looks up text_name once per inflated view, so each bind only sets text.
     */
    inner class VH(view: View):RecyclerView.ViewHolder(view){
        val text_name: MediumTextView =view.findViewById(R.id.text_name)
    }
}
