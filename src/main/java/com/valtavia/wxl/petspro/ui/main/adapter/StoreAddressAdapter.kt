/*
 * Binds StoreInfo entries to item_store_address rows that each show the keywords text, with the
 * first occurrence of the entry's content set in bold when it appears there; the payload update
 * hook does nothing.
 */
package com.valtavia.wxl.petspro.ui.main.adapter

import android.content.Context
import android.text.Html
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.info.StoreInfo
import com.wt.weiutils.assets.MediumTextView
import com.wt.weiutils.base.ProBaseAdapter

class StoreAddressAdapter(context: Context, list: ArrayList<StoreInfo>) : ProBaseAdapter<StoreInfo>(context, list) {
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_store_address, parent, false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        val item = list.get(position)

        // Show the matched part of the keywords in bold
        if (item.keywords.contains(item.content)) {
            // With limit 2 the split yields only the text before and after the first match, e.g.
            // keywords "abcab" and content "ab" give "" and "cab", which fill the plain text
            // around the bold part.
            val split: Array<String> = item.keywords.split(item.content, limit = 2).toTypedArray()
            vh.text_address.setText(
                Html.fromHtml("<font>" + split.get(0)
                        + "</font><b><font >" + item.content
                        + "</font></b><font>" + split.get(1) + "</font>"))
        } else {
            vh.text_address.setText(item.keywords)
        }

    }

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {

        val text_address: MediumTextView = view.findViewById(R.id.text_address)

    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
    }
}
