/*
 * Renders MessageInfo entries as RecyclerView rows. The ProBaseAdapter base supplies the inflater
 * and the backing list. onCreateView inflates item_address_map and wraps it in a flexView holder,
 * and onBindViewHolder fills that holder's two text views from the entry at the bound position.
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

import java.util.ArrayList

class AddressMapAdapter(context: Context, list: ArrayList<MessageInfo>) :
    ProBaseAdapter<MessageInfo>(context, list) {
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_address_map, parent, false)
        return flexView(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as flexView).run {
            // The cast assumes the list holds only MessageInfo. The title goes to the address
            // field and the name goes to the content field, so the view ids do not match the bean
            // fields one to one.
            val bean = list[position] as MessageInfo
            text_address.text = bean.title
            text_content.text = bean.name
        }
    }

    override fun onUpdateHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        (holder as flexView).run {
            val bean = list[position] as MessageInfo
        }
    }

    inner class flexView(view: View) : RecyclerView.ViewHolder(view) {
        val text_address: MediumTextView = view.findViewById(R.id.text_address)
        val text_content: MediumTextView = view.findViewById(R.id.text_content)
    }
}
