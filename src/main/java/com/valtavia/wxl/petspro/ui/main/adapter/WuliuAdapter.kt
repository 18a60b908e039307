/*
 * Renders WuliuInfo entries as item_wuliu rows. Each row shows either a message panel
 * (linear_liuyan) or a quote panel (linear_baojia), chosen by type. is_use switches each panel
 * between its action text and its "see" text, and is_oneself replaces both panels with the
 * relative_see_all bar. onBindViewHolder sets the text, the avatar, these visibility rules and the
 * click wiring; onUpdateHolder reapplies only the visibility rules and the counter text. Every
 * clickable view is tagged with its position and given the click listener passed to the
 * constructor, so one listener serves all rows.
 */
package com.valtavia.wxl.petspro.ui.main.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.photopicker.widget.BGAImageView

import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.info.WuliuInfo
import com.wt.weiutils.assets.BoldTextView
import com.wt.weiutils.assets.MediumTextView
import com.wt.weiutils.assets.RegularTextView
import com.wt.weiutils.base.BaseAdapter
import com.wt.weiutils.utils.ImageUtil

class WuliuAdapter(context: Context, list: ArrayList<WuliuInfo>, click: View.OnClickListener) : BaseAdapter<WuliuInfo>(context,list,click) {

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_wuliu,parent,false)
        return VH(view)
    }

    /**
     * Repeats the visibility decisions of onBindViewHolder but leaves names, addresses, avatar,
     * tags and listeners untouched, so those keep whatever the last full bind set.
     */
    override fun onUpdateHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: List<Any>
    ) {
        val h = holder as VH
        val info = list[position]
        // Any type other than 1, including null, counts as a message entry; only type 1 shows the
        // quote panel.
        if (info.type == null || info.type != 1){
            h.linear_liuyan.visibility = View.VISIBLE
            h.linear_baojia.visibility = View.GONE
        } else {
            h.linear_baojia.visibility = View.VISIBLE
            h.linear_liuyan.visibility = View.GONE
        }
        if (info.is_use == null || info.is_use != 1){//没有使用
            h.text_liuyan.visibility = View.VISIBLE
            h.text_see_liuyan.visibility = View.GONE
            h.text_baojia.visibility = View.VISIBLE
            h.text_see_baojia.visibility = View.GONE
        } else {
            h.text_liuyan.visibility = View.GONE
            h.text_see_liuyan.visibility = View.VISIBLE
            h.text_baojia.visibility = View.GONE
            h.text_see_baojia.visibility = View.VISIBLE
        }
        // textRank and textRank1 both show num under the same rule: hidden at 0, shown otherwise.
        // For example, num 3 shows "3" in both.
        if (info.num == 0){
            h.textRank.visibility = View.GONE
        } else {
            h.textRank.visibility = View.VISIBLE
        }
        h.textRank.text = info.num.toString()
        if (info.num == 0){
            h.textRank1.visibility = View.GONE
        } else {
            h.textRank1.visibility = View.VISIBLE
        }
        h.textRank1.text = info.num.toString()
        // This check must run after the type check, because for the user's own entry it hides
        // whichever panel type just made visible. For example, with type 1 and is_oneself 1,
        // linear_baojia is shown, then hidden, the see-all label gets the quotes wording and
        // relative_see_all appears. When is_oneself isn't 1, only relative_see_all is hidden and
        // the type choice stands.
        if (info.is_oneself == null || info.is_oneself != 1){//不是自己的需求
            h.relative_see_all.visibility = View.GONE
        } else {
            h.linear_liuyan.visibility = View.GONE
            h.linear_baojia.visibility = View.GONE
            if (info.type == null || info.type != 1){
                h.text_see_all.text = "查看所有留言"
            } else {
                h.text_see_all.text = "查看所有报价"
            }
            h.relative_see_all.visibility = View.VISIBLE
        }
    }

    /**
     * Caches the row's views so findViewById runs once per inflated row; each generic type has to
     * match the class of that view in item_wuliu or the cast fails.
     */
    inner class VH(view: View): RecyclerView.ViewHolder(view){
        val linear_liuyan = view.findViewById<LinearLayout>(R.id.linear_liuyan)
        val text_liuyan = view.findViewById<MediumTextView>(R.id.text_liuyan)
        val text_see_liuyan = view.findViewById<MediumTextView>(R.id.text_see_liuyan)
        val linear_baojia = view.findViewById<RelativeLayout>(R.id.linear_baojia)
        val text_baojia = view.findViewById<MediumTextView>(R.id.text_baojia)
        val text_see_baojia = view.findViewById<MediumTextView>(R.id.text_see_baojia)
        val text_create_time = view.findViewById<MediumTextView>(R.id.text_create_time)
        val text_create_name = view.findViewById<BoldTextView>(R.id.text_create_name)
        val image_head = view.findViewById<BGAImageView>(R.id.image_head)
        val text_start_address = view.findViewById<RegularTextView>(R.id.text_start_address)
        val text_end_address = view.findViewById<RegularTextView>(R.id.text_end_address)
        val text_time = view.findViewById<RegularTextView>(R.id.text_time)
        val text_remark = view.findViewById<RegularTextView>(R.id.text_remark)
        val text_see_all = view.findViewById<MediumTextView>(R.id.text_see_all)
        val textRank = view.findViewById<MediumTextView>(R.id.textRank)
        val relative_see_all = view.findViewById<RelativeLayout>(R.id.relative_see_all)
        val textRank1 = view.findViewById<MediumTextView>(R.id.textRank1)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val h = holder as VH
        val info = list[position]
        ImageUtil.getInstance().loadRoundCircleImage(context,h.image_head,info.head_icon)
        h.text_create_name.text = info.username
        h.text_create_time.text = info.create_time
        h.text_end_address.text = info.end_ad
        h.text_start_address.text = info.start_ad
        h.text_remark.text = info.remark
        h.text_time.text = info.date_time
        if (info.num == 0){
            h.textRank.visibility = View.GONE
        } else {
            h.textRank.visibility = View.VISIBLE
        }
        h.textRank.text = info.num.toString()
        if (info.num == 0){
            h.textRank1.visibility = View.GONE
        } else {
            h.textRank1.visibility = View.VISIBLE
        }
        h.textRank1.text = info.num.toString()
        // Visibility is set in both branches of each check because rows are recycled and would
        // otherwise keep the state left by an earlier entry.
        if (info.type == null || info.type != 1){
            h.linear_liuyan.visibility = View.VISIBLE
            h.linear_baojia.visibility = View.GONE
        } else {
            h.linear_liuyan.visibility = View.GONE
            h.linear_baojia.visibility = View.VISIBLE
        }
        if (info.is_use == null || info.is_use != 1){//没有使用
            h.text_liuyan.visibility = View.VISIBLE
            h.text_see_liuyan.visibility = View.GONE
            h.text_baojia.visibility = View.VISIBLE
            h.text_see_baojia.visibility = View.GONE
        } else {
            h.text_liuyan.visibility = View.GONE
            h.text_see_liuyan.visibility = View.VISIBLE
            h.text_baojia.visibility = View.GONE
            h.text_see_baojia.visibility = View.VISIBLE
        }
        if (info.is_oneself == null || info.is_oneself != 1){//不是自己的需求
            h.relative_see_all.visibility = View.GONE
        } else {
            h.linear_liuyan.visibility = View.GONE
            h.linear_baojia.visibility = View.GONE
            if (info.type == null || info.type != 1){
                h.text_see_all.text = "查看所有留言"
            } else {
                h.text_see_all.text = "查看所有报价"
            }
            h.relative_see_all.visibility = View.VISIBLE
        }

        // Tags are rewritten on every bind because a recycled row moves to new positions. The
        // shared listener receives the clicked view and can read its tag to find the entry in
        // list. All five views get the listener even when hidden, since a GONE view receives no
        // taps and visibility alone decides which ones can be used.
        h.text_see_all.tag = position
        h.text_see_all.setOnClickListener(click)
        h.text_baojia.tag = position
        h.text_baojia.setOnClickListener(click)
        h.text_see_baojia.tag = position
        h.text_see_baojia.setOnClickListener(click)
        h.text_liuyan.tag = position
        h.text_liuyan.setOnClickListener(click)
        h.text_see_liuyan.tag = position
        h.text_see_liuyan.setOnClickListener(click)
    }
}
