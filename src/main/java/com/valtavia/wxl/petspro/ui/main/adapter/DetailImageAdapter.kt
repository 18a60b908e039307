/*
 * Shows a list of image URLs as full-width pictures, each sized to keep the image's aspect ratio,
 * and opens a pager of all images when one is tapped. Glide first decodes the bitmap only to learn
 * its width and height and resize the view. ImageUtil then loads the same URL into that view. The
 * holder remembers its bound URL so a late Glide result for a recycled row is dropped.
 */
package com.valtavia.wxl.petspro.ui.main.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.valtavia.wxl.petspro.Apps
import com.valtavia.wxl.petspro.R
import com.wt.weiutils.base.ProBaseAdapter
import com.wt.weiutils.image.ImagePagerActivity
import com.wt.weiutils.utils.ImageUtil

import java.io.Serializable

class DetailImageAdapter(context: Context, list: ArrayList<String>)
    : ProBaseAdapter<String>(context, list) {

    /**
     * boundUrl records which URL this holder currently shows, so asynchronous callbacks can check
     * they still belong to it.
     */
    inner class VH(view: View) : RecyclerView.ViewHolder(view) {//RecyclerView的holder类，还是要继承RecyclerView.ViewHolder
        val image_detail_icon = view.findViewById<ImageView>(R.id.image_detail_icon)
        var boundUrl: String? = null
    }

    //创建View
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_detial_image, parent, false)
        return VH(view)
    }

    //绑定数据
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        val data = list[position]
        vh.boundUrl = data

        // Decodes the bitmap only for its dimensions; the target never sets the image on the view.
        Glide.with(context).asBitmap()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .load(data)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        // A recycled holder may have been rebound to another URL before this load
                        // finished; resizing it then would use the wrong image's ratio.
                        if (vh.boundUrl != data) return
                        var image_height = resource.height
                        var image_width = resource.width
                        //按图片宽高比设置显示高度
                        val params = vh.image_detail_icon.layoutParams as LinearLayout.LayoutParams
                        // Width is the screen width minus the qb_px_68 dimension. Height scales
                        // that width by height/width, multiplying first so integer division loses
                        // less. With width 1080 and a dimension of 68, the view is 1012 wide, and
                        // an 800×600 image gets 1012*600/800 = 759.
                        params.width = Apps.getPhoneWidth()-context.resources.getDimension(R.dimen.qb_px_68).toInt()
                        params.height=(Apps.getPhoneWidth()-context.resources.getDimension(R.dimen.qb_px_68).toInt())*image_height/image_width
                        vh.image_detail_icon.setLayoutParams(params)
                    }
                })
        // Passes the whole list and this row's position so the pager can open at the tapped image.
        vh.image_detail_icon.setOnClickListener {
            imageBrower(position, list)
        }

        ImageUtil.getInstance().loadRoundCircleImage(context, vh.image_detail_icon, data)
    }

    /**
     * Left empty, so only a full bind changes these rows.
     */
    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {

    }

    //图片放大
    protected fun imageBrower(position: Int, urls2: ArrayList<String>) {
        // The pager receives the URL list under "image_urls" and the start index under
        // "image_index"; ArrayList satisfies the Serializable cast.
        var intent = Intent(context, ImagePagerActivity::class.java)
        intent.putExtra("image_urls", urls2 as Serializable)
        intent.putExtra("image_index", position)
        context.startActivity(intent)
    }
}
