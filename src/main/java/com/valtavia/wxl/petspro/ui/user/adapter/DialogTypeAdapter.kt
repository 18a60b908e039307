/*
 * Shows MessageInfo entries as type labels whose look follows status: 1 gets the btn_green_qian5
 * background with #15D3CF text, any other value btn_gray5 with black text. onBindViewHolder sets
 * the title and the style; onUpdateHolder repeats only the style step, so a payload update can
 * restyle a label without touching its text.
 */
package com.valtavia.wxl.petspro.ui.user.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.info.MessageInfo
import com.wt.weiutils.assets.MediumTextView
import com.wt.weiutils.base.ProBaseAdapter

class DialogTypeAdapter(context: Context, list: ArrayList<MessageInfo>) :
    ProBaseAdapter<MessageInfo>(context, list) {

    override fun onUpdateHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Must stay in step with the styling in onBindViewHolder; if only one is changed, a full
        // bind and a payload update would draw the same status differently.
        val vh = holder as VH
        val get = list[position]
        if (get.status == 1) {
            vh.text_type_name.setBackgroundResource(R.drawable.btn_green_qian5)
            vh.text_type_name.setTextColor(Color.parseColor("#15D3CF"))
        } else {
            vh.text_type_name.setBackgroundResource(R.drawable.btn_gray5)
            vh.text_type_name.setTextColor(Color.parseColor("#000000"))
        }
    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return VH(inflater.inflate(R.layout.item_dialog_type, parent, false))
    }

    inner class VH(inflate: View) : RecyclerView.ViewHolder(inflate) {
        val text_type_name: MediumTextView = inflate.findViewById(R.id.text_type_name)

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        val get = list[position]
        vh.text_type_name.text = get.title
        if (get.status == 1) {
            vh.text_type_name.setBackgroundResource(R.drawable.btn_green_qian5)
            vh.text_type_name.setTextColor(Color.parseColor("#15D3CF"))
        } else {
            vh.text_type_name.setBackgroundResource(R.drawable.btn_gray5)
            vh.text_type_name.setTextColor(Color.parseColor("#000000"))
        }
    }

}
