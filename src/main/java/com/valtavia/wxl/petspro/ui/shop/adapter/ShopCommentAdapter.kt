/*
 * Binds product review rows from CommentResp: the avatar, user name, time, text, a rating icon
 * chosen from comment_type, and the type name. isShowImg shows or hides the nine-photo grid and
 * the text_cont view together. The flag is read on each bind, so a change affects only rows bound
 * afterwards. When shown, the grid gets the review's image URLs and a delegate whose photo click
 * opens BGAPhotoPreviewActivity on those URLs.
 */
package com.valtavia.wxl.petspro.ui.shop.adapter

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper
import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity

import com.valtavia.library.utils.image.ImageUtil
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.info.CommentResp
import com.valtavia.wxl.petspro.pro.BaseSDPath
import com.valtavia.wxl.petspro.utils.bga.BGASortableNinePhotoLayout

import java.io.File

/**
 * @description 商品评价适配器
 */
class ShopCommentAdapter(recy:RecyclerView) : BGARecyclerViewAdapter<CommentResp>(recy,R.layout.act_shop_comment_item) {

    /**是否显示图片 */ //true为显示 false为隐藏
    var isShowImg: Boolean = false

    /**
     * Only stores the flag and does not notify the adapter, so rows already on screen keep their
     * state until they are bound again.
     */
    fun setIsShowImg(isShow: Boolean) {
        isShowImg = isShow
    }

    /**
     * 设置item子控件点击事件
     *
     * @param helper
     * @param viewType
     */
    override fun setItemChildListener(helper: BGAViewHolderHelper, viewType: Int) {
        helper.setItemChildClickListener(R.id.item_click_layout)
    }

    /**
     * 填充数据
     *
     * @param helper
     * @param position
     * @param model
     */
    override fun fillData(
        helper: BGAViewHolderHelper,
        position: Int,
        model: CommentResp
    ) {
        val img_head = helper.getImageView(R.id.img_head)
        ImageUtil.getInstance().loadImage(mContext, img_head, model.head_icon)

        helper.setText(R.id.text_username, model.username)
        helper.setText(R.id.text_time, model.create_time)
        val text_content = helper.getTextView(R.id.text_content)
        text_content.setText(model.content)

        //评价类型  1好评 2中评 其他差评
        when (model.comment_type) {
            1 -> {
                val img_type = helper.getImageView(R.id.img_type)
                img_type.setImageResource(R.mipmap.pic_comment_type_good_select)
            }
            2 -> {
                val img_type = helper.getImageView(R.id.img_type)
                img_type.setImageResource(R.mipmap.pic_comment_type_center_select)
            }
            else -> {
                val img_type = helper.getImageView(R.id.img_type)
                img_type.setImageResource(R.mipmap.pic_comment_type_bad_select)
            }
        }

        helper.setText(R.id.text_type, model.type_name)

        //显示图片配置
        val ninePhoto = helper.getView(R.id.mSnplAddPhoto) as BGASortableNinePhotoLayout
        if (isShowImg) {
            ninePhoto.visibility = View.VISIBLE
            helper.setVisibility(R.id.text_cont, View.VISIBLE)
            // Collects imgurl from each entry of imgarr in order; an empty imgarr gives an empty
            // grid.
            val pList = ArrayList<String>()
            model.imgarr.forEach{
                pList.add(it.imgurl)
            }
            ninePhoto.data = pList
            // A new delegate is set on every bind and holds this row's grid, so a click previews
            // the URLs that grid holds now rather than those of an earlier row bound to the same
            // view.
            ninePhoto.setDelegate(onItemClick(mContext, ninePhoto))
        } else {
            ninePhoto.visibility = View.GONE
            helper.setVisibility(R.id.text_cont, View.GONE)
        }

    }

    /**
     * Delegate for the review photo grid; the add, delete and reorder callbacks do nothing here,
     * so the grid only serves for viewing.
     */
    private class onItemClick(
        private var mContext: Context,
        private var mSnplPhotos: BGASortableNinePhotoLayout
    ) : BGASortableNinePhotoLayout.Delegate {

        override fun onClickAddNinePhotoItem(
            sortableNinePhotoLayout: BGASortableNinePhotoLayout?,
            view: View?,
            position: Int,
            models: ArrayList<String?>?
        ) {
        }

        override fun onClickDeleteNinePhotoItem(
            sortableNinePhotoLayout: BGASortableNinePhotoLayout?,
            view: View?,
            position: Int,
            model: String?,
            models: ArrayList<String?>?
        ) {
        }

        override fun onClickNinePhotoItem(
            sortableNinePhotoLayout: BGASortableNinePhotoLayout?,
            view: View?,
            position: Int,
            model: String?,
            models: ArrayList<String?>?
        ) {
            val photoFile = File(BaseSDPath.BASE_ALBUM_IMG_PATH)
            val photoPickerPreviewBuilder: BGAPhotoPreviewActivity.IntentBuilder =
                BGAPhotoPreviewActivity.IntentBuilder(mContext).saveImgDir(null) // 保存图片的目录
            // One item opens a single-photo preview. Two or more open the whole list at the
            // clicked index, e.g. tapping the third of five opens at position 2. With zero items
            // neither branch runs and the builder is still started.
            if (mSnplPhotos.itemCount == 1) {
                // 预览单张图片
                photoPickerPreviewBuilder.previewPhoto(mSnplPhotos.data[0])
            } else if (mSnplPhotos.itemCount > 1) {
                // 预览多张图片
                photoPickerPreviewBuilder
                    .previewPhotos(mSnplPhotos.data) // 当前预览的图片路径集合
                    .currentPosition(position) // 当前预览图片的索引
            }
            mContext.startActivity(photoPickerPreviewBuilder.build())

        }

        override fun onNinePhotoItemExchanged(
            sortableNinePhotoLayout: BGASortableNinePhotoLayout?,
            fromPosition: Int,
            toPosition: Int,
            models: ArrayList<String?>?
        ){

        }
    }

}
