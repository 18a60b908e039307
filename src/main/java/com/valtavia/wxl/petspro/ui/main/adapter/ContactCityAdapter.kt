package com.valtavia.wxl.petspro.ui.main.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.info.CityInfo

import me.yokeyword.indexablerv.IndexableAdapter

/**
 * City list rows for the indexable picker. Title rows show the letter; a city row holds a
 * R.id.linear_all view tagged with its HotBean that reports clicks to the given listener.
 */
class ContactCityAdapter(context: Context, click: View.OnClickListener) : IndexableAdapter<CityInfo.HotBean>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val mListener: View.OnClickListener = click

    override fun onCreateTitleViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_contact_city_title, parent, false)
        return TitleVH(view)
    }

    override fun onCreateContentViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_contact_city, parent, false)
        val vh = VH(view)
        vh.linear_all.setOnClickListener(mListener)
        return vh
    }

    override fun onBindTitleViewHolder(holder: RecyclerView.ViewHolder, indexTitle: String) {
        (holder as TitleVH).text_title.text = indexTitle
    }

    /**
     * The tag is what the listener reads, so it is set again on every bind.
     */
    override fun onBindContentViewHolder(holder: RecyclerView.ViewHolder, entity: CityInfo.HotBean) {
        val vh = holder as VH
        vh.text_city_name.text = entity.title
        vh.linear_all.tag = entity
    }

    inner class TitleVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val text_title: TextView = itemView.findViewById(R.id.text_title)
    }

    inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val linear_all: LinearLayout = itemView.findViewById(R.id.linear_all)
        val text_city_name: TextView = itemView.findViewById(R.id.text_city_name)
    }
}
