/*
 * Binds product cards for a two-column grid from ProductResp. It sets the margins by column,
 * highlights a search keyword in the name, formats the sales count and sizes the picture as a
 * square about half the screen wide. mKeyword is read at bind time, so after changing it the rows
 * must be bound again for the highlight to update.
 */
package com.valtavia.wxl.petspro.ui.shop.adapter

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper

import com.valtavia.library.utils.image.ImageUtil
import com.valtavia.wxl.petspro.Apps
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.info.ProductResp
import com.scwang.smartrefresh.layout.util.DensityUtil

/**
 * @description 商品和列表适配器
 */
class ShopGrideAdapter(recyclerView: RecyclerView) :
    BGARecyclerViewAdapter<ProductResp>(recyclerView, R.layout.item_gride_product) {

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
     * Empty means no highlighting; otherwise only the first exact, case-sensitive match in the
     * name is colored.
     */
    var mKeyword: String = ""

    /**
     * 填充数据
     *
     * @param helper
     * @param position
     * @param model
     */
    override fun fillData(helper: BGAViewHolderHelper, position: Int, model: ProductResp) {

        val item_click_layout = helper.getView(R.id.item_click_layout) as LinearLayout


        val left = DensityUtil.dp2px(0f)
        val top = DensityUtil.dp2px(0f)
        // Even zero-based positions, the left column, get a 1dp right margin and odd ones get
        // none. For example, position 0 gives (0+1)%2=1, so 1dp, and position 1 gives 0. Together
        // with the 1dp bottom margin this leaves thin gaps between cards.
        val right = if ((position +1) % 2 == 0) DensityUtil.dp2px(0f) else DensityUtil.dp2px(1f)
        val bottom = DensityUtil.dp2px(1f)
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        params.setMargins(left, top, right, bottom)
        item_click_layout.layoutParams = params
        item_click_layout.visibility = View.VISIBLE

        val text_name = helper.getTextView(R.id.text_name)
        if (mKeyword.isNotEmpty()) {
            val builder = SpannableStringBuilder(model.name)
            val fcs_red = ForegroundColorSpan(Color.parseColor("#FB5151"))
            // Needs name to be non-null whenever a keyword is set, since it is dereferenced with
            // !! here.
            val start = model.name!!.indexOf(mKeyword)
            // 关键字不在名称中时不做高亮
            if (start >= 0) {
                builder.setSpan(
                    fcs_red, start,
                    start + mKeyword.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            text_name.text = builder
        } else {
            text_name.setText(model.name)
        }

        helper.setText(R.id.item_text_price, model.StringFormatToTwo(model.price.toString()))

        val sell_num = model.sell_num
        // Above 10000 the sales count is shown in units of 万 with one truncated decimal. For
        // example, 123456 gives 12 and 3456/1000=3, so 12.3万. Exactly 10000 falls to the else
        // branch and stays 10000.
        val sellString = if (sell_num > 10000) {
            "${sell_num / 10000}.${(sell_num % 10000 / 1000)}万"
        } else {
            sell_num.toString()
        }
        helper.setText(R.id.text_sell, "${sellString}人付款")

        val img_pic = helper.getImageView(R.id.img_pic)
        ImageUtil.getInstance().loadImage(mContext, img_pic, model.imgurl)
        val params1 = img_pic.layoutParams
        val phoneWidth = Apps.getPhoneWidth()
        // The square side is half the screen width minus 12dp, e.g. a 1080px screen at 3x density
        // gives 540-36=504px.
        val imgWidth = (phoneWidth / 2) - DensityUtil.dp2px(12f)
        params1.width = imgWidth
        params1.height = imgWidth
        img_pic.layoutParams = params1
        item_click_layout.setPadding(
            DensityUtil.dp2px(0f),
            DensityUtil.dp2px(0f),
            DensityUtil.dp2px(0f),
            DensityUtil.dp2px(0f)
        )

    }

}
