/*
 * Binds expired cart items from ShopCarBean through the base adapter's fillData, showing the
 * image, the name and the price formatted by StringFormatToTwo.
 */
package com.valtavia.wxl.petspro.ui.shop.adapter

import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper

import com.valtavia.library.utils.image.ImageUtil
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.info.ShopCarBean

/**
 * @description 失效购物车
 */
class ShopCarLoseAdapter(recyclerView: RecyclerView) : BGARecyclerViewAdapter<ShopCarBean>(recyclerView, R.layout.act_car_lose_item) {

    /**
     * 设置item子控件点击事件
     *
     * @param helper
     * @param viewType
     */
    override fun setItemChildListener(helper: BGAViewHolderHelper, viewType: Int) {
        // Only the row and the delete view are registered, so unlike live cart rows there is no
        // check icon or quantity stepper to click. Clicks reach the adapter's item-child click
        // listener by view id.
        helper.setItemChildClickListener(R.id.item_click_layout)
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
        val img_pic = helper.getImageView(R.id.img_pic)
        ImageUtil.getInstance().loadImage(mContext, img_pic, model.icon)
        helper.setText(R.id.text_name, model.name)
        helper.setText(R.id.item_text_price, model.StringFormatToTwo(model.price.toString()))
    }
}
