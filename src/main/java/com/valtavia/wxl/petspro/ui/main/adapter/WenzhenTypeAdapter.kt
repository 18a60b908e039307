/*
 * Shows each WenZhenIndex.CategoryBean as an item_wenzhen_type cell; onBindViewHolder sets the
 * title and loads icon into image_type through ImageUtil's round-circle loader, and onUpdateHolder
 * does nothing.
 */
package com.valtavia.wxl.petspro.ui.main.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.info.WenZhenIndex
import com.wt.weiutils.assets.MediumTextView
import com.wt.weiutils.base.ProBaseAdapter
import com.wt.weiutils.utils.ImageUtil

class WenzhenTypeAdapter(context: Context, list: ArrayList<WenZhenIndex.CategoryBean>): ProBaseAdapter<WenZhenIndex.CategoryBean>(context,list) {

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_wenzhen_type,parent,false)
        return VH(view)
    }

    override fun onUpdateHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: List<Any>
    ) {
    }

    /**
     * Caches the two views of a cell so they are looked up once per inflated row.
     */
    inner class VH(view: View) : RecyclerView.ViewHolder(view){
        val image_type = view.findViewById<ImageView>(R.id.image_type)
        val text_type_name = view.findViewById<MediumTextView>(R.id.text_type_name)
    }

    /**
     * Every bind sets both the title and the image, so a recycled cell never keeps the previous
     * category's text or picture.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val h  = holder as VH
        val info = list[position]
        h.text_type_name.text = info.title
        ImageUtil.getInstance().loadRoundCircleImage(context,h.image_type,info.icon)
    }

}
