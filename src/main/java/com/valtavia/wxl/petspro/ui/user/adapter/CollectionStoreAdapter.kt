/*
 * Binds collected stores into rows: onCreateView inflates item_collection_store into a VH, and
 * onBindViewHolder fills address, type name, distance and name from the row's entry and shows the
 * first image of imgarr as a rounded icon. The collection icon's tag holds the row position and
 * its clicks go to the listener given to the constructor, which can use the tag to find the store.
 */
package com.valtavia.wxl.petspro.ui.user.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.photopicker.widget.BGAImageView
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.info.CollectionInfo
import com.wt.weiutils.assets.MediumTextView
import com.wt.weiutils.base.BaseAdapter
import com.wt.weiutils.utils.ImageUtil

class CollectionStoreAdapter(context: Context, list: ArrayList<CollectionInfo.ListBean>, click: View.OnClickListener) :
    BaseAdapter<CollectionInfo.ListBean>(context, list, click){

    /**
     * Empty body: payload updates leave the holder unchanged.
     */
    override fun onUpdateHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return VH(inflater.inflate(R.layout.item_collection_store, parent, false))
    }

    inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image_store_icon: BGAImageView = itemView.findViewById(R.id.image_store_icon)
        val text_store_name: MediumTextView = itemView.findViewById(R.id.text_store_name)
        val text_distance: MediumTextView = itemView.findViewById(R.id.text_distance)
        val text_address: MediumTextView = itemView.findViewById(R.id.text_address)
        val text_store_type: MediumTextView = itemView.findViewById(R.id.text_store_type)
        val image_collection_store: ImageView = itemView.findViewById(R.id.image_collection_store)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh =holder as VH
        val storeInfo = list[position]
        vh.text_address.text = storeInfo.address
        vh.text_store_type.text = storeInfo.type_name
        vh.text_distance.text = storeInfo.distance
        // Set on every bind, since a reused holder keeps the tag of the row it showed before.
        vh.image_collection_store.setTag(position)
        vh.image_collection_store.setOnClickListener(click)
        vh.text_store_name.text = storeInfo.name
        // Only the first image is used; with an empty imgarr the drawable is cleared so a recycled
        // holder does not keep the previous store's picture.
        if (storeInfo.imgarr.size>0){

            ImageUtil.getInstance().loadRoundCircleImage(context,vh.image_store_icon,storeInfo.imgarr[0].imgurl)
        } else {
            vh.image_store_icon.setImageDrawable(null)
        }

    }

}
