/*
 * Binds each product row on one order's detail screen: image, name, quantity, freight, remark,
 * prices and a refund button whose label and style come from the product's after_status. The
 * order-level status in mDetails decides whether the refund button can appear at all, so
 * setOrderStatus has to run before any row binds. Taps on the product area and on the refund
 * button go to the item-child click listener set on this adapter.
 */
package com.valtavia.wxl.petspro.ui.shop.adapter.order

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper

import com.valtavia.library.utils.image.ImageUtil
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.info.OrderDetailsInfo
import com.valtavia.wxl.petspro.info.OrderProductInfo

class OrderItemAdapter(recyclerView: RecyclerView) : BGARecyclerViewAdapter<OrderProductInfo>(recyclerView, R.layout.item_order_details_product) {

    /**
     * The order shared by every row; only its status is read. It stays null until setOrderStatus
     * runs, and fillData reads it with !!, so binding a row before that throws a
     * NullPointerException.
     */
    var mDetails: OrderDetailsInfo?=null
    override fun setItemChildListener(helper: BGAViewHolderHelper, viewType: Int) {
        helper.setItemChildClickListener(R.id.product_layout)
        helper.setItemChildClickListener(R.id.text_refund)
    }

    fun setOrderStatus(details: OrderDetailsInfo){
        this.mDetails=details
    }

    override fun fillData(helper: BGAViewHolderHelper, position: Int, model: OrderProductInfo) {
        var image:ImageView= helper.getImageView(R.id.product_img)
        ImageUtil.getInstance().loadImage(mContext, image, model.icon)
        helper.setText(R.id.product_text,model.name)
        helper.setText(R.id.text_product_number,"x ${model.buy_num}")
        helper.setText(R.id.text_freight_price,"￥${model.StringFormatToTwo(model.yun_total.toString())}")
        var remark:TextView=helper.getTextView(R.id.text_remark)
        remark.setText(model.remark)
        // lineCount is only known after the TextView has been laid out, so the choice of gravity
        // waits for the next global layout pass.
        remark.getViewTreeObserver().addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removing the listener first makes it run once per bind. Without this, every
                // later layout pass would run it again, and listeners from recycled binds would
                // pile up on the tree observer.
                remark.getViewTreeObserver().removeOnGlobalLayoutListener(this)
                if (remark.lineCount > 1) {
                    //多行时内容左对齐
                    remark.setGravity(Gravity.LEFT);
                } else {
                    //单行时内容右对齐
                    remark.setGravity(Gravity.RIGHT);
                }
            }
        })
        // Views are recycled, so every path below sets the button's visibility explicitly rather
        // than relying on the layout default.
        var refund2:TextView=helper.getTextView(R.id.text_refund)
        // Refund actions appear only for order status 2 or 3. Any other status hides the button,
        // and the price texts below are set for every status.
        if (mDetails!!.status==2||mDetails!!.status==3){
            refund2.visibility= View.VISIBLE
            // Values 0 to 5 set the text, colour and background together. 0 uses the black frame
            // and the others use the theme frame; 4 and 5 give the same label. Any value outside
            // 0..5 hides the button.
            when (model.after_status){
                0->{
                    refund2.text="申请退款"
                    refund2.setTextColor(Color.parseColor("#000000"))
                    refund2.setBackgroundResource(R.drawable.base_radius_frame_black_5)
                }
                1->{
                    refund2.text="退款中"
                    refund2.setTextColor(Color.parseColor("#15D3CF"))
                    refund2.setBackgroundResource(R.drawable.base_radius_frame_theme_5)
                }
                2->{
                    refund2.text="同意退款"
                    refund2.setTextColor(Color.parseColor("#15D3CF"))
                    refund2.setBackgroundResource(R.drawable.base_radius_frame_theme_5)
                }
                3->{
                    refund2.text="拒绝退款"
                    refund2.setTextColor(Color.parseColor("#15D3CF"))
                    refund2.setBackgroundResource(R.drawable.base_radius_frame_theme_5)
                }
                4->{
                    refund2.text="退款成功"
                    refund2.setTextColor(Color.parseColor("#15D3CF"))
                    refund2.setBackgroundResource(R.drawable.base_radius_frame_theme_5)
                }
                5->{
                    refund2.text="退款成功"
                    refund2.setTextColor(Color.parseColor("#15D3CF"))
                    refund2.setBackgroundResource(R.drawable.base_radius_frame_theme_5)
                }
                else->{
                    refund2.visibility= View.GONE
                }
            }
        }else{
            refund2.visibility= View.GONE
        }
        // This runs after the after_status branch, so for status 2 or 3 type has the last word on
        // the refund button's visibility. Type 1 shows the total and unit price; other types show
        // points in both price fields.
        if (model.type==1){
            helper.setVisibility(R.id.text_JP,View.VISIBLE)
            if (mDetails!!.status==2||mDetails!!.status==3) helper.setVisibility(R.id.text_refund,View.VISIBLE)
            helper.setText(R.id.product_price,"￥${model.StringFormatToTwo(model.total.toString())}")
            helper.setText(R.id.text_product_cost_price,model.StringFormatToTwo(model.price.toString()))
        }else{
            // For products whose type is not 1, the refund button is hidden even when status is 2
            // or 3 and a label was chosen above.
            helper.setVisibility(R.id.text_JP,View.GONE)
            helper.setVisibility(R.id.text_refund,View.GONE)
            helper.setText(R.id.text_product_cost_price,"${model.gold}积分")
            helper.setText(R.id.product_price,"${model.gold}积分")
        }
    }
}
