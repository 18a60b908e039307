/*
 * Binds refund records. Each row shows the refund number, apply type, the refunded product's
 * image, name, quantity and price, and a status label picked from chuli_status. Taps on the status
 * label go to the item-child click listener set on this adapter.
 */
package com.valtavia.wxl.petspro.ui.shop.adapter.order

import android.graphics.Color
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper

import com.valtavia.library.utils.image.ImageUtil
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.info.OrderRefundInfo

class OrderRefundAdapter(recyclerView: RecyclerView) : BGARecyclerViewAdapter<OrderRefundInfo>(recyclerView, R.layout.act_order_refund_item) {
    override fun setItemChildListener(helper: BGAViewHolderHelper, viewType: Int) {
        helper.setItemChildClickListener(R.id.text_after_status)
    }
    override fun fillData(helper: BGAViewHolderHelper, position: Int, model: OrderRefundInfo) {
        helper.setText(R.id.text_order_number,"退款编号：${model.order_number}")
        helper.setText(R.id.text_refund_type,model.apply_type_name)
        // product_info is used for icon, name and price without a null check.
        val data=model.product_info
        var refundStatus=helper.getTextView(R.id.text_after_status)
        var icon:ImageView= helper.getImageView(R.id.image)
        // The image and the status label are made visible on every bind, so a recycled row always
        // shows them.
        icon.visibility= View.VISIBLE
        ImageUtil.getInstance().loadImage(mContext, icon, data.icon)
        helper.setText(R.id.text_product_name,data.name)
        helper.setText(R.id.text_number,"x ${model.num}")
        helper.setText(R.id.text_product_cost_price,model.StringFormatToTwo(data.price.toString()))
        refundStatus.visibility= View.VISIBLE
        // 3 shows the failure label, and 5 or 6 show the success label, both in grey on the e5e5e5
        // frame. Every other value, including unknown ones, shows the in-progress label in the
        // theme colour and frame.
        when (model.chuli_status){
            3->{
                refundStatus.text="退款失败"
                refundStatus.setTextColor(Color.parseColor("#999999"))
                refundStatus.setBackgroundResource(R.drawable.base_radius_frame_e5e5e5_5)
            }
            5,6->{
                refundStatus.text="退款成功"
                refundStatus.setTextColor(Color.parseColor("#999999"))
                refundStatus.setBackgroundResource(R.drawable.base_radius_frame_e5e5e5_5)
            }
            else->{
                refundStatus.text="退款中"
                refundStatus.setTextColor(Color.parseColor("#15D3CF"))
                refundStatus.setBackgroundResource(R.drawable.base_radius_frame_theme_5)
            }
        }
    }
}
