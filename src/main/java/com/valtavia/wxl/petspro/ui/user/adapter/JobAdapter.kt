/*
 * Lists job postings with a title, salary, description, a wrapping row of three tags and four
 * action buttons. Every button shares the click listener given to the constructor and carries its
 * row position as its tag, so the listener can tell which item was acted on. onBindViewHolder
 * fills the whole row, while onUpdateHolder re-applies only the status-dependent button
 * visibility.
 */
package com.valtavia.wxl.petspro.ui.user.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexboxLayout
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.info.JobManager
import com.wt.weiutils.assets.BoldTextView
import com.wt.weiutils.assets.MediumTextView
import com.wt.weiutils.base.BaseAdapter

class JobAdapter(context: Context, list: ArrayList<JobManager.ListBean>, click: View.OnClickListener) : BaseAdapter<JobManager.ListBean>(context, list, click) {

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val flex_photo = view.findViewById<FlexboxLayout>(R.id.flex_photo)
        val text_title = view.findViewById<BoldTextView>(R.id.text_title)
        val text_money = view.findViewById<BoldTextView>(R.id.text_money)
        val text_content = view.findViewById<MediumTextView>(R.id.text_content)
        val text_edit = view.findViewById<MediumTextView>(R.id.text_edit)
        val text_ting = view.findViewById<MediumTextView>(R.id.text_ting)
        val text_again = view.findViewById<MediumTextView>(R.id.text_again)
        val text_delete = view.findViewById<MediumTextView>(R.id.text_delete)
    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = inflater.inflate(R.layout.item_job, parent, false!!)
        return VH(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as VH
        val bean: JobManager.ListBean = list[position]
        holder.text_content.text = bean.content
        holder.text_money.text = bean.money
        holder.text_title.text = bean.name
        // 学历、年龄、工作时间标签
        val skills: MutableList<Any?> = java.util.ArrayList<Any?>()
        skills.add(bean.edu)
        skills.add(bean.age)
        skills.add(bean.work_time)
        // Cleared first because a recycled row still holds the previous item's tags.
        holder.flex_photo.removeAllViews()
        for (j in skills.indices) {
            val views: View = LayoutInflater.from(context).inflate(R.layout.item_zhao_type, null)
            val lable = views.findViewById<MediumTextView>(R.id.text_zhao_name)
            lable.text = skills.get(j) as CharSequence?
            holder.flex_photo.addView(views)
        }
        // The tag holds the adapter position at bind time. It is reset on every bind, so a
        // recycled button does not report its old row.
        holder.text_edit.tag = position
        holder.text_edit.setOnClickListener(click)

        holder.text_ting.tag = position
        holder.text_ting.setOnClickListener(click)

        holder.text_again.tag = position
        holder.text_again.setOnClickListener(click)

        holder.text_delete.tag = position
        holder.text_delete.setOnClickListener(click)




        // Both toggle buttons are hidden first so a recycled row cannot keep the wrong one. Then
        // exactly one is shown: text_ting for status 1, and text_again for any other status, such
        // as 0 or 2.
        holder.text_ting.visibility = View.GONE
        holder.text_again.visibility = View.GONE

        when (bean.status) {
            1 -> {
                holder.text_ting.visibility = View.VISIBLE
            }
            else -> {
                holder.text_again.visibility = View.VISIBLE
            }
        }
    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // Reads the item at position from the list, so the item's status must already be changed
        // in the list before this update is requested.
        holder as VH
        val bean: JobManager.ListBean = list[position]
        holder.text_ting.visibility = View.GONE
        holder.text_again.visibility = View.GONE

        when (bean.status) {
            1 -> {
                holder.text_ting.visibility = View.VISIBLE
            }
            else -> {
                holder.text_again.visibility = View.VISIBLE
            }
        }
    }
}
