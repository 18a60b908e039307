/*
 * Binds brand navigation items from BrandResp, putting the title in text_name and loading the icon
 * into img_brand through ImageUtil. Only item_click_layout is registered for child clicks, so taps
 * reach the adapter's item-child click listener by that view id.
 */
package com.valtavia.wxl.petspro.ui.shop.adapter

import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper

import com.valtavia.library.utils.image.ImageUtil
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.info.BrandResp

/**
 * @description 品牌导航栏适配器
 */
class ShopNavigationAdapter(recy: RecyclerView) : BGARecyclerViewAdapter<BrandResp>(recy,R.layout.fragment_shop_navigation_item) {

    /**
     * 设置item子控件点击事件
     *
     * @param helper
     * @param viewType
     */
    override fun setItemChildListener(helper: BGAViewHolderHelper, viewType: Int) {
        helper.setItemChildClickListener(R.id.item_click_layout)
    }

    /**
     * 填充数据
     *
     * @param helper
     * @param position
     * @param model
     */
    override fun fillData(helper: BGAViewHolderHelper, position: Int, model: BrandResp) {
        helper.setText(R.id.text_name,model.title)
        val img_pic = helper.getImageView(R.id.img_brand)
        ImageUtil.getInstance().loadImage(mContext, img_pic, model.icon)
    }
}
