/*
 * Shows a points ledger in which each row gets a signed amount, a time and a title from a
 * GoldDetail item. Rows are inflated from item_capital_detail.
 */
package com.valtavia.wxl.petspro.ui.user.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.info.GoldDetail
import com.wt.weiutils.assets.MediumTextView
import com.wt.weiutils.base.ProBaseAdapter

class GoldDetailAdapter(context: Context, list: ArrayList<GoldDetail>) : ProBaseAdapter<GoldDetail>(context, list) {

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val text_price = view.findViewById<MediumTextView>(R.id.text_price)
        val text_time = view.findViewById<MediumTextView>(R.id.text_time)
        val text_title = view.findViewById<MediumTextView>(R.id.text_title)
    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = inflater.inflate(R.layout.item_capital_detail, parent, false!!)
        return VH(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as VH
        val bean: GoldDetail = list[position]
        // Type 1 is shown as a gain with a plus sign and type 2 as a deduction with a minus sign,
        // each in its own color. For example, gold 50 with type 2 reads -50 followed by the points
        // unit.
        if (bean.type == 1) {
            holder.text_price.text = "+" + bean.gold + "积分"
            holder.text_price.setTextColor(Color.parseColor("#F66F50"))
        } else if (bean.type == 2) {
            holder.text_price.text = "-" + bean.gold + "积分"
            holder.text_price.setTextColor(Color.parseColor("#999999"))
        }
        // Time and title are set on every row, whatever the type.
        holder.text_time.text = bean.create_time
        holder.text_title.text = bean.remark_title

    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {

    }
}
