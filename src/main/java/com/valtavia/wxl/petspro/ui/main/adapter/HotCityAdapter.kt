/*
 * Supplies a header section of hot cities for an indexablerv list. index, indexTitle and datas go
 * straight to IndexableHeaderAdapter, which asks this class to create and bind a content holder
 * for each HotBean.
 */
package com.valtavia.wxl.petspro.ui.main.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.info.CityInfo

import java.util.ArrayList

import me.yokeyword.indexablerv.IndexableHeaderAdapter

class HotCityAdapter(context: Context, index: String?, indexTitle: String?, datas: ArrayList<CityInfo.HotBean>?) : IndexableHeaderAdapter<CityInfo.HotBean>(index, indexTitle, datas) {
    /**
     * Kept because the inflater below needs a Context.
     */
    var context1 = context

    override fun onCreateContentViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {

        val view = LayoutInflater.from(context1).inflate(R.layout.item_hot_city, parent, false)
        return VH(view)
    }

    override fun onBindContentViewHolder(holder: RecyclerView.ViewHolder?, p1: CityInfo.HotBean?) {
        val vh = holder as VH
        val list = ArrayList<CityInfo.HotBean>()
        list.add(p1!!)
    }

    override fun getItemViewType(): Int {
        // One fixed view type for this header's content rows.
        return 1
    }

    inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {


    }
}
