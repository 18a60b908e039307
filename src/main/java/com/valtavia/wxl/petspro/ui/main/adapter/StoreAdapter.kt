/*
 * Lists stores with their address, type, distance, name and a thumbnail. onBindViewHolder copies
 * the StoreInfo fields from the list in ProBaseAdapter into the five views cached by VH. The name
 * goes through FindUtil.findSearch when keywords are present, and the image comes from the first
 * entry of imgarr.
 */
package com.valtavia.wxl.petspro.ui.main.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.photopicker.widget.BGAImageView

import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.info.StoreInfo
import com.valtavia.wxl.petspro.utils.FindUtil
import com.wt.weiutils.assets.MediumTextView
import com.wt.weiutils.base.ProBaseAdapter
import com.wt.weiutils.utils.ImageUtil

import java.util.ArrayList

class StoreAdapter(context: Context, list: ArrayList<StoreInfo>) : ProBaseAdapter<StoreInfo>(context, list) {
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_store, parent, false)
        return VH(view)
    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        val item = list[position]
        vh.text_address.text = item.address
        vh.text_store_type.text = item.type_name
        // The distance is shown as given, with no formatting here.
        vh.text_distance.text = item.distance
        // Null and empty keywords both show the plain name. Only a non-empty value passes the
        // name, the keywords and a fixed color to FindUtil.findSearch, whose result becomes the
        // text.
        if (item.keywords == null) {
            vh.text_store_name.text = item.name
        } else if (item.keywords.isNotEmpty()) {
            vh.text_store_name.text = FindUtil.findSearch(Color.parseColor("#E03636"), item.name, item.keywords)
        }else{
            vh.text_store_name.text = item.name
        }
        // With no images the drawable is cleared, so a recycled row does not keep a previous
        // store's picture.
        if (item.imgarr.size>0){
            ImageUtil.getInstance().loadRoundCircleImage(context,vh.image_store_icon,item.imgarr[0].imgurl)
        }else{
            vh.image_store_icon.setImageDrawable(null)
        }
    }

    inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image_store_icon: BGAImageView = itemView.findViewById(R.id.image_store_icon)
        val text_store_name: MediumTextView = itemView.findViewById(R.id.text_store_name)
        val text_distance: MediumTextView = itemView.findViewById(R.id.text_distance)
        val text_address: MediumTextView = itemView.findViewById(R.id.text_address)
        val text_store_type: MediumTextView = itemView.findViewById(R.id.text_store_type)
    }
}
