/*
 * Shows a list of MessageInfo items in item_city rows, writing each item's title into the row's
 * single address text view. The flexView holder looks that view up once.
 */
package com.valtavia.wxl.petspro.ui.user.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.info.MessageInfo
import com.wt.weiutils.assets.MediumTextView
import com.wt.weiutils.base.ProBaseAdapter

class CityAdapter : ProBaseAdapter<MessageInfo?> {
    constructor(context: Context, list: ArrayList<MessageInfo?>) : super(context, list)

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = inflater.inflate(R.layout.item_city, parent, false)
        return flexView(view)
    }

    /**
     * The list type allows null items, but binding asserts non-null with !!, so every position
     * must hold an item.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val flexView: flexView = holder as flexView
        val messageInfo = list.get(position)
        flexView.text_address.setText(messageInfo!!.title)
    }

    /**
     * Looks up the holder and item but sets nothing, so payload updates leave the row as it was.
     */
    override fun onUpdateHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        val flexView: flexView = holder as flexView
        val messageInfo = list.get(position)

    }

    inner class flexView : RecyclerView.ViewHolder {
        val text_address: MediumTextView

        constructor(itemView: View) : super(itemView) {
            text_address = itemView.findViewById(R.id.text_address)
        }
    }
}
