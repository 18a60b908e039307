/*
 * Binds shopping-cart rows from ShopCarBean items and has two binding paths. The full bind loads
 * the picture, name, price, shipping line, quantity and check icon. The payload bind refreshes
 * only the quantity and check icon, so a row updates without reloading its image. Clicks on the
 * row, check icon, minus, plus and delete views go to the adapter's item-child click listener,
 * which tells them apart by view id. setCheckEditor stores the edit flag and redraws every row.
 */
package com.valtavia.wxl.petspro.ui.shop.adapter

import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter
import cn.bingoogolapple.baseadapter.BGARecyclerViewHolder
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper

import com.valtavia.library.utils.image.ImageUtil
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.info.ShopCarBean

/**
 * @description 购物车适配器
 */
class ShopCarAdapter(recyclerView: RecyclerView) :
    BGARecyclerViewAdapter<ShopCarBean>(recyclerView, R.layout.act_car_item) {

    //是否为编辑模式 true为编辑模式
    var isEditor: Boolean = false

    /**
     * Assigning isEditor directly changes only the flag; this method also calls
     * notifyDataSetChanged so every bound row is bound again.
     */
    fun setCheckEditor(isEdit: Boolean) {
        this.isEditor = isEdit
        notifyDataSetChanged()
    }

    /**
     * 设置item子控件点击事件
     *
     * @param helper
     * @param viewType
     */
    override fun setItemChildListener(helper: BGAViewHolderHelper, viewType: Int) {
        helper.setItemChildClickListener(R.id.item_click_layout)
        helper.setItemChildClickListener(R.id.img_status)
        helper.setItemChildClickListener(R.id.img_jian)
        helper.setItemChildClickListener(R.id.img_add)
        helper.setItemChildClickListener(R.id.del_layout)
    }

    /**
     * 填充数据
     *
     * @param helper
     * @param position
     * @param model
     */
    override fun fillData(
        helper: BGAViewHolderHelper,
        position: Int,
        model: ShopCarBean
    ) {

    }


    /**
     * RecyclerView passes a non-empty payload list when the caller uses notifyItemChanged with a
     * payload. Any payload takes this light path whatever its content, while an empty list falls
     * back to the full bind below.
     */
    override fun onBindViewHolder(
        holder: BGARecyclerViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            val data = mData[position]
            val viewHolderHelper = holder.viewHolderHelper
            viewHolderHelper.setText(R.id.tv_num, data.cart_num.toString())
            val img_status = viewHolderHelper.getImageView(R.id.img_status)
            if (data.isSelect) {
                img_status.setImageResource(R.mipmap.pic_check_select)
            }else{
                img_status.setImageResource(R.mipmap.pic_check_normal)
            }
        }
    }

    override fun onBindViewHolder(viewHolder: BGARecyclerViewHolder, position: Int) {
        val data = mData[position]
        val viewHolderHelper = viewHolder.viewHolderHelper
        val img_pic = viewHolderHelper.getImageView(R.id.img_pic)
        ImageUtil.getInstance().loadImage(mContext, img_pic, data.icon)
        viewHolderHelper.setText(R.id.text_name, data.name)
        // The price and the shipping amount below are both formatted through the bean's own
        // StringFormatToTwo, so they display the same way.
        viewHolderHelper.setText(R.id.item_text_price, data.StringFormatToTwo(data.price.toString()))

        val text_send_price = viewHolderHelper.getTextView(R.id.text_send_price)
        val start = "含运费"
        // The shipping line is the fixed label, a space and ￥, then address_price as formatted by
        // StringFormatToTwo.
        text_send_price.text = "$start ￥${data.StringFormatToTwo(data.address_price.toString())}"

        viewHolderHelper.setText(R.id.tv_num, data.cart_num.toString())
        val img_status = viewHolderHelper.getImageView(R.id.img_status)
        if (data.isSelect) {
            img_status.setImageResource(R.mipmap.pic_check_select)
        }else{
            img_status.setImageResource(R.mipmap.pic_check_normal)
        }
    }

}
