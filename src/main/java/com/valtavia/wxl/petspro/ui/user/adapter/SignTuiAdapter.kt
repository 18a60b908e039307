/*
 * Renders ProductResp items as product cards inflated from item_gride_product1. Each bind fills
 * the image, name, gold value and sell count of the item at that position. VH looks up the views
 * once per holder, so binding only assigns values to them. Every text is reassigned on each bind,
 * so a recycled card shows nothing from the product it showed before.
 */
package com.valtavia.wxl.petspro.ui.user.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.library.weight.font.BoldTextView
import com.valtavia.library.weight.font.MediumTextView
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.info.ProductResp
import com.wt.weiutils.base.ProBaseAdapter
import com.wt.weiutils.utils.ImageUtil

import java.util.ArrayList

class SignTuiAdapter(context: Context, list: ArrayList<ProductResp>) :
    ProBaseAdapter<ProductResp>(context, list) {

    inner class VH(view: View): RecyclerView.ViewHolder(view){
       val img_product =  view.findViewById<ImageView>(R.id.img_product)
       val text_title =  view.findViewById<MediumTextView>(R.id.text_title)
       val text_price =  view.findViewById<BoldTextView>(R.id.text_price)
       val text_buy_num =  view.findViewById<MediumTextView>(R.id.text_buy_num)
       val itemLayout =  view.findViewById<LinearLayout>(R.id.itemLayout)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as VH
        val info = list[position]
        // The image URL, the adapter's context and the target view go to the ImageUtil singleton,
        // which decides loading and shaping.
        ImageUtil.getInstance().loadRoundCircleImage(context , holder.img_product , info.imgurl)
        holder.text_title.text = info.name
        // gold is assigned as it stands, so the price shows exactly the string received, with no
        // formatting.
        holder.text_price.text = info.gold
        // sell_num goes through a string template, so a count of 120 shows as "120" followed by
        // the fixed suffix.
        holder.text_buy_num.text = "${info.sell_num}"+"人兑换"
    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_gride_product1, parent, false)
        return VH(view)
    }

    /**
     * Empty, so partial rebinds with payloads leave the card unchanged.
     */
    override fun onUpdateHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
    }
}
