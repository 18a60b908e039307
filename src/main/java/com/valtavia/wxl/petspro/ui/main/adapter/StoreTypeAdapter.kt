/*
 * Binds WenZhenIndex.CategoryBean entries to item_store_type rows that each show a category title
 * beside its icon; the holder looks up both views once per inflated row, and onBindViewHolder only
 * refills them, so a recycled row is simply overwritten.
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

class StoreTypeAdapter(context: Context, list: ArrayList<WenZhenIndex.CategoryBean>) : ProBaseAdapter<WenZhenIndex.CategoryBean>(context, list) {
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_store_type, parent, false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        val item = list.get(position)
        vh.text_type_name.setText(item.title)
        // The icon URL goes to ImageUtil with the adapter's context for round loading into the
        // cached ImageView; the payload hook below does nothing, so partial updates change no row.
        ImageUtil.getInstance().loadRoundCircleImage(context,vh.image_type,item.icon)
    }

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {

        val image_type: ImageView = view.findViewById(R.id.image_type)
        val text_type_name: MediumTextView = view.findViewById(R.id.text_type_name)

    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
    }
}
