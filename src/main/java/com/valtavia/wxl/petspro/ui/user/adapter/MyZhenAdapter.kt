/*
 * Binds UserWenZhen.ListBean entries to rows showing the author's avatar and name, the content,
 * the creation time, the answer count and a strip of photos. onBindViewHolder fills the whole row,
 * chooses between the no-answer text and the answer block from answer_num, and rebuilds the photo
 * strip on every bind. Tapping a photo calls imageBrower, which opens ImagePagerActivity with all
 * of the entry's photo URLs and the tapped index. onUpdateHolder is empty, so partial refreshes
 * change nothing.
 */
package com.valtavia.wxl.petspro.ui.user.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.photopicker.widget.BGAImageView

import com.google.android.flexbox.FlexboxLayout
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.info.UserWenZhen
import com.wt.weiutils.assets.BoldTextView
import com.wt.weiutils.assets.MediumTextView
import com.wt.weiutils.base.ProBaseAdapter
import com.wt.weiutils.image.ImagePagerActivity
import com.wt.weiutils.utils.ImageUtil

import java.io.Serializable

class MyZhenAdapter(context: Context,list:ArrayList<UserWenZhen.ListBean>) : ProBaseAdapter<UserWenZhen.ListBean>(context,list) {
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_my_wen,parent,false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as VH
        val info = list.get(position)
        holder.text_wen_content.text = info.content
        holder.text_user_name.text = info.username
        holder.text_create_time.text = info.create_time
        holder.text_num_doctor.text = info.answer_num.toString()
        ImageUtil.getInstance().loadRoundCircleImage(context,holder.image_user_head,info.head_icon)
        // An empty imgarr hides the strip with GONE, so no blank space is left where the photos
        // would be.
        if(info.imgarr.size==0)
        {
            holder.flex_photo.visibility = View.GONE
        }else
        {
            holder.flex_photo.visibility = View.VISIBLE
        }
        // Only an answer_num of exactly 0 shows text_no_doctor. Any other value, null included,
        // shows linear_yes_doctor instead. Both views are set in each branch, so a reused holder
        // cannot show both at once.
        if(info.answer_num!=null&&info.answer_num==0)
        {
            holder.text_no_doctor.visibility = View.VISIBLE
            holder.linear_yes_doctor.visibility = View.GONE
        }else
        {
            holder.linear_yes_doctor.visibility = View.VISIBLE
            holder.text_no_doctor.visibility = View.GONE
        }
        // The strip is cleared first because the holder may still hold another entry's photos from
        // an earlier bind.
        holder.flex_photo.removeAllViews()
        // The loop fills this list before any tap can happen, so every lambda sees the full list.
        // With two photos, tapping the first sends index 0 and both URLs.
        val listImg =  arrayListOf<String>()
        for (i in 0 until info.imgarr.size) {
            var view = LayoutInflater.from(context).inflate(R.layout.item_photo,null);
            ImageUtil.getInstance().loadRoundCircleImage(context,view.findViewById(R.id.image_add),info.imgarr.get(i).imgurl);
            // The tag keeps this photo's position in imgarr, and the click lambda parses it back
            // into the starting index for the pager.
            view.findViewById<BGAImageView>(R.id.image_add).tag=i;
            listImg.add(info.imgarr.get(i).imgurl);
            view.findViewById<BGAImageView>(R.id.image_add).setOnClickListener{
                imageBrower(Integer.parseInt(view.findViewById<BGAImageView>(R.id.image_add).tag.toString()),listImg);
            };
            holder.flex_photo.addView(view);
        }

    }

    /**
     * Puts the URL list under image_urls and the start index under image_index. The cast to
     * Serializable only selects that putExtra overload.
     */
    protected fun imageBrower(position: Int, urls2: ArrayList<String>) {
        val intent = Intent(context, ImagePagerActivity::class.java)
        intent.putExtra("image_urls", urls2 as Serializable)
        intent.putExtra("image_index", position)
        context.startActivity(intent)
    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
    }

    /**
     * Caches the row's child views once per holder, so onBindViewHolder only sets values on them.
     */
    inner class VH(view : View): RecyclerView.ViewHolder(view) {
        val flex_photo = view.findViewById<FlexboxLayout>(R.id.flex_photo)
        val image_user_head = view.findViewById<BGAImageView>(R.id.image_user_head)
        val text_user_name = view.findViewById<BoldTextView>(R.id.text_user_name)
        val text_create_time = view.findViewById<MediumTextView>(R.id.text_create_time)
        val text_wen_content = view.findViewById<MediumTextView>(R.id.text_wen_content)
        val text_no_doctor = view.findViewById<MediumTextView>(R.id.text_no_doctor)
        val text_num_doctor = view.findViewById<MediumTextView>(R.id.text_num_doctor)
        val linear_yes_doctor = view.findViewById<LinearLayout>(R.id.linear_yes_doctor)
    }
}
