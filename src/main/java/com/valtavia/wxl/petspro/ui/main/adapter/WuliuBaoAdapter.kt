/*
 * Lists WuliuDetail.ListBean entries as item_wuliu_bao rows, showing money and content for each
 * and revealing the relative_baojia block only for entries whose type is 1; onUpdateHolder is
 * empty, so all content comes from onBindViewHolder.
 */
package com.valtavia.wxl.petspro.ui.main.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.info.WuliuDetail
import com.wt.weiutils.assets.MediumTextView
import com.wt.weiutils.base.ProBaseAdapter

class WuliuBaoAdapter(context: Context, list: ArrayList<WuliuDetail.ListBean>): ProBaseAdapter<WuliuDetail.ListBean>(context,list) {

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_wuliu_bao,parent,false)
        return VH(view)
    }

    override fun onUpdateHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: List<Any>
    ) {
    }

    inner class VH(view: View) : RecyclerView.ViewHolder(view){
        val text_baojia_price = view.findViewById<MediumTextView>(R.id.text_baojia_price)
        val text_content = view.findViewById<MediumTextView>(R.id.text_content)
        val relative_baojia = view.findViewById<RelativeLayout>(R.id.relative_baojia)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val h = holder as VH
        val info = list[position]
        // money is assigned straight to the text, so the price appears exactly as received, with
        // no formatting.
        h.text_baojia_price.text = info.money
        h.text_content.text = info.content
        // A null type or any value other than 1 hides relative_baojia; the else branch makes it
        // visible again, so a recycled row that was hidden still shows it for a type 1 entry.
        if (info.type == null || info.type != 1){
            h.relative_baojia.visibility = View.GONE
        } else {
            h.relative_baojia.visibility = View.VISIBLE
        }
    }

}
