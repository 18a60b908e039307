/*
 * Binds a list of feedback entries into recycled rows, each showing the type in brackets, the
 * time, the content, a status label with a reply line, and a wrapping strip of round thumbnails.
 * onCreateView inflates item_feedback, and onBindViewHolder fills the row and rebuilds the
 * thumbnail strip each time. Tapping a thumbnail copies every image URL of that entry into images
 * and opens ImagePagerActivity at the tapped index.
 */
package com.valtavia.wxl.petspro.ui.user.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexboxLayout
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.info.FeedbackInfo
import com.wt.weiutils.assets.MediumTextView
import com.wt.weiutils.assets.RegularTextView
import com.wt.weiutils.base.ProBaseAdapter
import com.wt.weiutils.image.ImagePagerActivity
import com.wt.weiutils.utils.ImageUtil

class FeedbackAdapter(context: Context, list: ArrayList<FeedbackInfo>): ProBaseAdapter<FeedbackInfo>(context, list) {

    /**
     * Holds the URL list of the last tapped entry. It is replaced with a new list on every
     * thumbnail tap before being passed to imageBrower.
     */
    var images = arrayListOf<String>()

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val text_feedback_type = view.findViewById<MediumTextView>(R.id.text_feedback_type)
        val text_feedback_return = view.findViewById<RegularTextView>(R.id.text_feedback_return)
        val text_feedback_status = view.findViewById<MediumTextView>(R.id.text_feedback_status)
        // Captured once when the holder is created, before any bind recolors the label. This lets
        // status 2 restore the layout's own color on a row that earlier showed status 1.
        val status_default_colors = text_feedback_status.textColors
        val hotSearch = view.findViewById<FlexboxLayout>(R.id.hotSearch)
        val text_feedback_time = view.findViewById<RegularTextView>(R.id.text_feedback_time)
        val text_feedback_content = view.findViewById<RegularTextView>(R.id.text_feedback_content)
    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = inflater.inflate(R.layout.item_feedback, parent, false!!)
        return VH(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as VH
        val bean: FeedbackInfo = list[position]
        // Only statuses 1 and 2 set the label and the reply line. Status 1 uses a fixed waiting
        // message and status 2 shows the entry's reply text.
        if (bean.status == 1){
            holder.text_feedback_status.text = "处理中"
            holder.text_feedback_return.text = "请您耐心等待"
            holder.text_feedback_status.setTextColor(Color.parseColor("#01C3C5"))
        }else if (bean.status == 2){
            holder.text_feedback_status.text = "已处理"
            holder.text_feedback_status.setTextColor(holder.status_default_colors)
            holder.text_feedback_return.text = bean.re_content
        }
        holder.text_feedback_time.text = bean.create_time
        holder.text_feedback_type.text = "【${bean.type}】"
        holder.text_feedback_content.text = bean.content
        // A recycled row still holds the previous entry's thumbnails, so they are removed before
        // new ones are added.
        holder.hotSearch.removeAllViews()
        val count = bean.imgarr.size
        for (i in 0 until count) {
            val view: View = LayoutInflater.from(context).inflate(R.layout.item_published_grida, null)
            val imageView: ImageView = view.findViewById(R.id.item_grida_image)
            val delete: ImageView = view.findViewById(R.id.item_grida_delete)
            view.tag = position
            imageView.tag = bean.imgarr.size - 1
            // The delete icon from the shared grid item is hidden because these thumbnails offer
            // no removal.
            delete.visibility = View.GONE
            ImageUtil.getInstance().loadRoundCircleImage(context,  imageView, bean.imgarr[i].imgurl)
            // The click captures this thumbnail's index i, so tapping the third of four images
            // opens the pager at index 2 with all four URLs.
            imageView.setOnClickListener {
                images = arrayListOf()
                val count = bean.imgarr.size
                for (j in 0 until count) {
                    images.add(bean.imgarr[j].imgurl)
                }
                imageBrower(i, images)
            }
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            holder.hotSearch.addView(view)
        }

    }

    /**
     * Passes the URL list as a Serializable extra under image_urls and the start index under
     * image_index.
     */
    protected fun imageBrower(position: Int, urls2: ArrayList<String>) {
        val intent = android.content.Intent(context, ImagePagerActivity::class.java)
        intent.putExtra("image_urls", urls2 as java.io.Serializable)
        intent.putExtra("image_index", position)
        context.startActivity(intent)
    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {

    }


}
