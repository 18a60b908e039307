/*
 * Fills one grid cell from one ProductResp: the icon goes through ImageUtil into img_product, then
 * the name and a price line are set. bindView is the hook the GVPAdapter base calls for each item,
 * and it finds the three child views by id on every call.
 */
package com.valtavia.wxl.petspro.ui.main.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.belvabex.gvp.GVPAdapter
import com.valtavia.library.utils.image.ImageUtil
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.info.ProductResp

/**
 * 首页商品宫格：图片、名称、价格
 */
class MainShopAdapter(context: Context?, @LayoutRes layoutId: Int, list: List<ProductResp>) :
    GVPAdapter<ProductResp>(context, layoutId, list) {

    override fun bindView(view: View, item: ProductResp) {
        ImageUtil.getInstance().loadImage(context, view.findViewById<ImageView>(R.id.img_product), item.icon)
        view.findViewById<TextView>(R.id.text_product_name).text = item.name
        // The price shows as "¥" followed by whatever StringFormatToTwo returns for the string
        // form of price.
        view.findViewById<TextView>(R.id.text_product_price).text = "¥" + item.StringFormatToTwo(item.price.toString())
    }
}
