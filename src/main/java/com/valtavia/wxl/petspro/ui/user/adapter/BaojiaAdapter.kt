/*
 * Lists WuliuDetail.ListBean entries, each showing a user's avatar, name and time, an optional
 * money row, a mobile number and a remark. BaseAdapter holds the list, context, inflater and a
 * click listener shared by every row. onCreateView inflates item_baojia into a VH holder, and
 * onBindViewHolder fills it. Taps on the mobile number go to that shared listener, which reads the
 * tapped view's tag to find the entry.
 */
package com.valtavia.wxl.petspro.ui.user.adapter

import android.content.Context
import android.text.Html
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.photopicker.widget.BGAImageView

import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.info.WuliuDetail
import com.wt.weiutils.assets.BoldTextView
import com.wt.weiutils.assets.MediumTextView
import com.wt.weiutils.base.BaseAdapter
import com.wt.weiutils.utils.ImageUtil

import java.util.ArrayList

class BaojiaAdapter(
    context: Context,
    list: ArrayList<WuliuDetail.ListBean>,
    click: View.OnClickListener
) :
    BaseAdapter<WuliuDetail.ListBean>(context, list, click) {
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_baojia, parent, false)
        return VH(view);
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as VH).run {
            val bean = list[position] as WuliuDetail.ListBean
            Log.i("BaojiaAdapter",bean.username)
            text_user_name.text = bean.username
            text_create_time.text = bean.create_time
            // Only type 1 shows the money row. For any other type, including null, the row is
            // hidden and text_money keeps whatever a recycled holder last held, unseen.
            if (bean.type != null && bean.type == 1) {
                linear_baojia.visibility = View.VISIBLE
                text_money.text = bean.money
            } else {
                linear_baojia.visibility = View.GONE
            }
            textMobile.text = bean.mobile
            // The position tag lets the one listener shared by all rows tell which entry's mobile
            // number was tapped.
            textMobile.tag = position
            textMobile.setOnClickListener(click)
            ImageUtil.getInstance()
                .loadRoundCircleImage(context, image_user_head, bean.head_icon)
            // Html.fromHtml renders the fixed label in black and the remark content in gray inside
            // a single text view.
            text_remark.text = Html.fromHtml("<font color='#000000'>留言：</font><font color='#999999'>${bean.content}</font>")
        }
    }

    override fun onUpdateHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {

    }

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val image_user_head: BGAImageView = view.findViewById(R.id.image_user_head)
        val text_user_name: BoldTextView = view.findViewById(R.id.text_user_name)
        val text_create_time: MediumTextView = view.findViewById(R.id.text_create_time)
        val linear_baojia: LinearLayout = view.findViewById(R.id.linear_baojia)

        val text_money: BoldTextView = view.findViewById(R.id.text_money)
        val text_remark: MediumTextView = view.findViewById(R.id.text_remark)
        val textMobile: MediumTextView = view.findViewById(R.id.textMobile)
    }
}
