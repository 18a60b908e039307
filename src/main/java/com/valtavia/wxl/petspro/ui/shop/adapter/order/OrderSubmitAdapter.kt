/*
 * Binds each ProductResp in an order to one row, showing its icon, title, price, quantity,
 * delivery fee and remark. The full bind fills every view in the row. The payload bind rewrites
 * only the remark text, so a remark update does not reload the icon or reset the other fields.
 * fillData has no body, because all binding happens in the overridden onBindViewHolder methods.
 */
package com.valtavia.wxl.petspro.ui.shop.adapter.order

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter
import cn.bingoogolapple.baseadapter.BGARecyclerViewHolder
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper

import com.valtavia.library.utils.image.ImageUtil
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.info.ProductResp

class OrderSubmitAdapter(recyclerView: RecyclerView?) : BGARecyclerViewAdapter<ProductResp>(recyclerView, R.layout.act_order_submit_item) {
    override fun fillData(helper: BGAViewHolderHelper?, position: Int, resp: ProductResp?) {

    }

    /**
     * Registers the remark field as a clickable child, so taps on it reach the adapter's
     * item-child click listener.
     */
    override fun setItemChildListener(helper: BGAViewHolderHelper, viewType: Int) {
        helper.setItemChildClickListener(R.id.et_remark)
    }

    override fun onBindViewHolder(viewHolder: BGARecyclerViewHolder, position: Int) {
        val resp = getData()[position]
        val helper = viewHolder.viewHolderHelper
        //使用item的ViewHolderHelper来获取子控件
        val imageView = viewHolder.getViewHolderHelper().getImageView(R.id.image_icon)
        //赋值
        ImageUtil.getInstance().loadImage(mContext, imageView, resp.icon)
        helper.setText(R.id.text_title, resp.name)
        // Type 2 items show gold with text2 visible and text_integral hidden; every other type
        // shows price with text_integral visible and text2 hidden. For example, type 2 with gold 5
        // prints the gold value.
        if(resp.type == 2){
            helper.setVisibility(R.id.text_integral, View.GONE)
            helper.setVisibility(R.id.text2, View.VISIBLE)
            helper.setText(R.id.text_price, resp.StringFormatToTwo(resp.gold.toString()))
        }else {
            helper.setVisibility(R.id.text_integral, View.VISIBLE)
            helper.setVisibility(R.id.text2, View.GONE)
            helper.setText(R.id.text_price, resp.StringFormatToTwo(resp.price.toString()))
        }
        helper.setText(R.id.text_num, "x " + resp.num)
        // Only the delivery fee gets the currency sign prefix; the price field is shown without
        // it.
        helper.setText(R.id.text_send_price,   "￥"+resp.StringFormatToTwo(resp.address_price.toString()))
        helper.setText(R.id.et_remark, resp.remark)
    }
    /**
     * A non-empty payload list means a partial refresh, so only the remark is rewritten; an empty
     * list falls back to the full bind above.
     */
    override fun onBindViewHolder(holder: BGARecyclerViewHolder, position: Int, payloads: List<Any>) {
        //payLoads不为0表示执行局部刷新
        if (payloads.isNotEmpty()) {
            val viewFind = holder.viewHolderHelper
            val bean = getData()[position]
            viewFind.setText(R.id.et_remark, bean.remark)
        } else {
            onBindViewHolder(holder, position)
        }
    }

}
