/*
 * Binds collected goods into RecyclerView rows: onCreateView inflates item_collection_goods into a
 * VH that looks up its four views once, and onBindViewHolder fills price, name and a rounded icon
 * from the row's list entry. The collection image carries the row position as its tag and sends
 * clicks to the listener passed in, so the listener can read which entry was tapped.
 */
package com.valtavia.wxl.petspro.ui.user.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.info.CollectionInfo
import com.wt.weiutils.assets.BoldTextView
import com.wt.weiutils.assets.MediumTextView
import com.wt.weiutils.base.BaseAdapter
import com.wt.weiutils.utils.ImageUtil

class CollectionGoodsAdapter(context: Context, list: ArrayList<CollectionInfo.ListBean>, click: View.OnClickListener) :
    BaseAdapter<CollectionInfo.ListBean>(context, list, click){

    /**
     * Empty body: a payload update leaves the holder as it is, and all content is set in
     * onBindViewHolder.
     */
    override fun onUpdateHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return VH(inflater.inflate(R.layout.item_collection_goods, parent, false))
    }

    inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image_collection: ImageView = itemView.findViewById(R.id.image_collection)
        val text_goods_price: BoldTextView = itemView.findViewById(R.id.text_goods_price)
        val text_goods_name: MediumTextView = itemView.findViewById(R.id.text_goods_name)
        val image_goods_icon: ImageView = itemView.findViewById(R.id.image_goods_icon)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh =holder as VH
        val goodsInfo = list[position]
        // The tag is reset on every bind because recycled holders move between positions; a stale
        // tag would make the click point at another entry.
        vh.image_collection.setTag(position)
        vh.image_collection.setOnClickListener(click)
        vh.text_goods_price.text = goodsInfo.price
        vh.text_goods_name.text = goodsInfo.name
        ImageUtil.getInstance().loadRoundCircleImage(context,vh.image_goods_icon,goodsInfo.icon)
    }



}
