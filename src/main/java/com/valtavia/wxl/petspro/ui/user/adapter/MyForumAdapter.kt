/*
 * Binds a list of ForumInfo posts to forum rows, each showing the author, text, counts, follow and
 * like state, an optional video image and a strip of photos. onBindViewHolder fills a whole row.
 * onUpdateHolder repaints only the follow views, the like icon and the like count from the same
 * list entry. The delete icon and the like container carry the row position as their tag and share
 * the click listener passed to the constructor, so that listener can read the tag to find the
 * touched post. Tapping a photo opens ImagePagerActivity through imageBrower with every photo URL
 * of that post.
 */
package com.valtavia.wxl.petspro.ui.user.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.photopicker.widget.BGAImageView

import com.google.android.flexbox.FlexboxLayout
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.info.ForumInfo
import com.wt.weiutils.assets.BoldTextView
import com.wt.weiutils.assets.MediumTextView
import com.wt.weiutils.base.BaseAdapter
import com.wt.weiutils.image.ImagePagerActivity
import com.wt.weiutils.utils.ImageUtil

import java.io.Serializable

class MyForumAdapter(context: Context,list:ArrayList<ForumInfo>,click:View.OnClickListener) : BaseAdapter<ForumInfo>(context,list,click) {
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_forum,parent,false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as VH
        val info = list[position]
        holder.text_forum_content.setText(info.content)
        holder.text_nick_name.setText(info.username)
        holder.text_create_time.setText(info.create_time)
        holder.text_comment_num.setText(info.comment_num.toString())
        holder.text_zan_num.setText(info.like_num.toString())
        ImageUtil.getInstance().loadRoundCircleImage(context,holder.image_head,info.head_icon)
        // In this list the linear_flow block is always hidden and the delete icon always shown,
        // even though the follow views below are still set on every bind.
        holder.linear_flow.visibility = View.GONE
        holder.image_delete.visibility = View.VISIBLE
        // The tag holds the position from this bind, and the shared click listener reads it back
        // to find the post in list.
        holder.image_delete.tag = position
        holder.image_delete.setOnClickListener(click)
        // A null is_follow counts as not followed. Only the value 1 hides the follow icon and
        // switches the label to the other string.
        if(info.is_follow!=null&&info.is_follow==1)
        {
            holder.image_flow.visibility = View.GONE
            holder.text_flow.text = "已关注"
        }else{
            holder.image_flow.visibility = View.VISIBLE
            holder.text_flow.text = "关注"
        }
        // Likes follow the same rule: 1 selects the green drawable, and null or any other value
        // selects the gray one.
        if(info.is_like!=null&&info.is_like==1)
        {
            holder.image_collection.setImageResource(R.drawable.forum_zan_green)
        }else
        {
            holder.image_collection.setImageResource(R.drawable.forum_zan_gray)
        }
        // The photo strip is set to GONE when there are no images, so it takes no space in the
        // row.
        if(info.imgarr.size==0)
        {
            holder.flex_photo.visibility = View.GONE
        }else
        {
            holder.flex_photo.visibility = View.VISIBLE
        }
        // Only an empty video string hides the video block. Any other value is passed to the image
        // loader as the source for image_video.
        if(info.video=="")
        {
            holder.relative_video.visibility = View.GONE
        }else
        {
            holder.relative_video.visibility = View.VISIBLE
            ImageUtil.getInstance().loadRoundCircleImage(context,holder.image_video,info.video)
        }
        holder.linear_collection.tag = position
        holder.linear_collection.setOnClickListener(click)
        // Holders are reused, so the strip is emptied first. Without this, photos of an earlier
        // post would stay beside the new ones.
        holder.flex_photo.removeAllViews()
        // Every photo's click lambda shares listImg, and the list is complete once the loop ends,
        // so any tap passes all URLs of the post.
        val listImg =  arrayListOf<String>()
        for (i in 0 until info.imgarr.size) {
            var view = LayoutInflater.from(context).inflate(R.layout.item_photo,null);
            ImageUtil.getInstance().loadRoundCircleImage(context,view.findViewById(R.id.image_add),info.imgarr.get(i).imgurl);
            // The tag holds the photo's index in imgarr. With three photos, tapping the second
            // opens the pager at index 1 with all three URLs.
            view.findViewById<BGAImageView>(R.id.image_add).tag=i;
            listImg.add(info.imgarr.get(i).imgurl);
            view.findViewById<BGAImageView>(R.id.image_add).setOnClickListener{
                imageBrower(Integer.parseInt(view.findViewById<BGAImageView>(R.id.image_add).tag.toString()),listImg);
            };
            holder.flex_photo.addView(view);
        }

    }


    /**
     * Starts ImagePagerActivity with the URL list under image_urls and the starting index under
     * image_index. ArrayList is already Serializable, so the cast only selects the Serializable
     * overload of putExtra.
     */
    protected fun imageBrower(position: Int, urls2: ArrayList<String>) {
        val intent = Intent(context, ImagePagerActivity::class.java)
        intent.putExtra("image_urls", urls2 as Serializable)
        intent.putExtra("image_index", position)
        context.startActivity(intent)
    }

    /**
     * Repaints only the follow views, the like icon and the like count, using the same null-and-1
     * rules as onBindViewHolder. The payloads are ignored, and the text, avatar, video and photos
     * stay as last bound.
     */
    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        holder as VH
        val info = list[position]
        if(info.is_follow!=null&&info.is_follow==1)
        {
            holder.image_flow.visibility = View.GONE
            holder.text_flow.text = "已关注"
        }else{
            holder.image_flow.visibility = View.VISIBLE
            holder.text_flow.text = "关注"
        }
        if(info.is_like!=null&&info.is_like==1)
        {
            holder.image_collection.setImageResource(R.drawable.forum_zan_green)
        }else
        {
            holder.image_collection.setImageResource(R.drawable.forum_zan_gray)
        }
        holder.text_zan_num.setText(info.like_num.toString())
    }

    /**
     * Looks up each child view once when the holder is created, so binding does not search the
     * row's own views again.
     */
    inner class VH(view : View) : RecyclerView.ViewHolder(view){
        val relative_video = view.findViewById<RelativeLayout>(R.id.relative_video)
        val flex_photo = view.findViewById<FlexboxLayout>(R.id.flex_photo)
        val image_flow = view.findViewById<ImageView>(R.id.image_flow)
        val text_flow = view.findViewById<BoldTextView>(R.id.text_flow)
        val linear_flow = view.findViewById<LinearLayout>(R.id.linear_flow)
        val image_head = view.findViewById<BGAImageView>(R.id.image_head)
        val text_nick_name = view.findViewById<BoldTextView>(R.id.text_nick_name)
        val text_create_time = view.findViewById<MediumTextView>(R.id.text_create_time)
        val text_forum_content = view.findViewById<MediumTextView>(R.id.text_forum_content)
        val text_zan_num = view.findViewById<MediumTextView>(R.id.text_zan_num)
        val text_comment_num = view.findViewById<MediumTextView>(R.id.text_comment_num)
        val image_collection = view.findViewById<ImageView>(R.id.image_collection)
        val linear_collection = view.findViewById<LinearLayout>(R.id.linear_collection)
        val image_video = view.findViewById<BGAImageView>(R.id.image_video)
        val image_delete = view.findViewById<ImageView>(R.id.image_delete)
        val linear_user_center = view.findViewById<LinearLayout>(R.id.linear_user_center)
    }
}
