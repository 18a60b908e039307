/*
 * Renders message index entries from ProBaseAdapter's list into item_msg_index rows with a title,
 * a time and a content line; there is no click listener, and onUpdateHolder does nothing.
 */
package com.valtavia.wxl.petspro.ui.message.adapter

import android.content.Context
import android.text.Html
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.info.MessageIndex
import com.wt.weiutils.assets.BoldTextView
import com.wt.weiutils.assets.MediumTextView
import com.wt.weiutils.base.ProBaseAdapter

import java.util.ArrayList

class MsgIndexAdapter(context: Context, list: ArrayList<MessageIndex.ListBean>) : ProBaseAdapter<MessageIndex.ListBean>(context, list) {
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_msg_index, parent, false)
        return VH(view)
    }

    inner class VH(view: View): RecyclerView.ViewHolder(view) {
        val text_msg_content: MediumTextView = view.findViewById(R.id.text_msg_content)
        val text_msg_title: BoldTextView = view.findViewById(R.id.text_msg_title)
        val text_create_time: MediumTextView = view.findViewById(R.id.text_create_time)
    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        val bean = list[position] as MessageIndex.ListBean
        // Type 0 shows the content as plain text; any other type renders HTML in which the content
        // is followed by a "click" prompt and a "view details>>" link in a second color.
        if(bean.type == 0){
                vh.text_msg_content.setText(bean.content)
        }
        else{
            // With empty content the comma is dropped, so the line reads only the prompt;
            // otherwise content "A" gives "A，点击查看详情>>".
            if(bean.content == ""){
                vh.text_msg_content.text = Html.fromHtml("<font color='#424242'>"+"${bean.content}"+"点击</font><font color='#15D3CF'>查看详情>></font>")
            }else{
                vh.text_msg_content.text = Html.fromHtml("<font color='#424242'>"+"${bean.content}，点击</font><font color='#15D3CF'>查看详情>></font>")
            }
        }
        vh.text_msg_title.text = bean.title
        vh.text_create_time.text = bean.create_time
    }

}
