/*
 * Lets the user add a follow-up review to an existing product comment: it shows the original
 * comment and its photos, collects new text plus up to six newly uploaded images, and posts them.
 * Photos come from the camera or the gallery through a bottom dialog, with a permission request
 * first when needed. Each picked file is uploaded at once, and the server's id and url are
 * appended to two parallel lists that drive the thumbnail strip. On submit, the ids of the
 * uploaded images are joined into a comma list and sent with the text and the comment's id.
 */
package com.valtavia.wxl.petspro.ui.shop.act.order

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.core.app.ActivityCompat

import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity
import cn.bingoogolapple.photopicker.widget.BGAImageView

import com.google.android.flexbox.FlexboxLayout
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.valtavia.library.utils.dialog.PhotoDialog
import com.valtavia.library.utils.image.ImageUtil
import com.valtavia.library.weight.font.BoldTextView
import com.valtavia.library.weight.font.MediumEditView
import com.valtavia.library.weight.font.MediumTextView
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.base.Share
import com.valtavia.wxl.petspro.info.MessageInfo
import com.valtavia.wxl.petspro.info.OrderCommentResp
import com.valtavia.wxl.petspro.pro.BaseSDPath
import com.valtavia.wxl.petspro.pro.IRequestCallback
import com.valtavia.wxl.petspro.pro.ProAct
import com.valtavia.wxl.petspro.utils.bga.BGASortableNinePhotoLayout
import com.wt.weiutils.image.ImagePagerActivity
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.weight.CustomPop

import java.io.File
import java.io.Serializable

import org.json.JSONObject

class OrderCommentAfterAct : ProAct() {
    /**
     * Holds the photo-source dialog while it is open so its own click handlers can dismiss it.
     */
    var dialog_tips: Dialog? = null
    var mPhotoDialog: PhotoDialog? = null

    private val permissionsGroups = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
    private val RC_CHOOSE_PHOTO = 1
    private val RC_PHOTO_PREVIEW = 2


    /**
     * Comma-separated server ids of the uploaded images, rebuilt on every submit click and sent as
     * "imgarr".
     */
    var mSelectImgIds: String =""
    /**
     * Uploaded images as id and url pairs; index i here matches index i in strImg, and both lists
     * are added to and removed from together.
     */
    var arrayImg: ArrayList<MessageInfo> = ArrayList()
    /**
     * Urls of the uploaded images in the same order as arrayImg, passed to the full-screen image
     * pager.
     */
    var strImg : ArrayList<String> = ArrayList()
    override fun initView() {
        setTitle("追评商品")

        // Adds the lone "add photo" tile; it is the strip's only content until the first upload
        // reply arrives.
        initPhoto()

    }

    override fun initListener() {
        findViewById<MediumTextView>(R.id.btn_submit).setOnClickListener {
            // Null only when the launching intent carries no extras at all.
            if(getCommentItem()==null) {
                showToast("商品评论信息有误！")
                return@setOnClickListener
            }
            // The content is trimmed first, so input made only of spaces is rejected as empty.
            if(getEditCommentContent().length==0) {
                showToast("请输入追评内容！")
                return@setOnClickListener
            }
            // Reset before joining so repeated taps on submit do not append the same ids twice;
            // for ids 12 and 15 the loop gives "12", then "12,15", and with no images the value
            // stays empty.
            mSelectImgIds=""
            for (i in arrayImg.indices) {
                mSelectImgIds = if (mSelectImgIds == "") {
                    arrayImg[i].id.toString()
                } else {
                    mSelectImgIds + "," + arrayImg[i].id
                }
            }

            onSubmitAfterCommentAction()
        }
    }

    override fun initData() {
        // Relies on the "commentItem" extra being present; the submit check does not run before
        // this.
        val comment=getCommentItem()!!

        val pro = comment.pro

        ImageUtil.getInstance().loadImage(mContext,findViewById(R.id.img_product),pro.icon)
        findViewById<MediumTextView>(R.id.text_product_title).text=pro.name
        findViewById<BoldTextView>(R.id.text_price).text=pro.StringFormatToTwo(pro.price.toString())
        findViewById<MediumTextView>(R.id.text_num).text="x "+pro.num


        findViewById<MediumTextView>(R.id.text_comment_content).text=comment.content
        // 1 maps to good and 2 to medium; any other value, including 0, is shown as a bad review.
        when(comment.comment_type){
            1->{
                findViewById<MediumTextView>(R.id.text_comment_type).text="好评"
                findViewById<BGAImageView>(R.id.img_comment_type).setImageResource(R.mipmap.pic_comment_type_good_select)
            }
            2->{
                findViewById<MediumTextView>(R.id.text_comment_type).text="中评"
                findViewById<BGAImageView>(R.id.img_comment_type).setImageResource(R.mipmap.pic_comment_type_center_select)
            }
            else->{
                findViewById<MediumTextView>(R.id.text_comment_type).text="差评"
                findViewById<BGAImageView>(R.id.img_comment_type).setImageResource(R.mipmap.pic_comment_type_bad_select)
            }
        }

        // The original comment's image urls are shown read-only; the add, delete and reorder
        // callbacks below do nothing.
        val list=ArrayList<String>()
        for (resp in comment.imgarr) {
            list.add(resp.imgurl)
        }

        findViewById<BGASortableNinePhotoLayout>(R.id.snpl_photos).setData(list)
        findViewById<BGASortableNinePhotoLayout>(R.id.snpl_photos).setDelegate(object:BGASortableNinePhotoLayout.Delegate{
            override fun onClickAddNinePhotoItem(
                sortableNinePhotoLayout: BGASortableNinePhotoLayout,
                view: View,
                position: Int,
                models: java.util.ArrayList<String>
            ) {

            }

            override fun onClickDeleteNinePhotoItem(
                sortableNinePhotoLayout: BGASortableNinePhotoLayout,
                view: View,
                position: Int,
                model: String,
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
                val albumDir =
                    File(BaseSDPath.BASE_ALBUM_IMG_PATH)
                val builder = BGAPhotoPreviewActivity.IntentBuilder(mContext)
                    .saveImgDir(null) // 保存图片的目录，如果传 null，则没有保存图片功能
                // A single image opens the single-photo preview; with several, the preview starts
                // at the tapped position; with none, the builder is started without photos.
                if (findViewById<BGASortableNinePhotoLayout>(R.id.snpl_photos).getItemCount() == 1) {
                    // 预览单张图片
                    builder.previewPhoto(findViewById<BGASortableNinePhotoLayout>(R.id.snpl_photos).getData().get(0))
                } else if (findViewById<BGASortableNinePhotoLayout>(R.id.snpl_photos).getItemCount() > 1) {
                    // 预览多张图片
                    builder.previewPhotos(findViewById<BGASortableNinePhotoLayout>(R.id.snpl_photos).getData()) // 当前预览图片的位置
                        .currentPosition(position)
                }

                mContext.startActivity(builder.build())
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

    /**
     * Rebuilds the thumbnail strip from arrayImg: removes every view, inflates one tile per image,
     * then adds the "add" tile only while fewer than six images exist. For example, four images
     * give four tiles plus one add tile, and six give six tiles and no add tile.
     */
    private fun initPhotoList() {
        findViewById<FlexboxLayout>(R.id.flex_photo).removeAllViews()
        for (i in 0 until arrayImg.size) {
            val view = LayoutInflater.from(this).inflate(R.layout.item_photo_add, null)

            view.findViewById<ImageView>(R.id.image_photo_delete).visibility = View.VISIBLE
            com.wt.weiutils.utils.ImageUtil.getInstance().loadRoundCircleImage(
                this,
                view.findViewById<BGAImageView>(R.id.image_add),
                arrayImg[i].url
            )


            // The tile's index is stored in its tag so the click handler reads the position the
            // tile was built with.
            view.findViewById<BGAImageView>(R.id.image_add).tag = i
            view.findViewById<BGAImageView>(R.id.image_add).setOnClickListener {
                imageBrower(view.findViewById<BGAImageView>(R.id.image_add).tag.toString().toInt(), strImg)
            }
            view.findViewById<ImageView>(R.id.image_photo_delete).tag = i
            view.findViewById<ImageView>(R.id.image_photo_delete).setOnClickListener {
                val parseInt = view.findViewById<ImageView>(R.id.image_photo_delete).tag.toString().toInt()

                // Removes the same index from both lists to keep them aligned, then rebuilds the
                // strip so every remaining tile gets a fresh index tag.
                arrayImg.removeAt(parseInt)
                strImg.removeAt(parseInt)

                initPhotoList()
            }
            findViewById<FlexboxLayout>(R.id.flex_photo).addView(view)
        }
        if (arrayImg.size < 6) {
            initPhoto()
        }
    }

    /**
     * Appends a tile with the delete mark and video time hidden; tapping it opens the photo-source
     * dialog.
     */
    private fun initPhoto() {
        val view = LayoutInflater.from(this).inflate(R.layout.item_photo_add, null)

        view.findViewById<com.wt.weiutils.assets.BoldTextView>(R.id.text_video_time).visibility = View.GONE
        view.findViewById<ImageView>(R.id.image_photo_delete).visibility = View.GONE
        view.findViewById<BGAImageView>(R.id.image_add).setOnClickListener {
            dialogPhoto()
        }
        findViewById<FlexboxLayout>(R.id.flex_photo).addView(view)
    }

    /**
     * Opens the full-screen pager with the given urls and the starting index.
     */
    protected fun imageBrower(position: Int, urls2: ArrayList<String>) {
        val intent = Intent(context, ImagePagerActivity::class.java)
        intent.putExtra("image_urls", urls2 as Serializable)
        intent.putExtra("image_index", position)
        startActivity(intent)
    }

    /**
     * Builds the photo-source dialog: it is shown before setContentView, its background is
     * cleared, its width is set to the screen width and its vertical offset to the screen height,
     * and a tap outside it closes it.
     */
    private fun dialogPhoto() {
        val inflater = layoutInflater
        val view =
            inflater.inflate(R.layout.dialog_photo, null) //获取自定义布局
        dialog_tips = AlertDialog.Builder(this).create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent) //去除AlertDialog默认的背景
        dialog_tips!!.show()
        dialog_tips!!.setContentView(view) //设置布局
        dialog_tips!!.setCanceledOnTouchOutside(true)
        val dm = windowManager.defaultDisplay // 获取屏幕宽、高用
        val layoutParams = dialog_tips!!.window!!.attributes
        layoutParams.width = dm.width
        layoutParams.y = dm.height
        dialog_tips!!.window!!.attributes = layoutParams
        dialog_tips!!.findViewById<com.wt.weiutils.assets.MediumTextView>(R.id.text_cancel).setOnClickListener {
            dialog_tips!!.dismiss()
        }
        dialog_tips!!.findViewById<com.wt.weiutils.assets.MediumTextView>(R.id.text_dialog_photo).setOnClickListener {
            // With permission, the camera opens with compression and its result comes back as
            // CHOOSE_REQUEST; without it, the three permissions are requested and
            // onRequestPermissionsResult opens the camera. The dialog is closed in both cases.
            if (checkCameraPremission()!!) {

                PictureSelector.create(this)
                    .openCamera(PictureMimeType.ofImage())
                    .compress(true)
                    .forResult(PictureConfig.CHOOSE_REQUEST)
            } else {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ),
                    CustomPop.CAMERA_PERMISSION_CODE
                )
            }
            dialog_tips!!.dismiss()
        }
        dialog_tips!!.findViewById<com.wt.weiutils.assets.MediumTextView>(R.id.text_dialog_img).setOnClickListener {
            // Gallery picking is limited to the slots left: with two images already uploaded, at
            // most 6 - 2 = 4 can be chosen, and the in-picker camera button is enabled.
            if (checkPhotoPremission()!!) {
                PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .minSelectNum(1)
                    .maxSelectNum(6 - arrayImg.size)
                    .previewImage(false)
                    .selectionMode(PictureConfig.MULTIPLE)
                    .isCamera(true)//是否显示拍照按钮
                    .enableCrop(false)
                    .compress(true)
                    .glideOverride(160, 160)
                    .withAspectRatio(1, 1)
                    .rotateEnabled(false)

                    .forResult(PictureConfig.CHOOSE_REQUEST)
            } else {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ),
                    CustomPop.PHOTO_PERMISSION_CODE
                )
            }
            dialog_tips!!.dismiss()
        }
    }

    /**
     * Repeats the camera or gallery launch once the user grants the permissions requested from the
     * dialog.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == CustomPop.CAMERA_PERMISSION_CODE) {
            // PERMISSION_GRANTED is 0 and a denial is -1, so the sum is 0 only when all three are
            // granted; one denial gives -1 and nothing opens.
            if (grantResults.size >= 3 && (grantResults[0] + grantResults[1] + grantResults[2]) == PackageManager.PERMISSION_GRANTED) {
                PictureSelector.create(this)
                    .openCamera(PictureMimeType.ofImage())
                    .compress(true)
                    .forResult(PictureConfig.CHOOSE_REQUEST)
            }
        } else if (requestCode == CustomPop.PHOTO_PERMISSION_CODE) {
            // Same sum check for the two storage permissions; the gallery limit is worked out
            // again from the current count.
            if (grantResults.size >= 2 && (grantResults[0] + grantResults[1]) == PackageManager.PERMISSION_GRANTED) {
                PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .minSelectNum(1)
                    .maxSelectNum(6 - arrayImg.size)
                    .previewImage(false)
                    .selectionMode(PictureConfig.MULTIPLE)
                    .isCamera(true)
                    .enableCrop(false)
                    .compress(true)
                    .glideOverride(160, 160)
                    .withAspectRatio(1, 1)
                    .rotateEnabled(false)

                    .forResult(PictureConfig.CHOOSE_REQUEST)
            }
        }
    }

    /**
     * Only successful CHOOSE_REQUEST results are handled; a cancelled picker leaves both image
     * lists unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (resultCode) {
            RESULT_OK -> when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    // Counts the uploads still waiting so the loading indicator stays up until the
                    // last reply.
                    var pending = selectList.size
                    for (i in selectList.indices) {
                        showLoading("")
                        // Each picked image is uploaded from its compressed path on its own
                        // request, so thumbnails are added in the order the replies arrive, not
                        // the order of selection.
                        HttpUtil.getInstance().postImageOneNoProgress(
                            Config.UPLOAD_IMAGE_URL,
                            selectList[i].getCompressPath(),
                            Share.getToken(this),
                            "image/png",
                            Config.UPLOAD_CODE,
                            object : Handler() {
                                override fun handleMessage(msg: Message) {
                                    super.handleMessage(msg)
                                    // Assumes every message carries the response body as a String
                                    // in obj.
                                    val result = msg.obj as String

                                    when (msg.what) {
                                        Config.UPLOAD_CODE -> {
                                            // Loading is hidden once every upload has replied.
                                            pending--
                                            if (pending <= 0) {
                                                hideLoading()
                                            }
                                            val `object` = JSONObject(result)
                                            val code = `object`.optInt("code")
                                            // Only a code of 200 adds an image; any other code is
                                            // counted as finished and leaves no trace in the
                                            // lists.
                                            if (code == 200) {
                                               val dataobj = `object`.optJSONObject("data")
                                                // The url goes into strImg and the id and url into a
                                                // new MessageInfo in arrayImg before the rebuild,
                                                // keeping the two lists aligned.
                                                strImg.add(dataobj!!.getString("url")!!)

                                                var item:MessageInfo= MessageInfo()
                                                item.id=dataobj!!.getInt("id")
                                                item.url=dataobj!!.getString("url")!!

                                                arrayImg.add(item)
                                                // Rebuilds the strip after each reply so the new
                                                // thumbnail and the add-tile limit show at once.
                                                initPhotoList()
                                            }
                                        }
                                    }
                                }
                            })
                    }
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_order_comment_after
    }

    /**
     * Reads the comment being reviewed from the "commentItem" extra; submit uses its id as "pid"
     * and initData uses its product, text, type and images.
     */
    fun getCommentItem(): OrderCommentResp? {
        val extras = intent.extras ?: return null
        return extras.getSerializable("commentItem") as OrderCommentResp

    }

    /**
     * Returns the follow-up text with surrounding whitespace removed, so the empty check and the
     * posted content match.
     */
    fun getEditCommentContent():String{
        return findViewById<MediumEditView>(R.id.edit_content).text.toString().trim()
    }

    /**
     * Posts the follow-up with the user id, token, the comment's id, the trimmed text and the
     * joined image ids; mSelectImgIds must be built first, as the submit listener does.
     */
    fun onSubmitAfterCommentAction() {
        showLoading("")

        val map = HashMap<String, String>()
        map["uid"] = "${getUId()}"
        map["token"] = getToken()
        map["pid"] = "${getCommentItem()!!.id}"
        map["content"] =getEditCommentContent()
        map["imgarr"] = mSelectImgIds

        onRequestAction(
            Config.ORDER_COMMENT_ADD_AFTER_URL,
            getRequestBody(map),
            object : IRequestCallback {
                // On success the server message is shown and the screen closes.
                override fun onRequestSuccess(msg: String, response: String) {
                    val mJsonObject = JSONObject(response)

                    showToast(msg)
                    finish()
                }

                // Clears the loading indicator shown when the request started.
                override fun onRequestFinish() {
                    hideLoading()
                }

                override fun onRequestError(response: String) {}
            })
    }

}
