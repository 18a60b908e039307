/*
 * Binds one row per submitted order comment: the product's icon, name, price and count, the
 * comment text, a rating label and icon chosen from comment_type, and a read-only photo grid whose
 * taps open a full-screen preview. When the comment has a follow-up (zhuijia), a second block with
 * its time, text and photos is shown and the follow-up button is hidden; otherwise the reverse.
 * Both grids get a preview-only delegate, and a grid's delegate is replaced whenever that grid is
 * filled, so it refers to the row just bound.
 */
package com.valtavia.wxl.petspro.ui.shop.adapter.order

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper
import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity

import com.valtavia.library.utils.image.ImageUtil
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.info.OrderCommentResp
import com.valtavia.wxl.petspro.pro.BaseSDPath
import com.valtavia.wxl.petspro.utils.bga.BGASortableNinePhotoLayout

import java.io.File

class OrderCommentAdapter(recyclerView: RecyclerView) :
        BGARecyclerViewAdapter<OrderCommentResp>(recyclerView, R.layout.item_order_comment) {
    /**
     * Registers the product area and the follow-up button as child-click targets. Taps on them go
     * to the base adapter's item-child click listener rather than being handled in this class.
     */
    override fun setItemChildListener(helper: BGAViewHolderHelper, viewType: Int) {
        helper.setItemChildClickListener(R.id.product_layout)
        helper.setItemChildClickListener(R.id.text_after_btn)
    }

    override fun fillData(helper: BGAViewHolderHelper, position: Int, model: OrderCommentResp) {

        val pro = model.pro

        val proIcon = helper.getImageView(R.id.product_icon)

        // mContext comes from the base adapter; the icon URL is passed to the shared image loader
        // as it is.
        ImageUtil.getInstance().loadImage(mContext,proIcon,pro.icon)

        helper.setText(R.id.product_name,pro.name)

        // The price is turned into a string before the model's own formatter is applied to it.
        helper.setText(R.id.product_price, model.StringFormatToTwo(pro.price.toString()))

        helper.setText(R.id.product_number,"x ${pro.num}")

        val text = helper.getTextView(R.id.comment_type_text)
        val icon = helper.getImageView(R.id.comment_type_img)

        helper.setText(R.id.comment_content,model.content)

        // Only 1 and 2 are matched explicitly. Any other value, including 0 or an unexpected code,
        // falls to the else branch and shows the bad-rating label and icon.
        when(model.comment_type){
            1->{
                text.setText("好评")
                icon.setImageResource(R.mipmap.pic_comment_type_good_select)
            }
            2->{
                text.setText("中评")
                icon.setImageResource(R.mipmap.pic_comment_type_center_select)
            }
            else->{
                text.setText("差评")
                icon.setImageResource(R.mipmap.pic_comment_type_bad_select)
            }
        }

        // The cast throws ClassCastException if the view with this id is of another type.
        val snplPhotos = helper.getView(R.id.snpl_photos) as BGASortableNinePhotoLayout

        // Only the image URLs are copied out of imgarr, so an empty imgarr yields an empty grid.
        val list = ArrayList<String>()
        model.imgarr.forEach { list.add(it.imgurl) }


        snplPhotos.setData(list)

        // Only photo taps do anything here. The add, delete and reorder callbacks are left empty,
        // so this grid acts as a viewer only.
        snplPhotos.setDelegate(object :
                BGASortableNinePhotoLayout.Delegate {
            override fun onClickAddNinePhotoItem(
                    sortableNinePhotoLayout: BGASortableNinePhotoLayout,
                    view: View,
                    position: Int,
                    models: java.util.ArrayList<String>
            ) {

            }

            override fun onClickNinePhotoItem(
                    sortableNinePhotoLayout: BGASortableNinePhotoLayout,
                    view: View,
                    position: Int,
                    model: String,
                    models: java.util.ArrayList<String>
            ) {
                val photoDir = File(BaseSDPath.BASE_ALBUM_IMG_PATH)
                val photoPickerPreviewBuilder = BGAPhotoPreviewActivity.IntentBuilder(mContext)
                        .saveImgDir(null) // 保存图片的目录，如果传 null，则没有保存图片功能

                // The grid's own data is used rather than the models argument. One photo opens a
                // single-image preview, and several open a paged preview starting at the tapped
                // index; for example, tapping the third of four photos starts at index 2.
                when {
                    snplPhotos.getItemCount() == 1 -> // 预览单张图片
                        photoPickerPreviewBuilder.previewPhoto(snplPhotos.getData().get(0))
                    snplPhotos.getItemCount() > 1 -> // 预览多张图片
                        photoPickerPreviewBuilder.previewPhotos(snplPhotos.getData())
                                .currentPosition(position) // 当前预览图片的索引
                }
                mContext.startActivity(photoPickerPreviewBuilder.build())
            }

            override fun onClickDeleteNinePhotoItem(
                    sortableNinePhotoLayout: BGASortableNinePhotoLayout,
                    view: View,
                    position: Int,
                    model: String,
                    models: java.util.ArrayList<String>
            ) {

            }

            override fun onNinePhotoItemExchanged(
                    sortableNinePhotoLayout: BGASortableNinePhotoLayout,
                    fromPosition: Int,
                    toPosition: Int,
                    models: java.util.ArrayList<String>
            ) {
            }
        })


        // zhuijia decides which of the two bottom areas is visible. Both views are set in each
        // branch so a recycled row never keeps the previous row's state.
        val data = model.zhuijia

        if (data==null){
            helper.setVisibility(R.id.text_after_btn, View.VISIBLE)
            helper.setVisibility(R.id.after_layout, View.GONE)
        }else{
            helper.setVisibility(R.id.text_after_btn, View.GONE)
            helper.setVisibility(R.id.after_layout, View.VISIBLE)

            // The create_time string is shown as received, with no formatting.
            helper.setText(R.id.text_after_time,data.create_time)

            helper.setText(R.id.text_after_comment_content,data.content)

            // This local shadows the outer snplPhotos, so the delegate below previews the
            // follow-up photos, not the main ones.
            val snplPhotos = helper.getView(R.id.snpl_photos_after) as BGASortableNinePhotoLayout

            val list= ArrayList<String>()

            data.imgarr.forEach { list.add(it.imgurl) }

            snplPhotos.setData(list)

            // Same viewer-only behaviour as the main grid: only taps open the preview, and the
            // other callbacks do nothing.
            snplPhotos.setDelegate(object :
                BGASortableNinePhotoLayout.Delegate {
                override fun onClickAddNinePhotoItem(
                    sortableNinePhotoLayout: BGASortableNinePhotoLayout,
                    view: View,
                    position: Int,
                    models: java.util.ArrayList<String>
                ) {

                }

                override fun onClickNinePhotoItem(
                    sortableNinePhotoLayout: BGASortableNinePhotoLayout,
                    view: View,
                    position: Int,
                    model: String,
                    models: java.util.ArrayList<String>
                ) {
                    val photoDir = File(BaseSDPath.BASE_ALBUM_IMG_PATH)
                    val photoPickerPreviewBuilder = BGAPhotoPreviewActivity.IntentBuilder(mContext)
                        .saveImgDir(null) // 保存图片的目录，如果传 null，则没有保存图片功能

                    when {
                        snplPhotos.getItemCount() == 1 -> // 预览单张图片
                            photoPickerPreviewBuilder.previewPhoto(snplPhotos.getData().get(0))
                        snplPhotos.getItemCount() > 1 -> // 预览多张图片
                            photoPickerPreviewBuilder.previewPhotos(snplPhotos.getData())
                                .currentPosition(position) // 当前预览图片的索引
                    }
                    mContext.startActivity(photoPickerPreviewBuilder.build())
                }

                override fun onClickDeleteNinePhotoItem(
                    sortableNinePhotoLayout: BGASortableNinePhotoLayout,
                    view: View,
                    position: Int,
                    model: String,
                    models: java.util.ArrayList<String>
                ) {

                }

                override fun onNinePhotoItemExchanged(
                    sortableNinePhotoLayout: BGASortableNinePhotoLayout,
                    fromPosition: Int,
                    toPosition: Int,
                    models: java.util.ArrayList<String>
                ) {
                }
            })

        }

    }
}
