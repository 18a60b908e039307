/*
 * Binds saved forum posts to item_collection_forum rows: author, time, text, avatar, an optional
 * video cover and a wrapping grid of photo thumbnails. onBindViewHolder rebuilds the photo grid on
 * every bind and wires each thumbnail to imageBrower. That method opens ImagePagerActivity at the
 * tapped picture with the post's full URL list. The cancel-collection view carries the row
 * position as its tag and uses the click listener given to the constructor, which decides what a
 * cancel does.
 */
package com.valtavia.wxl.petspro.ui.user.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.photopicker.widget.BGAImageView
import com.google.android.flexbox.FlexboxLayout
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.info.CollectionInfo
import com.wt.weiutils.assets.BoldTextView
import com.wt.weiutils.assets.MediumTextView
import com.wt.weiutils.base.BaseAdapter
import com.wt.weiutils.image.ImagePagerActivity
import com.wt.weiutils.utils.ImageUtil
import java.io.Serializable

class CollectionForumAdapter : BaseAdapter<CollectionInfo.ListBean?> {
    constructor(
        context: Context,
        list: ArrayList<CollectionInfo.ListBean?>,
        click: View.OnClickListener
    ) : super(context, list, click)

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_collection_forum, parent, false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh: VH = holder as VH
        val listBean: CollectionInfo.ListBean? = list.get(position)
        vh.text_forum_content.setText(listBean!!.content)
        vh.text_nick_name.setText(listBean.username)
        vh.text_create_time.setText(listBean.create_time)
        ImageUtil.getInstance().loadRoundCircleImage(context, vh.image_head, listBean.head_icon)
        //设置图片
        if (listBean.imgarr.size == 0) {
            vh.flex_photo.visibility = View.GONE
        } else {
            vh.flex_photo.visibility = View.VISIBLE
        }
        //视频
        if (listBean.video == "") {
            vh.relative_video.visibility = View.GONE
        } else {
            vh.relative_video.visibility = View.VISIBLE
            ImageUtil.getInstance().loadRoundCircleImage(context, vh.image_video, listBean.video)

        }
        // The tag holds the adapter position so the shared listener can tell which row was tapped.
        // It is reset on each bind because the holder may now show another row.
        vh.text_cancel_collection.setTag(position)
        vh.text_cancel_collection.setOnClickListener(click)

        vh.text_cancel_collection.tag = position
        vh.text_cancel_collection.setOnClickListener(click)
        // Clearing first keeps thumbnails from an earlier row out of a reused grid.
        vh.flex_photo.removeAllViews()

        //显示图片
        val listImg: MutableList<String?> = ArrayList<String?>()
        for (i in listBean.imgarr.indices) {

            // Inflated with a null parent, so the flexbox gives the view its own default layout
            // params when it is added.
            val view: View = LayoutInflater.from(context).inflate(R.layout.item_photo, null)
            ImageUtil.getInstance()
                .loadRoundCircleImage(
                    context,
                    view.findViewById<BGAImageView>(R.id.image_add),
                    listBean.imgarr.get(i).imgurl
                )
            // The tag is the thumbnail's index in imgarr and becomes image_index; the third
            // thumbnail, tag 2, opens the pager at 2.
            view.findViewById<BGAImageView>(R.id.image_add).setTag(i)
            listImg.add(listBean.imgarr.get(i).imgurl)
            view.findViewById<BGAImageView>(R.id.image_add).setOnClickListener(View.OnClickListener {
                imageBrower(
                    view.findViewById<BGAImageView>(R.id.image_add).getTag()
                        .toString().toInt(), listImg as java.util.ArrayList<String?>
                )
            })
            //添加到父View
            vh.flex_photo.addView(view)
        }

    }

    /*图片浏览器*/
    protected fun imageBrower(position: Int, urls2: ArrayList<String?>) {
        // Packs the URL list under image_urls and the start index under image_index, then starts
        // ImagePagerActivity from the adapter's context.
        val intent: Intent = Intent(context, ImagePagerActivity::class.java)
        intent.putExtra("image_urls", urls2 as Serializable)
        intent.putExtra("image_index", position)
        context.startActivity(intent)
    }

    /**
     * Has no body, so payloads are ignored.
     */
    override fun onUpdateHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
    }

    /**
     * Holds the nine views of item_collection_forum, found once per holder.
     */
    inner class VH : RecyclerView.ViewHolder {
        val image_head: BGAImageView
        val text_nick_name: BoldTextView
        val text_create_time: MediumTextView
        val text_forum_content: MediumTextView
        val image_video: BGAImageView
        val relative_video: RelativeLayout
        val linear_user_center: LinearLayout
        val flex_photo: FlexboxLayout
        val text_cancel_collection: MediumTextView

        constructor(itemView: View) : super(itemView) {
            image_head = itemView.findViewById(R.id.image_head)
            text_nick_name = itemView.findViewById(R.id.text_nick_name)
            text_create_time = itemView.findViewById(R.id.text_create_time)
            text_forum_content = itemView.findViewById(R.id.text_forum_content)
            image_video = itemView.findViewById(R.id.image_video)
            linear_user_center = itemView.findViewById(R.id.linear_user_center)
            relative_video = itemView.findViewById(R.id.relative_video)
            flex_photo = itemView.findViewById(R.id.flex_photo)
            text_cancel_collection = itemView.findViewById(R.id.text_cancel_collection)
        }
    }
}
