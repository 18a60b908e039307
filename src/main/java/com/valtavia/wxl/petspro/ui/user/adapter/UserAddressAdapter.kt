/*
 * Binds AddressResp models into act_user_address_item rows through the BGA adapter. Each row shows
 * the name, the phone number and the address, with a rounded label in front of the address when it
 * is the default. The default toggle, the edit icon and the delete area are registered as child
 * click targets. The isChoose flag switches the icon between edit mode and pick mode. fillData
 * reads the flag on every bind, so it should be set before the rows bind or be followed by a
 * refresh.
 */
package com.valtavia.wxl.petspro.ui.user.adapter

import android.graphics.Color
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper

import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.info.AddressResp
import com.valtavia.wxl.petspro.weight.RadiusBackgroundSpan

/**
 * @desc 地址适配器
 */
class UserAddressAdapter(recyclerView: RecyclerView?) :
    BGARecyclerViewAdapter<AddressResp>(recyclerView, R.layout.act_user_address_item) {
    /**
     * Changing this flag alone doesn't rebind rows that are already shown.
     */
    var isChoose = false
    fun isChooseAddress(ischoose: Boolean) {
        this.isChoose = ischoose
    }

    /**
     * Clicks on these three ids go to the adapter's item-child click listener, which receives the
     * clicked view and the position.
     */
    override fun setItemChildListener(helper: BGAViewHolderHelper, viewType: Int) {
        helper.setItemChildClickListener(R.id.act_user_address_item_default)
        helper.setItemChildClickListener(R.id.img_edit)
        helper.setItemChildClickListener(R.id.del_layout)
    }

    override fun fillData(helper: BGAViewHolderHelper, position: Int, model: AddressResp) {
        helper.setText(R.id.act_user_address_item_name, model.username)
        helper.setText(R.id.act_user_address_item_phone, model.mobile)
        val view = helper.getView(R.id.act_user_address_item_address) as TextView
        val xx_address = model.xx_address
        if (model.getIs_default() == 1) {
            // 默认地址前加圆角标签
            val text = " 默认   $xx_address"
            val string = SpannableString(text)
            string.setSpan(RadiusBackgroundSpan(Color.parseColor("#15D3CF"), 10), 0, 4,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
            string.setSpan(ForegroundColorSpan(Color.WHITE), 0, 4,  SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)

            view.text = string
        } else {
            view.text = xx_address
        }
        val imageView = helper.getImageView(R.id.img_edit)
        // In edit mode the edit icon always shows; in pick mode the check icon shows only on rows
        // whose isSelect is true and is GONE elsewhere.
        if (!isChoose) {
            imageView.visibility = View.VISIBLE
            imageView.setImageResource(R.mipmap.pic_address_edit)
        } else {
            imageView.setImageResource(R.mipmap.pic_true_theme)
            if (model.isSelect) {
                imageView.visibility = View.VISIBLE
            } else {
                imageView.visibility = View.GONE
            }
        }
    }
}
