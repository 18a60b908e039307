/*
 * Lists balance records, each shown as a signed, colored amount with its creation time and title.
 * onCreateView inflates item_balance into a VH holder that caches the three text views.
 * onBindViewHolder fills them from the list entry at the bound position, and partial payload
 * updates change nothing.
 */
package com.valtavia.wxl.petspro.ui.user.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.info.BalanceInfo
import com.wt.weiutils.assets.MediumTextView
import com.wt.weiutils.base.ProBaseAdapter

import java.util.ArrayList

class BalanceAdapter(context: Context, list: ArrayList<BalanceInfo>) :
    ProBaseAdapter<BalanceInfo>(context, list) {
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_balance, parent, false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as VH).run {
            val bean = list[position] as BalanceInfo
            // Only type 1 counts as an increase: type 1 with money 20 shows "+20" in #F1616C,
            // while type 0, 2 or null shows "-20" in gray. Both branches set the color so a
            // recycled row never keeps the previous row's color.
            if (bean.type !=null && bean.type==1){
                text_money.text = "+${bean.money}"
                text_money.setTextColor(Color.parseColor("#F1616C"))
            }else{
                text_money.text = "-${bean.money}"
                text_money.setTextColor(Color.parseColor("#999999"))
            }
            text_create_time.text = bean.create_time
            text_title.text = bean.title
        }
    }

    override fun onUpdateHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {

    }

    inner class VH(view: View): RecyclerView.ViewHolder(view){
        val text_money = view.findViewById<MediumTextView>(R.id.text_money)
        val text_create_time = view.findViewById<MediumTextView>(R.id.text_create_time)
        val text_title = view.findViewById<MediumTextView>(R.id.text_title)
    }
}
