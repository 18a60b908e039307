/*
 * Shows sign-in config entries as day cells, each with a day label and a points badge. Binding
 * branches on is_sign: the value 1 gets the signed background and an empty badge, and any other
 * value gets the unsigned background and "+point". Both branches set the background, the badge
 * text and the title colour, so a recycled cell never keeps the look of its previous state.
 */
package com.valtavia.wxl.petspro.ui.user.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.info.SignInfo
import com.wt.weiutils.assets.BoldTextView
import com.wt.weiutils.base.ProBaseAdapter

import java.util.ArrayList

class SignFenAdapter(context: Context, list: ArrayList<SignInfo.SignConfigBean>) :
    ProBaseAdapter<SignInfo.SignConfigBean>(context, list) {

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val text_sign_num = view.findViewById<BoldTextView>(R.id.text_sign_num)
        val text_sign_title = view.findViewById<BoldTextView>(R.id.text_sign_title)
    }

    /**
     * Example: a bean with is_sign 0, point 5 and day 3 binds as badge "+5" over sign_not, with
     * the title "3day" in the second colour.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as VH
        val info = list[position]
        if (info.is_sign == 1) {
            holder.text_sign_num.setBackgroundResource(R.drawable.sign_yes1)
            // The badge is cleared so a recycled holder that last showed "+point" doesn't keep
            // that text over the signed background.
            holder.text_sign_num.text = ""
            holder.text_sign_title.setTextColor(Color.parseColor("#70CAA3"))
        } else {
            holder.text_sign_num.setBackgroundResource(R.drawable.sign_not)
            holder.text_sign_title.setTextColor(Color.parseColor("#666666"))
            holder.text_sign_num.text = "+${info.point}"
        }
        // The title is set outside the branch because both states show the day the same way.
        holder.text_sign_title.text = "${info.day}day"
    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_sign_zhou, parent, false)
        return VH(view)
    }

    /**
     * Left empty, so payload-only updates change nothing in a row.
     */
    override fun onUpdateHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
    }


}
