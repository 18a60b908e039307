/*
 * Binds saved-company entries of type CollectionInfo.ListBean to item_collection_com rows. Each
 * row shows the company name, a round logo loaded through ImageUtil, the address and a one-line
 * summary. The constructor takes no click listener, and the VH holder finds its four views once.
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
import com.wt.weiutils.base.ProBaseAdapter
import com.wt.weiutils.utils.ImageUtil

class CollectionComAdapter : ProBaseAdapter<CollectionInfo.ListBean?> {
    constructor(context: Context, list: ArrayList<CollectionInfo.ListBean?>) : super(
        context,
        list
    )

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_collection_com, parent, false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh: VH = holder as VH
        // Every position must hold a non-null bean; the !! assertion on the next line requires it.
        val listBean: CollectionInfo.ListBean? = list.get(position)
        vh.text_company_name.setText(listBean!!.company_name)
        ImageUtil.getInstance().loadRoundCircleImage(context, vh.image_logo, listBean.logo)
        vh.text_address.setText(listBean.address)
        // Joins scale, nature and trade with " | " in that order; values A, B and C give "A | B |
        // C".
        vh.text_hangye.setText(listBean.scale+" | "+listBean.nature+" | "+listBean.trade)


    }

    /**
     * Has no body, so payload-only updates change nothing.
     */
    override fun onUpdateHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
    }

    inner class VH : RecyclerView.ViewHolder {
        val text_company_name: BoldTextView
        val text_hangye: MediumTextView
        val text_address: MediumTextView
        val image_logo: ImageView

        constructor(itemView: View) : super(itemView) {
            text_company_name = itemView.findViewById(R.id.text_company_name)
            text_hangye = itemView.findViewById(R.id.text_hangye)
            text_address = itemView.findViewById(R.id.text_address)
            image_logo = itemView.findViewById(R.id.image_logo)
        }
    }
}
