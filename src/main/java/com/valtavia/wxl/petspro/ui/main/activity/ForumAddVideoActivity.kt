/*
 * Lets the user write a forum post with an optional short video: choose a category, type the text,
 * then attach one video from the camera or the gallery. HttpUtil.postJson sends the category and
 * post requests with a request code, and the replies come back to handler(), which branches on
 * msg.what. The video upload has its own inline Handler. Shared fields carry state between steps:
 * the category dialog sets type, the upload reply sets video and video_url, and postAdd reads
 * type, content and video when the user submits. The flex_photo container holds either the add
 * tile from initPhoto or the preview tile from initPhotoList, and the two swap on upload and
 * delete.
 */
package com.valtavia.wxl.petspro.ui.main.activity

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaMetadataRetriever
import android.os.Build
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.app.ActivityCompat

import cn.bingoogolapple.photopicker.widget.BGAImageView

import com.google.android.flexbox.FlexboxLayout
import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.base.ProActivity
import com.valtavia.wxl.petspro.base.Share
import com.valtavia.wxl.petspro.info.MessageInfo
import com.valtavia.wxl.petspro.utils.dialog.TipsDialog
import com.valtavia.wxl.petspro.utils.dialog.TypeDialog
import com.wt.weiutils.assets.BoldTextView
import com.wt.weiutils.assets.MediumTextView
import com.wt.weiutils.assets.RegularEditView
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ImageUtil
import com.wt.weiutils.weight.CustomPop

import org.json.JSONObject

class ForumAddVideoActivity : ProActivity() {
    /**
     * Category id from the type dialog; 0 means none is chosen yet, and the submit button will not
     * post while it is still 0.
     */
    var type = 0
    /**
     * Server id of the uploaded video, sent as "video" by postAdd; the delete button resets it to
     * 0, so a post without a video sends 0.
     */
    var video = 0
    /**
     * Each successful upload appends its returned URL here.
     */
    var arrayImg = ArrayList<String>()
    var listType = ArrayList<MessageInfo>()
    var content = ""
    var imgarr = ""
    /**
     * Local file path of the picked video, used for the preview thumbnail and the duration label.
     */
    var video_path = ""
    var video_url = ""
    override fun initView() {

    }

    override fun setContentView(): Int {
        return R.layout.ui_add_forum
    }

    /**
     * msg.obj holds the raw JSON reply and msg.what is the request code given to postJson, which
     * picks the branch; any reply code other than 200 only closes the loading dialog.
     */
    override fun handler(msg: Message) {
        val result = msg.obj as String
        when (msg.what) {
            Config.FORUM_TYPE_CODE -> {
                loadingDialog!!.dismiss()
                val json = JSONObject(result)
                if (json.optInt("code") == 200) {
                    val data = json.optString("data")
                    // Each time the category list is fetched, the parsed "data" array replaces the
                    // previous list.
                    listType =
                        gson!!.fromJson(data, object : TypeToken<ArrayList<MessageInfo?>?>() {}.type)
                    // The selected name goes into the header row and the id into type, which the
                    // submit check reads.
                    val dialog = TypeDialog(this, object : TypeDialog.OnClick {
                        override fun click(type_name: String, type_id: Int) {
                            findViewById<MediumTextView>(R.id.text_type_name).text = type_name
                            type = type_id
                        }
                    })
                    dialog.show()
                    dialog.setTipsTitle("请选择分类")
                    dialog.setDataList(listType)
                }
            }

            Config.FORUM_ADD_CODE -> {
                loadingDialog!!.dismiss()
                val json = JSONObject(result)
                if (json.optInt("code") == 200) {
                    // The new post's id is passed as the "id" extra so ForumDetailActivity can
                    // open that post.
                    val id = json.optInt("data")
                    val dialog = TipsDialog(context, object : TipsDialog.OnClick {
                        override fun click(view: View?) {
                            // The confirm button opens the new post before closing; any other
                            // button only closes this screen.
                            if (view!!.id == R.id.tv_confirm) {
                                val intent = Intent(this@ForumAddVideoActivity, ForumDetailActivity::class.java)
                                intent.putExtra("id", id)
                                startActivity(intent)
                                finish()
                            } else {
                                finish()
                            }
                        }
                    })
                    dialog.show()
                    dialog.setCancelText("返回论坛首页")
                    dialog.setConfirmText("查看帖子")
                    dialog.setTips("发布成功！")
                }
            }
        }

    }


    /**
     * The container starts with just the add tile, so the user sees the picker entry point first.
     */
    override fun initData() {
        getTitleBar()!!.setTitle("发布帖子")
        setStatusBar(R.color.white)
        initPhoto()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initListener() {
        // The text is read at click time, and the category is checked before the content, so an
        // empty form reports the missing category first.
        findViewById<MediumTextView>(R.id.text_add_sure).setOnClickListener {
            content = findViewById<RegularEditView>(R.id.edit_content).text.toString()
            if (type == 0) {
                showToastShort("请选择分类")
                return@setOnClickListener
            }
            if (content == "") {
                showToastShort("请输入内容")
                return@setOnClickListener
            }

            postAdd()
        }
        findViewById<RelativeLayout>(R.id.relative_forum_type).setOnClickListener {
            requestTypes()
        }
    }

    /**
     * Sends the token with a fixed type of 2 and shows the loading dialog; the FORUM_TYPE_CODE
     * branch of handler() dismisses it and opens the category picker.
     */
    private fun requestTypes() {
        val obj = JSONObject()
        obj.put("token", Share.getToken(this))
        obj.put("type", 2)
        HttpUtil.getInstance()
            .postJson(Config.FORUM_TYPE_URL, obj.toString(), Config.FORUM_TYPE_CODE, "", handler)
        loadingDialog!!.show()
    }

    /**
     * Posts the category id, the text and the video id (0 when no video is attached); the
     * FORUM_ADD_CODE branch of handler() handles the reply.
     */
    private fun postAdd() {
        val obj = JSONObject()
        obj.put("token", Share.getToken(this))
        obj.put("type", type)
        obj.put("content", content)
        obj.put("video", video)
        HttpUtil.getInstance()
            .postJson(Config.FORUM_ADD_URL, obj.toString(), Config.FORUM_ADD_CODE, "", handler)
        loadingDialog!!.show()
    }

    // 显示图片列表
    private fun initPhotoList() {
        // Clearing first replaces the add tile with the preview, so the container never holds
        // both.
        findViewById<FlexboxLayout>(R.id.flex_photo).removeAllViews()
        val view = LayoutInflater.from(this).inflate(R.layout.item_photo_add, null)
        view.findViewById<ImageView>(R.id.image_photo_delete).visibility = View.VISIBLE
        view.findViewById<BoldTextView>(R.id.text_video_time).visibility = View.VISIBLE
        ImageUtil.getInstance()
            .loadRoundCircleImage(this, view.findViewById<BGAImageView>(R.id.image_add), video_path)

        view.findViewById<BGAImageView>(R.id.image_add).setOnClickListener {
        }
        // The label is minutes and seconds, so 45 shows as "00:45".
        val seconds = getLocalVideoDuration(video_path)
        view.findViewById<BoldTextView>(R.id.text_video_time).text =
            String.format("%02d:%02d", seconds / 60, seconds % 60)

        // Deleting resets the video id and URL so the next post carries no video, then puts the
        // add tile back.
        view.findViewById<ImageView>(R.id.image_photo_delete).setOnClickListener {
            findViewById<FlexboxLayout>(R.id.flex_photo).removeAllViews()
            video = 0
            video_url=""
            initPhoto()
        }
        findViewById<FlexboxLayout>(R.id.flex_photo).addView(view)
    }

    /**
     * Reads the duration metadata in milliseconds and integer-divides by 1000, so 61500 ms gives
     * 61. If the path cannot be read or the key is missing, an exception is caught and 0 is
     * returned, which shows as "00:00".
     */
    fun getLocalVideoDuration(videoPath: String?): Int { // 获取本地视频时常
        return try {
            val mmr = MediaMetadataRetriever()
            try {
                mmr.setDataSource(videoPath)
                val duration =
                    mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) // ms
                (Integer.valueOf(duration) / 1000)
            } finally {
                // The retriever is released whether or not reading succeeded, before the outer
                // catch runs.
                mmr.release()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
    }

    // 添加图片
    private fun initPhoto() {
        // Builds the add tile with the time label and delete icon hidden and appends it without
        // clearing, so callers must leave the container empty first.
        val view = LayoutInflater.from(this).inflate(R.layout.item_photo_add, null)
        view.findViewById<BoldTextView>(R.id.text_video_time).visibility = View.GONE
        view.findViewById<ImageView>(R.id.image_photo_delete).visibility = View.GONE
        view.findViewById<BGAImageView>(R.id.image_add).setOnClickListener {
            dialogPhoto()
        }
        findViewById<FlexboxLayout>(R.id.flex_photo).addView(view)

    }

    /**
     * Holds the current picker dialog so its option handlers can dismiss it; each call to
     * dialogPhoto replaces it.
     */
    var dialog_tips: Dialog? = null

    // 添加图片Dialog
    private fun dialogPhoto() {
        val view = layoutInflater.inflate(R.layout.dialog_photo, null)
        dialog_tips = AlertDialog.Builder(this).create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips!!.show()
        dialog_tips!!.setContentView(view)
        dialog_tips!!.setCanceledOnTouchOutside(true)
        // The dialog window takes the full display width and a y offset equal to the display
        // height.
        val m = windowManager
        val d = m.defaultDisplay
        val p = dialog_tips!!.window!!.attributes
        p.width = d.width
        p.y = d.height
        dialog_tips!!.window!!.attributes = p
        dialog_tips!!.findViewById<MediumTextView>(R.id.text_cancel).setOnClickListener { dialog_tips!!.dismiss() }
        // The camera option records video capped at 60 seconds when the permission check passes;
        // otherwise it requests three permissions under CAMERA_PERMISSION_CODE. The dialog closes
        // in both cases.
        dialog_tips!!.findViewById<MediumTextView>(R.id.text_dialog_photo).setOnClickListener {
            //拍照
            if (checkCameraPremission()) {
                PictureSelector.create(this)
                    .openCamera(PictureMimeType.ofVideo())
                    .compress(true)
                    .videoMaxSecond(60)
                    .forResult(PictureConfig.CHOOSE_REQUEST)
            } else {
                ActivityCompat.requestPermissions(this, arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ), CustomPop.CAMERA_PERMISSION_CODE
                )
            }
            dialog_tips!!.dismiss()
        }
        // The gallery option picks exactly one video of at most 60 seconds; without permission it
        // requests storage access under PHOTO_PERMISSION_CODE. The dialog closes in both cases.
        dialog_tips!!.findViewById<MediumTextView>(R.id.text_dialog_img).setOnClickListener {
            //相册
            if (checkPhotoPremission()) {
                PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofVideo())
                    .minSelectNum(1)// 最小选择数量
                    .maxSelectNum(1)// 最大图片选择数量
                    .videoMaxSecond(60)
                    .previewImage(false)// 是否可预览图片
                    .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                    .isCamera(true)// 是否显示拍照按钮
                    .enableCrop(false)// 是否裁剪
                    .compress(true)// 是否压缩
                    .glideOverride(160, 160)// 长宽
                    .withAspectRatio(1, 1)// 裁剪比例
                    .rotateEnabled(false) // 裁剪是否可旋转图片
                    .forResult(PictureConfig.CHOOSE_REQUEST)
            } else {
                ActivityCompat.requestPermissions(
                    this, arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ), CustomPop.PHOTO_PERMISSION_CODE
                )
            }
            dialog_tips!!.dismiss()
        }
    }

    /**
     * Resumes the action that the permission request blocked, but only when every requested
     * permission was granted; if any is denied, nothing happens and the user must tap the option
     * again.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == CustomPop.CAMERA_PERMISSION_CODE) {
            if (grantResults.size >= 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                //拍照
                PictureSelector.create(this)
                    .openCamera(PictureMimeType.ofVideo())
                    .compress(true)
                    .videoMaxSecond(60)
                    .forResult(PictureConfig.CHOOSE_REQUEST)
            }
        } else if (requestCode == CustomPop.PHOTO_PERMISSION_CODE) {
            if (grantResults.size >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                //相册
                PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofVideo())
                    .minSelectNum(1)// 最小选择数量
                    .maxSelectNum(1)// 最大图片选择数量
                    .videoMaxSecond(60)
                    .previewImage(false)// 是否可预览图片
                    .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                    .isCamera(true)// 是否显示拍照按钮
                    .enableCrop(false)// 是否裁剪
                    .compress(true)// 是否压缩
                    .glideOverride(160, 160)// 长宽
                    .withAspectRatio(1, 1)// 裁剪比例
                    .rotateEnabled(false) // 裁剪是否可旋转图片
                    .forResult(PictureConfig.CHOOSE_REQUEST)
            }
        }
    }

    /**
     * Handles only successful CHOOSE_REQUEST results; a cancelled pick leaves the current tile
     * unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    val list = PictureSelector.obtainMultipleResult(data)
                    for (i in list.indices) {
                        loadingDialog!!.show()
                        // On API 29 and above the picker's androidQToPath is used instead of path
                        // to get the file to upload.
                        if (Build.VERSION.SDK_INT >= 29) {
                            //大于等于29 做对应操作
                            video_path = list[0].androidQToPath
                        } else {
                            video_path = list[0].path
                        }
                        // Uploads the file as video/mp4 with the user token; the reply goes to
                        // this inline handler, not to handler().
                        HttpUtil.getInstance().postImageOneNoProgress(
                            Config.UPLOAD_IMAGE_URL, video_path, Share.getToken(this), "video/mp4", Config.UPLOAD_CODE,
                            object : Handler() {
                                override fun handleMessage(msg: Message) {
                                    super.handleMessage(msg)
                                    val result = msg.obj as String
                                    if (msg.what == Config.UPLOAD_CODE) {
                                        loadingDialog!!.dismiss()
                                        val json = JSONObject(result)
                                        // On code 200 the data object supplies the url and id, and
                                        // the tile is rebuilt as a preview; on other codes the
                                        // loading dialog closes and the add tile stays.
                                        if (json.optInt("code") == 200) {
                                            val data = json.optJSONObject("data")
                                            video_url = data!!.optString("url")
                                            video = data.optInt("id")
                                            arrayImg.add(video_url)
                                            initPhotoList()
                                        }
                                    }
                                }
                            })
                    }
                }
            }
        }
    }


}
