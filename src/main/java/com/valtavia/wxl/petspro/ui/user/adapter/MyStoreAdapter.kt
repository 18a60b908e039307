/*
 * Binds StoreInfo entries to store rows showing a status panel, the first image, name, type,
 * address, opening hours, phone and description. onBindViewHolder picks one of three status panels
 * from status and then fills the rest of the row. onUpdateHolder is empty, so a partial refresh
 * leaves the row as it was last bound. No click handling is set up here.
 */
package com.valtavia.wxl.petspro.ui.user.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.photopicker.widget.BGAImageView

import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.info.StoreInfo
import com.wt.weiutils.assets.BoldTextView
import com.wt.weiutils.assets.RegularTextView
import com.wt.weiutils.base.ProBaseAdapter
import com.wt.weiutils.utils.ImageUtil

class MyStoreAdapter(context: Context,list:ArrayList<StoreInfo>) : ProBaseAdapter<StoreInfo>(context,list) {

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.itme_my_store,parent,false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as VH
        val info = list[position]
        // This is a three-way choice on status: 1 shows linear_store_center, 2 shows
        // linear_store_yes, and null or any other value (for example 0 or 3) shows
        // linear_store_not together with err_msg. Each branch sets all three panels, so a reused
        // holder never keeps a panel from an earlier row.
        if(info.status==null||info.status!=1)
        {
            if(info.status==null||info.status!=2)
            {
                holder.linear_store_center.visibility = View.GONE
                holder.linear_store_yes.visibility = View.GONE
                holder.linear_store_not.visibility = View.VISIBLE
                holder.text_remark.setText(info.err_msg)
            }else
            {
                holder.linear_store_center.visibility = View.GONE
                holder.linear_store_yes.visibility = View.VISIBLE
                holder.linear_store_not.visibility = View.GONE
            }
        }else{
            holder.linear_store_center.visibility = View.VISIBLE
            holder.linear_store_yes.visibility = View.GONE
            holder.linear_store_not.visibility = View.GONE
        }
        holder.text_create_time.setText(info.create_time)
        // Only the first image is shown. With no images the drawable is cleared, so a reused
        // holder does not keep the previous store's picture.
        if(info.imgarr.size>0){
            ImageUtil.getInstance().loadRoundCircleImage(context,holder.image_icon,info.imgarr[0].imgurl)
        }else{
            holder.image_icon.setImageDrawable(null)
        }
        holder.text_store_name.setText(info.name)
        holder.text_store_type.setText(info.type_name)
        holder.text_address.setText(info.address)
        // The hours are joined as start~end. For example, 09:00 and 18:00 give 09:00~18:00.
        holder.text_time.setText(info.start_time+"~"+info.end_time)
        holder.text_mobile.setText(info.mobile)
        holder.text_content.setText(info.content)
    }

    /**
     * This is left empty, so partial updates leave every view unchanged and only a full bind
     * refreshes the row.
     */
    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
    }

    /**
     * Caches the row's child views once per holder. Here itemView is the same view that is passed
     * to the constructor.
     */
    inner class VH(view : View) : RecyclerView.ViewHolder(view){
        val linear_store_center = itemView.findViewById<LinearLayout>(R.id.linear_store_center)
        val linear_store_yes = itemView.findViewById<LinearLayout>(R.id.linear_store_yes)
        val linear_store_not = itemView.findViewById<LinearLayout>(R.id.linear_store_not)
        val text_remark = itemView.findViewById<BoldTextView>(R.id.text_remark)
        val text_create_time = itemView.findViewById<RegularTextView>(R.id.text_create_time)
        val image_icon = itemView.findViewById<BGAImageView>(R.id.image_icon)
        val text_store_name = itemView.findViewById<BoldTextView>(R.id.text_store_name)
        val text_store_type = itemView.findViewById<RegularTextView>(R.id.text_store_type)
        val text_address = itemView.findViewById<RegularTextView>(R.id.text_address)
        val text_time = itemView.findViewById<RegularTextView>(R.id.text_time)
        val text_mobile = itemView.findViewById<RegularTextView>(R.id.text_mobile)
        val text_content = itemView.findViewById<RegularTextView>(R.id.text_content)
    }
}
