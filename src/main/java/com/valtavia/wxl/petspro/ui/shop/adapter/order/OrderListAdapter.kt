/*
 * Binds the order list. Each card shows the time, status text, total and freight, a set of action
 * buttons chosen from after_status and status, and a nested list of the order's products. Every
 * bind first hides nine action buttons and then reveals the ones a branch needs, so a recycled
 * card never keeps buttons from its previous order. Taps on a product inside the card are handled
 * here and open ShopDetailsAct with that product's id, while the nested ItemAdapter binds the
 * product rows with their own price rules.
 */
package com.valtavia.wxl.petspro.ui.shop.adapter.order

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper

import com.valtavia.library.utils.image.ImageUtil
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.info.OrderInfo
import com.valtavia.wxl.petspro.info.OrderProductInfo
import com.valtavia.wxl.petspro.ui.shop.act.ShopDetailsAct

class OrderListAdapter(recyclerView: RecyclerView) : BGARecyclerViewAdapter<OrderInfo>(recyclerView, R.layout.item_order) {
    /**
     * Registers these ids so their clicks go to whatever item-child click listener is set on this
     * adapter; that listener tells the buttons apart by view id.
     */
    override fun setItemChildListener(helper: BGAViewHolderHelper, viewType: Int) {
        helper.setItemChildClickListener(R.id.text_del_order)//删除订单
        helper.setItemChildClickListener(R.id.text_reminder)//提醒发货

        helper.setItemChildClickListener(R.id.text_cancel_order)//取消订单
        helper.setItemChildClickListener(R.id.text_wl)//查看物流

        helper.setItemChildClickListener(R.id.text_details)//查看详情
        helper.setItemChildClickListener(R.id.text_refund)//查看退款

        helper.setItemChildClickListener(R.id.text_pay)//付款
        helper.setItemChildClickListener(R.id.text_confirm_receipt)//确认收货
        helper.setItemChildClickListener(R.id.text_again_order)//再买一单
        helper.setItemChildClickListener(R.id.text_query_comment)//查看评论
    }

    override fun fillData(helper: BGAViewHolderHelper, position: Int, model: OrderInfo) {
        helper.setText(R.id.text_order_time,model.create_time)

        var textStatus:TextView=helper.getTextView(R.id.text_order_status)
        textStatus.text=model.status_name

        var textTotalPrice:TextView=helper.getTextView(R.id.text_total_price)
        // Type 1 shows total_price as money, and any other type shows gold as points. The freight
        // line below is shown for every type.
        if (model.type==1){
            textTotalPrice.text="¥${model.StringFormatToTwo(model.total_price.toString())}"
        }else{
            textTotalPrice.text="${model.StringFormatToTwo(model.gold.toString())}积分"
        }
        helper.setText(R.id.text_discount,"(运费：￥${model.StringFormatToTwo(model.total_yun.toString())})")

        // The branches below only need to turn buttons on; any button a branch doesn't mention
        // stays hidden because of this reset.
        var cancel:TextView=helper.getTextView(R.id.text_cancel_order)
        cancel.visibility=View.GONE
        var remind:TextView=helper.getTextView(R.id.text_reminder)
        remind.visibility=View.GONE
        var wl:TextView=helper.getTextView(R.id.text_wl)
        wl.visibility=View.GONE
        var refund2:TextView=helper.getTextView(R.id.text_refund)
        refund2.text="查看详情"
        refund2.visibility=View.GONE
        var details:TextView=helper.getTextView(R.id.text_details)
        details.visibility=View.GONE
        var confirm:TextView=helper.getTextView(R.id.text_confirm_receipt)
        confirm.visibility=View.GONE
        var pay:TextView=helper.getTextView(R.id.text_pay)
        pay.visibility=View.GONE
        var again:TextView=helper.getTextView(R.id.text_again_order)
        again.visibility=View.GONE
        var queryComment:TextView=helper.getTextView(R.id.text_query_comment)
        queryComment.visibility=View.GONE
        // Any positive after_status takes precedence over status. The card then shows only the
        // refund button, and status only picks the colour: red for 1 to 3, grey otherwise.
        // Example: status 4 with after_status 2 gives a grey status and the refund button, not the
        // again button.
        if (model.after_status>0){//退款状态
            details.visibility=View.GONE
            refund2.visibility=View.VISIBLE
            if (model.status==1||model.status==2||model.status==3){
                textStatus.setTextColor(Color.parseColor("#DC3B40"))
            }else{
                textStatus.setTextColor(Color.parseColor("#999999"))
            }
        }else{
            // With no after-sale state, status alone picks the buttons. 1 shows cancel, details
            // and pay; 2 shows details; 3 shows wl, details and confirm; 4 shows details and
            // again; 5 shows details and queryComment; 6, 7 and unknown values show details only.
            // Statuses 1 to 3 are red, the rest grey.
            if (model.status==1) {//待付款
                textStatus.setTextColor(Color.parseColor("#DC3B40"))

                cancel.visibility = View.VISIBLE

                remind.visibility = View.GONE
                wl.visibility = View.GONE

                details.visibility = View.VISIBLE
                refund2.visibility = View.GONE

                confirm.visibility = View.GONE
                pay.visibility = View.VISIBLE

                again.visibility = View.GONE
                queryComment.visibility = View.GONE
            }else if (model.status==2){//待发货
                textStatus.setTextColor(Color.parseColor("#DC3B40"))

                cancel.visibility=View.GONE

                remind.visibility=View.GONE
                wl.visibility=View.GONE

                details.visibility=View.VISIBLE
                refund2.visibility=View.GONE

                confirm.visibility=View.GONE
                pay.visibility=View.GONE

                again.visibility=View.GONE
                queryComment.visibility=View.GONE
            }else if (model.status==3){//待收货
                textStatus.setTextColor(Color.parseColor("#DC3B40"))

                cancel.visibility=View.GONE

                remind.visibility=View.GONE
                wl.visibility=View.VISIBLE

                details.visibility=View.VISIBLE
                refund2.visibility=View.GONE

                confirm.visibility=View.VISIBLE
                pay.visibility=View.GONE

                again.visibility=View.GONE
                queryComment.visibility=View.GONE
            }else if (model.status==4){//已完成
                textStatus.setTextColor(Color.parseColor("#999999"))

                cancel.visibility=View.GONE

                remind.visibility=View.GONE
                wl.visibility=View.GONE

                details.visibility=View.VISIBLE
                refund2.visibility=View.GONE

                confirm.visibility=View.GONE
                pay.visibility=View.GONE

                again.visibility=View.VISIBLE
                queryComment.visibility=View.GONE
            }else if (model.status==5){//交易成功
                textStatus.setTextColor(Color.parseColor("#999999"))

                cancel.visibility=View.GONE

                remind.visibility=View.GONE
                wl.visibility=View.GONE

                details.visibility=View.VISIBLE
                refund2.visibility=View.GONE

                confirm.visibility=View.GONE
                pay.visibility=View.GONE

                again.visibility=View.GONE
                queryComment.visibility=View.VISIBLE
            }else if (model.status==6){//已取消
                textStatus.setTextColor(Color.parseColor("#999999"))

                cancel.visibility=View.GONE

                remind.visibility=View.GONE
                wl.visibility=View.GONE

                details.visibility=View.VISIBLE
                refund2.visibility=View.GONE

                confirm.visibility=View.GONE
                pay.visibility=View.GONE

                again.visibility=View.GONE
                queryComment.visibility=View.GONE
            }else if (model.status==7){//已退款
                textStatus.setTextColor(Color.parseColor("#999999"))

                cancel.visibility=View.GONE

                remind.visibility=View.GONE
                wl.visibility=View.GONE

                details.visibility=View.VISIBLE
                refund2.visibility=View.GONE

                confirm.visibility=View.GONE
                pay.visibility=View.GONE

                again.visibility=View.GONE
                queryComment.visibility=View.GONE
            }else{
                textStatus.setTextColor(Color.parseColor("#999999"))

                cancel.visibility=View.GONE

                remind.visibility=View.GONE
                wl.visibility=View.GONE

                details.visibility=View.VISIBLE
                refund2.visibility=View.GONE

                confirm.visibility=View.GONE
                pay.visibility=View.GONE

                again.visibility=View.GONE
                queryComment.visibility=View.GONE
            }

        }

        // The cast requires item_recyclerView to be a RecyclerView; any other view type there
        // throws ClassCastException.
        val rv = helper.getView(R.id.item_recyclerView) as RecyclerView
        rv.setHasFixedSize(true)
        // Nested scrolling is off, so drags inside the card scroll the outer order list instead of
        // the inner one.
        rv.isNestedScrollingEnabled=false
        //触摸模式下不让RecyclerView获取焦点
        rv.setFocusableInTouchMode(false)
        rv?.let {
            // A new layout manager and ItemAdapter are built on every bind, so the inner list
            // always belongs to this card's order, and nothing from a recycled card's product list
            // is reused.
            it.layoutManager=LinearLayoutManager(mContext)
            val mAdapter=ItemAdapter(rv)
            it.adapter=mAdapter
            it.itemAnimator= DefaultItemAnimator()
            mAdapter?.let {
                //条目点击事件
                it.setOnItemChildClickListener{
                    // pos indexes the inner adapter's data, which is this order's pro_list, so
                    // mData is the tapped product.
                    parent,childView,pos->
                    val mData=it.data[pos] as OrderProductInfo
                    // Only product_layout is handled, and its id goes to ShopDetailsAct under the
                    // key pId. It is also the only child id that ItemAdapter registers.
                    when(childView.id){
                        R.id.product_layout->{
                            val bundle= Bundle()
                            bundle.putInt("pId",mData.id)
                            val intent=Intent(mContext,ShopDetailsAct::class.java)
                            intent.putExtras(bundle)
                            mContext.startActivity(intent)
                        }
                    }
                }
                it.data=model.pro_list
            }
        }
    }

    /**
     * Binds one product row inside an order card: image, name, quantity and a price that depends
     * on type. Only product_layout is made clickable, and the outer adapter handles that tap.
     */
    class ItemAdapter(recyclerView: RecyclerView) : BGARecyclerViewAdapter<OrderProductInfo>(recyclerView, R.layout.item_order_list_product) {
        override fun setItemChildListener(helper: BGAViewHolderHelper, viewType: Int) {
            helper.setItemChildClickListener(R.id.product_layout)
        }

        override fun fillData(helper: BGAViewHolderHelper, position: Int, model: OrderProductInfo) {
            var imgView:ImageView= helper.getImageView(R.id.product_img)
            ImageUtil.getInstance().loadImage(mContext, imgView, model.icon)
            helper.setText(R.id.product_text,model.name)
            // Type 1 shows price through StringFormatToTwo and shows text_JP; other types show
            // gold as points and hide text_JP.
            if (model.type==1){
                helper.setText(R.id.text_product_cost_price,"${model.StringFormatToTwo(model.price.toString())}")
                helper.setVisibility(R.id.text_JP,View.VISIBLE)
            }else{
                helper.setText(R.id.text_product_cost_price,"${model.gold}积分")
                helper.setVisibility(R.id.text_JP,View.GONE)
            }
            helper.setText(R.id.text_product_number,"x ${model.buy_num}")
        }
    }
}
