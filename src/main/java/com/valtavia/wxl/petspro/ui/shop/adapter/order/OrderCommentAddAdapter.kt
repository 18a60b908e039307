/*
 * Binds the rows of an editable review form, one per ordered product: product details, three
 * rating options with the chosen one highlighted, the typed remark and an editable photo grid
 * capped at six images. The grid's delete and reorder callbacks edit item.imgList directly, so the
 * model stays in step with what the grid shows. Add and preview taps are passed on to the
 * IChildItemListener set from outside. Rating and remark taps are only registered as child clicks,
 * so a change to commentType or commentRemark appears only after the row is rebound. A rebind with
 * a payload refreshes just the rating, remark and photos.
 */
package com.valtavia.wxl.petspro.ui.shop.adapter.order

import android.graphics.Color
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter
import cn.bingoogolapple.baseadapter.BGARecyclerViewHolder
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper

import com.valtavia.library.utils.image.ImageUtil
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.info.OrderCommentItem
import com.valtavia.wxl.petspro.utils.bga.BGASortableNinePhotoLayout

import java.text.DecimalFormat

class OrderCommentAddAdapter(recyclerView: RecyclerView) :
    BGARecyclerViewAdapter<OrderCommentItem>(recyclerView, R.layout.item_order_comment_add) {


    /**
     * Optional; while no listener is set, add and preview taps are ignored.
     */
    private var mChildItemListener: IChildItemListener? = null

    fun setOnChildItemClickListener(listener: IChildItemListener?) {
        this.mChildItemListener = listener;
    }

    /**
     * The three rating areas and the remark view are child-click targets reported through the base
     * adapter's item-child click listener. This class never changes commentType itself.
     */
    override fun setItemChildListener(helper: BGAViewHolderHelper, viewType: Int) {
        helper.setItemChildClickListener(R.id.comment_content)
        helper.setItemChildClickListener(R.id.good_layout)
        helper.setItemChildClickListener(R.id.center_layout)
        helper.setItemChildClickListener(R.id.bad_layout)
    }

    fun stringToFormat(s: String): String {
        if (s.length == 0) return "0.00"
        val df = DecimalFormat("#0.00")
        return df.format(s.toDouble())
    }


    /**
     * Full bind of a row, done here instead of in fillData so the photo delegate can capture this
     * row's item and adapter position.
     */
    override fun onBindViewHolder(viewHolder: BGARecyclerViewHolder, position: Int) {
        val item = mData[position]
        val viewHolderHelper = viewHolder.viewHolderHelper
        val proIcon = viewHolderHelper.getImageView(R.id.product_icon)

        ImageUtil.getInstance().loadImage(mContext, proIcon, item.pImgUrl)
        viewHolderHelper.setText(R.id.product_name, item.pTitle)
        viewHolderHelper.setText(
            R.id.product_price,
            stringToFormat(item.pPrice.toString())
        )
        viewHolderHelper.setText(
            R.id.product_number,
            "x ${item.pCount}"
        )
        val goodIco = viewHolderHelper.getImageView(R.id.img_good)
        val goodText = viewHolderHelper.getTextView(R.id.text_good)

        val centerIco = viewHolderHelper.getImageView(R.id.img_center)
        val centerText = viewHolderHelper.getTextView(R.id.text_center)

        val badIco = viewHolderHelper.getImageView(R.id.img_bad)
        val badText = viewHolderHelper.getTextView(R.id.text_bad)

        // Every branch sets the same text color, so only the icons show the choice. Values 1, 2
        // and 3 select good, center and bad, and any other value, such as 0, leaves all three
        // unselected.
        if (item.commentType == 1) {
            goodIco.setImageResource(R.mipmap.pic_comment_type_good_select)
            goodText.setTextColor(Color.parseColor("#1F1F20"))

            centerIco.setImageResource(R.mipmap.pic_comment_type_center_normal)
            centerText.setTextColor(Color.parseColor("#1F1F20"))

            badIco.setImageResource(R.mipmap.pic_comment_type_bad_normal)
            badText.setTextColor(Color.parseColor("#1F1F20"))
        } else if (item.commentType == 2) {
            goodIco.setImageResource(R.mipmap.pic_comment_type_good_normal)
            goodText.setTextColor(Color.parseColor("#1F1F20"))

            centerIco.setImageResource(R.mipmap.pic_comment_type_center_select)
            centerText.setTextColor(Color.parseColor("#1F1F20"))

            badIco.setImageResource(R.mipmap.pic_comment_type_bad_normal)
            badText.setTextColor(Color.parseColor("#1F1F20"))
        } else if (item.commentType == 3) {
            goodIco.setImageResource(R.mipmap.pic_comment_type_good_normal)
            goodText.setTextColor(Color.parseColor("#1F1F20"))

            centerIco.setImageResource(R.mipmap.pic_comment_type_center_normal)
            centerText.setTextColor(Color.parseColor("#1F1F20"))

            badIco.setImageResource(R.mipmap.pic_comment_type_bad_select)
            badText.setTextColor(Color.parseColor("#1F1F20"))
        } else {
            goodIco.setImageResource(R.mipmap.pic_comment_type_good_normal)
            goodText.setTextColor(Color.parseColor("#1F1F20"))

            centerIco.setImageResource(R.mipmap.pic_comment_type_center_normal)
            centerText.setTextColor(Color.parseColor("#1F1F20"))

            badIco.setImageResource(R.mipmap.pic_comment_type_bad_normal)
            badText.setTextColor(Color.parseColor("#1F1F20"))
        }

        // Assigned on every bind so a recycled row never keeps another item's remark.
        viewHolderHelper.getTextView(R.id.comment_content).text = item.commentRemark

        val snplPhotos = viewHolderHelper.getView(R.id.snpl_photos) as BGASortableNinePhotoLayout

        // The grid allows up to six photos, with editing, the add button and drag sorting turned
        // on.
        snplPhotos.setMaxItemCount(6)
        snplPhotos.setEditable(true)
        snplPhotos.setPlusEnable(true)
        snplPhotos.setSortable(true)
        // The grid gets a new list of URLs built from imgList, which is why the delegate below
        // updates imgList as well as the grid.
        val list = ArrayList<String>()
        item.imgList.forEach { list.add(it.imgurl) }


        snplPhotos.setData(list)

        snplPhotos.setDelegate(object :
            BGASortableNinePhotoLayout.Delegate {
            override fun onClickAddNinePhotoItem(
                sortableNinePhotoLayout: BGASortableNinePhotoLayout,
                view: View,
                index: Int,
                models: ArrayList<String>
            ) {
                // the adapter position of this item is reported, not the photo index
                mChildItemListener?.onAddImgClick(snplPhotos, position, item)
            }

            // Removes the photo from the model first and then from the grid at the same index, so
            // both keep the same order and length.
            override fun onClickDeleteNinePhotoItem(
                sortableNinePhotoLayout: BGASortableNinePhotoLayout,
                view: View,
                position: Int,
                model: String,
                models: ArrayList<String>
            ) {
                item.imgList.removeAt(position)
                sortableNinePhotoLayout.removeItem(position)
            }

            // Unlike the add callback, this passes the tapped photo's index within the grid, not
            // the row position.
            override fun onClickNinePhotoItem(
                sortableNinePhotoLayout: BGASortableNinePhotoLayout,
                view: View,
                position: Int,
                model: String,
                models: ArrayList<String>
            ) {
                mChildItemListener?.onPreViewClick(snplPhotos, position, item)
            }

            // Moves the entry to its new slot. For [a, b, c] moved from 0 to 2, removeAt(0)
            // returns a and leaves [b, c], then add(2, a) gives [b, c, a], matching the grid's new
            // order.
            override fun onNinePhotoItemExchanged(
                sortableNinePhotoLayout: BGASortableNinePhotoLayout,
                fromPosition: Int,
                toPosition: Int,
                models: ArrayList<String>
            ) {
                item.imgList.add(toPosition, item.imgList.removeAt(fromPosition))
            }
        })
    }

    /**
     * With no payloads this defers to the full bind. With any payload, its contents are ignored
     * and only the rating icons, remark and photo data are refreshed. Product info is not
     * reloaded, and the delegate from the last full bind stays, keeping the item and row position
     * it captured then.
     */
    override fun onBindViewHolder(
        holder: BGARecyclerViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {

        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
            return
        }
        val item = mData[position]
        val viewHolderHelper = holder.viewHolderHelper

        val goodIco = viewHolderHelper.getImageView(R.id.img_good)
        val goodText = viewHolderHelper.getTextView(R.id.text_good)

        val centerIco = viewHolderHelper.getImageView(R.id.img_center)
        val centerText = viewHolderHelper.getTextView(R.id.text_center)

        val badIco = viewHolderHelper.getImageView(R.id.img_bad)
        val badText = viewHolderHelper.getTextView(R.id.text_bad)

        // Same rating mapping as in the full bind: only the icons differ between branches.
        if (item.commentType == 1) {
            goodIco.setImageResource(R.mipmap.pic_comment_type_good_select)
            goodText.setTextColor(Color.parseColor("#1F1F20"))

            centerIco.setImageResource(R.mipmap.pic_comment_type_center_normal)
            centerText.setTextColor(Color.parseColor("#1F1F20"))

            badIco.setImageResource(R.mipmap.pic_comment_type_bad_normal)
            badText.setTextColor(Color.parseColor("#1F1F20"))
        } else if (item.commentType == 2) {
            goodIco.setImageResource(R.mipmap.pic_comment_type_good_normal)
            goodText.setTextColor(Color.parseColor("#1F1F20"))

            centerIco.setImageResource(R.mipmap.pic_comment_type_center_select)
            centerText.setTextColor(Color.parseColor("#1F1F20"))

            badIco.setImageResource(R.mipmap.pic_comment_type_bad_normal)
            badText.setTextColor(Color.parseColor("#1F1F20"))
        } else if (item.commentType == 3) {
            goodIco.setImageResource(R.mipmap.pic_comment_type_good_normal)
            goodText.setTextColor(Color.parseColor("#1F1F20"))

            centerIco.setImageResource(R.mipmap.pic_comment_type_center_normal)
            centerText.setTextColor(Color.parseColor("#1F1F20"))

            badIco.setImageResource(R.mipmap.pic_comment_type_bad_select)
            badText.setTextColor(Color.parseColor("#1F1F20"))
        } else {
            goodIco.setImageResource(R.mipmap.pic_comment_type_good_normal)
            goodText.setTextColor(Color.parseColor("#1F1F20"))

            centerIco.setImageResource(R.mipmap.pic_comment_type_center_normal)
            centerText.setTextColor(Color.parseColor("#1F1F20"))

            badIco.setImageResource(R.mipmap.pic_comment_type_bad_normal)
            badText.setTextColor(Color.parseColor("#1F1F20"))
        }

        viewHolderHelper.getTextView(R.id.comment_content).text = item.commentRemark

        // The grid settings are applied again so a recycled view gets the same limits as in a full
        // bind.
        val snplPhotos = viewHolderHelper.getView(R.id.snpl_photos) as BGASortableNinePhotoLayout

        snplPhotos.setMaxItemCount(6)
        snplPhotos.setEditable(true)
        snplPhotos.setPlusEnable(true)
        snplPhotos.setSortable(true)

        val list = ArrayList<String>()
        item.imgList.forEach { list.add(it.imgurl) }


        // Only the grid's data is replaced here; setDelegate is not called.
        snplPhotos.setData(list)
    }

    /**
     * Both onBindViewHolder overrides bind the row themselves, so nothing is done here.
     */
    override fun fillData(helper: BGAViewHolderHelper, position: Int, model: OrderCommentItem) {

    }


    //item元素的点击事件
    interface IChildItemListener {

        /**
         * Called when the grid's add button is tapped, with the grid, the row's adapter position
         * captured at the last full bind, and that row's item.
         */
        fun onAddImgClick(
            snplPhotos: BGASortableNinePhotoLayout,
            position: Int,
            item: OrderCommentItem
        )

        /**
         * Called when a photo is tapped; here position is the photo's index within the grid, not
         * the row.
         */
        fun onPreViewClick(
            snplPhotos: BGASortableNinePhotoLayout,
            position: Int,
            item: OrderCommentItem
        )

    }
}
