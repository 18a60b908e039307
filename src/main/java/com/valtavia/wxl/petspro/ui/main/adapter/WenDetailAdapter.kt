/*
 * Renders the answers to a question as RecyclerView rows: each row shows the answerer's avatar,
 * name, badge, count, text and time, a thumbnail grid of the answer's images, and below it one
 * block per follow-up with its own images and replies. These nested views are inflated on every
 * bind into FlexboxLayouts that are cleared first, because holders are reused. Tapping a thumbnail
 * opens ImagePagerActivity through imageBrower with that group's URL list and the tapped index,
 * while the status label passes its row position to the click listener given to the constructor.
 */
package com.valtavia.wxl.petspro.ui.main.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.photopicker.widget.BGAImageView
import com.google.android.flexbox.FlexboxLayout
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.info.WenDetailInfo
import com.wt.weiutils.assets.MediumTextView
import com.wt.weiutils.assets.RegularTextView
import com.wt.weiutils.base.BaseAdapter
import com.wt.weiutils.image.ImagePagerActivity
import com.wt.weiutils.utils.ImageUtil
import java.io.Serializable

class WenDetailAdapter(context: Context, list: ArrayList<WenDetailInfo.AnswerArrayBean>, click: View.OnClickListener)
    : BaseAdapter<WenDetailInfo.AnswerArrayBean>(context, list, click) {
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_zhen_answer, parent, false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        val item = list.get(position)

        ImageUtil.getInstance().loadRoundCircleImage(context, vh.image_head, item.head_icon)
        vh.text_name.text = item.name
        // The badge shows only when is_real is exactly 1; null or any other value hides it, and
        // both branches set visibility so a recycled row never keeps the previous item's state.
        if (null != item.is_real && item.is_real == 1) {
            vh.text_is_real.visibility = View.VISIBLE
        } else {
            vh.text_is_real.visibility = View.GONE
        }
        vh.text_collect_num.text = item.treat_num.toString()
        vh.text_doctor_content.text = item.content
        vh.text_answer_time.text = item.create_time

        // Visible is the default; is_oneself1 == 1 is checked first, then is_oneself == 1 shows
        // the second label only if there are follow-ups, e.g. is_oneself1 null, is_oneself 1 and
        // an empty next_question hide the label.
        vh.text_zhui_status.visibility = View.VISIBLE
        if (null != item.is_oneself1 && item.is_oneself1 == 1) {
            vh.text_zhui_status.text = "继续追问"
        } else if (null != item.is_oneself && item.is_oneself == 1) {
            if (item.next_question.size > 0) {
                vh.text_zhui_status.text = "回答追问"
            } else {
                vh.text_zhui_status.visibility = View.GONE
            }
        } else {
            vh.text_zhui_status.visibility = View.GONE
        }
        // The tag carries the adapter position so the shared listener can tell which answer was
        // tapped; it is set even when the label is hidden.
        vh.text_zhui_status.setTag(position)
        vh.text_zhui_status.setOnClickListener(click)

        // Clearing first keeps thumbnails from a previously bound item out of this recycled row.
        vh.flex_photo.removeAllViews()
        // Every thumbnail's click lambda captures this same list, which is complete before any
        // click can happen, so the pager receives all of the answer's image URLs.
        val listImg = ArrayList<String>()
        for (i in item.imgarr.indices) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_photo, null)
            view.findViewById<BGAImageView>(R.id.image_add).setCornerRadius(5)
            ImageUtil.getInstance().loadRoundCircleImage(
                context,
                view.findViewById<BGAImageView>(R.id.image_add),
                item.imgarr.get(i).imgurl
            )
            // The tag stores the thumbnail's index in listImg, read back in the click lambda as
            // the pager's starting position.
            view.findViewById<View>(R.id.image_add).setTag(i)
            listImg.add(item.imgarr.get(i).imgurl)
            view.findViewById<View>(R.id.image_add).setOnClickListener { v ->
                imageBrower(
                    view.findViewById<View>(R.id.image_add).getTag().toString().toInt(),
                    listImg
                )
            }
            vh.flex_photo.addView(view)
        }

        vh.flex_zhui.removeAllViews()
        for (i in item.next_question.indices) {
            val zhui = item.next_question.get(i)
            // Each follow-up gets its own inflated block labelled with its 1-based number, so the
            // first entry in next_question is shown as 1.
            val view = LayoutInflater.from(context).inflate(R.layout.item_zhui, null)
            view.findViewById<MediumTextView>(R.id.text_zhui_number).text =
                    "第" + (i + 1) + "次追问"
            view.findViewById<MediumTextView>(R.id.text_zhui_time).setText(zhui.create_time)
            view.findViewById<MediumTextView>(R.id.text_zhui_content).setText(zhui.content)

            view.findViewById<FlexboxLayout>(R.id.flex_zhui_photo).removeAllViews()
            // A fresh list per follow-up keeps each block's pager limited to that follow-up's
            // images; inside this loop it shadows the adapter's list.
            val list = ArrayList<String>()
            for (j in zhui.imgarr.indices) {
                val viewPhoto = LayoutInflater.from(context).inflate(R.layout.item_photo, null)
                viewPhoto.findViewById<BGAImageView>(R.id.image_add).setCornerRadius(5)
                ImageUtil.getInstance().loadRoundCircleImage(
                    context,
                    viewPhoto.findViewById<BGAImageView>(R.id.image_add),
                    zhui.imgarr.get(j).imgurl
                )
                viewPhoto.findViewById<View>(R.id.image_add).setTag(j)
                list.add(zhui.imgarr.get(j).imgurl)
                viewPhoto.findViewById<View>(R.id.image_add).setOnClickListener { v ->
                    imageBrower(
                        viewPhoto.findViewById<View>(R.id.image_add).getTag().toString().toInt(),
                        list
                    )
                }

                view.findViewById<FlexboxLayout>(R.id.flex_zhui_photo).addView(viewPhoto)
            }

            // Replies to the follow-up are added as item_zhui_answer views, using the same is_real
            // == 1 badge rule as the top-level answer.
            view.findViewById<FlexboxLayout>(R.id.flex_zhui_answer).removeAllViews()
            for (j in zhui.next_answer.indices) {
                val answer = zhui.next_answer.get(j)
                val viewAnswer = LayoutInflater.from(context).inflate(R.layout.item_zhui_answer, null)
                ImageUtil.getInstance().loadRoundCircleImage(
                    context,
                    viewAnswer.findViewById<BGAImageView>(R.id.image_head_zhui),
                    answer.head_icon
                )
                viewAnswer.findViewById<MediumTextView>(R.id.text_name_zhui).text = answer.name
                if (null != answer.is_real && answer.is_real == 1) {
                    viewAnswer.findViewById<MediumTextView>(R.id.text_is_real_zhui).visibility =
                            View.VISIBLE
                } else {
                    viewAnswer.findViewById<MediumTextView>(R.id.text_is_real_zhui).visibility =
                            View.GONE
                }
                viewAnswer.findViewById<MediumTextView>(R.id.text_zhui_num).text = answer.treat_num.toString()
                viewAnswer.findViewById<RegularTextView>(R.id.text_zhui_answer).text = answer.content
                view.findViewById<FlexboxLayout>(R.id.flex_zhui_answer).addView(viewAnswer)
            }
            vh.flex_zhui.addView(view)
        }

    }

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val image_head: BGAImageView = view.findViewById(R.id.image_head)
        val text_name: MediumTextView = view.findViewById(R.id.text_name)
        val text_is_real: MediumTextView = view.findViewById(R.id.text_is_real)
        val text_collect_num: MediumTextView = view.findViewById(R.id.text_collect_num)
        val text_zhui_status: MediumTextView = view.findViewById(R.id.text_zhui_status)
        val text_doctor_content: RegularTextView = view.findViewById(R.id.text_doctor_content)
        val text_answer_time: MediumTextView = view.findViewById(R.id.text_answer_time)

        val flex_zhui: FlexboxLayout = view.findViewById(R.id.flex_zhui)
        val flex_photo: FlexboxLayout = view.findViewById(R.id.flex_photo)


    }

    /**
     * Payload updates are ignored, so only a full bind redraws a row.
     */
    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
    }

    /**
     * Starts ImagePagerActivity with the URLs under image_urls and the starting index under
     * image_index; ArrayList implements Serializable, so the cast holds, and the adapter's context
     * launches it.
     */
    protected fun imageBrower(position: Int, urls2: ArrayList<String>) {
        val intent = Intent(context, ImagePagerActivity::class.java)
        intent.putExtra(
            "image_urls",
            urls2 as Serializable
        )
        intent.putExtra("image_index", position)
        context.startActivity(intent)
    }
}
