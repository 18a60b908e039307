/*
 * Lists hot cities as plain title cells: each CityInfo.HotBean from the list given to
 * ProBaseAdapter is shown by putting its title into the one MediumTextView cached in VH.
 */
package com.valtavia.wxl.petspro.ui.main.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.info.CityInfo
import com.wt.weiutils.assets.MediumTextView
import com.wt.weiutils.base.ProBaseAdapter

import java.util.ArrayList

class HotCityAdapter1(context: Context, list: ArrayList<CityInfo.HotBean>) : ProBaseAdapter<CityInfo.HotBean>(context, list) {
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        val view = inflater.inflate(R.layout.item_hot_city1, parent, false)
        return VH(view)
    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        val item = list[position]
        // The title is the only value set per item, and it is overwritten on each bind of a
        // recycled cell.
        vh.text_city_name.text = item.title
    }

    inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val text_city_name: MediumTextView = itemView.findViewById(R.id.text_city_name)

    }
}
