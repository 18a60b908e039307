/*
 * Lets the user write an answer, attach up to nine uploaded images and submit both to the server.
 * Images come from the camera or gallery through PictureSelector. Each picked file is uploaded on
 * its own, and the returned id and url are added to arrayImg and strImg, which must stay
 * index-aligned. The FlexboxLayout of tiles is rebuilt from arrayImg after every change. On submit
 * the image ids are joined into imgarr and posted with the text and c_id; the reply reaches
 * handler, which shows a dialog offering the detail screen for zhen_id or leaving. Permissions
 * requested from the photo dialog are picked up in onRequestPermissionsResult, which opens the
 * same picker.
 */
package com.valtavia.wxl.petspro.ui.user.act

import android.Manifest
import android.app.Activity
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

import cn.bingoogolapple.photopicker.widget.BGAImageView

import com.google.android.flexbox.FlexboxLayout
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.base.ProActivity
import com.valtavia.wxl.petspro.base.Share
import com.valtavia.wxl.petspro.info.MessageInfo
import com.valtavia.wxl.petspro.ui.main.activity.WenDetailActivity
import com.valtavia.wxl.petspro.utils.dialog.TipsDialog
import com.wt.weiutils.assets.BoldTextView
import com.wt.weiutils.assets.MediumTextView
import com.wt.weiutils.assets.RegularEditView
import com.wt.weiutils.image.ImagePagerActivity
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ImageUtil
import com.wt.weiutils.weight.CustomPop

import org.json.JSONObject

class ZhenAddActivity : ProActivity() {
    /**
     * Points at the photo-source dialog most recently built by dialogPhoto; each call replaces it,
     * and the dialog's click handlers dismiss whatever this field holds at that moment.
     */
    var dialog_tips: Dialog? = null
    /**
     * Read from the launching intent under "c_id", defaulting to 0, and sent as c_id in the answer
     * request.
     */
    var c_id = 0
    /**
     * Read from the intent under "zhen_id" and used only to open WenDetailActivity after a
     * successful submit.
     */
    var zhen_id = 0
    /**
     * Uploaded images in display order; each entry's id feeds imgarr and its url feeds the tile.
     * The picker's maxSelectNum limits each pick to the slots left under nine.
     */
    var arrayImg = ArrayList<MessageInfo>()
    var content = ""
    /**
     * Rebuilt on every submit click, for example ids 12 and 7 give "12,7"; it stays empty when no
     * image is attached.
     */
    var imgarr = ""
    /**
     * Urls in the same order as arrayImg, handed to the image viewer; both lists are added to
     * together and removed from by the same index, so a tile index means the same image in each.
     */
    var strImg = ArrayList<String>()

    /**
     * msg.obj is cast to String, so every message routed here must carry a string; only
     * ZHEN_ANSWER_CODE is acted on.
     */
    override fun handler(msg: Message) {
        val data = msg.obj as String
        when (msg.what) {
            Config.ZHEN_ANSWER_CODE -> {
                // Dismissed before the reply is parsed, so the loading dialog also closes on
                // failure.
                loadingDialog!!.dismiss()
                val json = JSONObject(data)
                // optInt yields 0 when "code" is missing, so such a reply takes the failure toast.
                if (json.optInt("code") == 200) {
                    val dialog = TipsDialog(getContext(), object : TipsDialog.OnClick {
                        override fun click(view: View?) {
                            // Confirm opens the detail screen for zhen_id, and any other click
                            // only closes this screen; both paths finish this activity.
                            if (view!!.id == R.id.tv_confirm) {
                                val intent = Intent(this@ZhenAddActivity, WenDetailActivity::class.java)
                                intent.putExtra("id",zhen_id)
                                startActivity(intent)
                                finish()
                            } else {
                                finish()
                            }
                        }
                    })
                    dialog.show()
                    dialog.setCancelText("返回问诊列表")
                    dialog.setConfirmText("查看问诊详情")
                    dialog.setTips("提交成功！")
                } else {
                    showToastShort("提交失败")
                }
            }
        }
    }

    override fun setContentView(): Int {
        return R.layout.ui_add_zhen
    }

    override fun initData() {
        getTitleBar()!!.setTitle("回答问诊")
        c_id = intent.getIntExtra("c_id", 0)
        zhen_id = intent.getIntExtra("zhen_id",0)
        // 设置状态栏背景和颜色
        setStatusBar(R.color.white)
        // Adds the lone add tile at start, because arrayImg is still empty and initPhotoList has
        // not run yet.
        initPhoto()
    }

    override fun initView() {
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initListener() {
        // Submit reads the text and rebuilds imgarr from the current arrayImg before validating;
        // images are optional.
        findViewById<MediumTextView>(R.id.text_add_sure).setOnClickListener {
            content = findViewById<RegularEditView>(R.id.edit_content).text.toString()


            imgarr = ""
            for (i in 0 until arrayImg.size) {
                imgarr = if (imgarr ==  "") "${arrayImg[i].id}" else "$imgarr,${arrayImg[i].id}"
            }
            // Only an exactly empty string is rejected; text made only of spaces still passes.
            if (content == "") {
                showToastShort("请输入内容")
                return@setOnClickListener
            }
            postAdd()
        }
    }

    /**
     * Posts token, imgarr, content and c_id as JSON; the reply comes back to handler under
     * ZHEN_ANSWER_CODE, which dismisses the loading dialog shown here.
     */
    private fun postAdd() {
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("imgarr", imgarr)
        json.put("content", content)
        json.put("c_id", c_id)
        HttpUtil.getInstance()
            .postJson(
                Config.ZHEN_ANSWER_URL,
                json.toString(),
                Config.ZHEN_ANSWER_CODE,
                "",
                handler
            )
        loadingDialog!!.show()
    }

    /**
     * 更新飞式图片的列表
     */
    private fun initPhotoList() {
        // Rebuilds from scratch: every tile, the add tile included, is removed, then one tile with
        // a visible delete icon is added per image.
        findViewById<FlexboxLayout>(R.id.flex_photo).removeAllViews()
        for (i in 0 until arrayImg.size) {
            val view =
                LayoutInflater.from(this).inflate(R.layout.item_photo_add, null)
            view.findViewById<ImageView>(R.id.image_photo_delete).visibility =
                View.VISIBLE
            ImageUtil.getInstance().loadRoundCircleImage(
                this,
                view.findViewById<BGAImageView>(R.id.image_add),
                arrayImg[i].url
            )

            // The tag holds the position at build time; since the whole list is rebuilt after each
            // change, tags always match current indices.
            view.findViewById<BGAImageView>(R.id.image_add).tag = i
            view.findViewById<BGAImageView>(R.id.image_add).setOnClickListener {
                //点击item，查看大图
                imageBrower(
                    view.findViewById<BGAImageView>(R.id.image_add)
                        .tag.toString().toInt(), strImg
                )
            }

            view.findViewById<ImageView>(R.id.image_photo_delete).tag = i
            view.findViewById<ImageView>(R.id.image_photo_delete).setOnClickListener {
                val index =
                    view.findViewById<ImageView>(R.id.image_photo_delete).tag.toString()
                        .toInt()
                // Removing the same index from both lists keeps them aligned, and the rebuild
                // renumbers the remaining tags, e.g. deleting index 1 of three turns the old index
                // 2 into 1.
                arrayImg.removeAt(index)
                strImg.removeAt(index)
                initPhotoList()
            }
            findViewById<FlexboxLayout>(R.id.flex_photo).addView(view)
        }
        // The add tile goes last only while fewer than nine images exist; at nine it is left out,
        // so no further picking is possible until one is deleted.
        if (arrayImg.size < 9) {
            initPhoto()
        }
    }

    /**
     * 添加飞式图片到界面
     */
    private fun initPhoto() {
        // The add tile hides the video time label and the delete icon; tapping it opens the source
        // dialog.
        val view = LayoutInflater.from(this).inflate(R.layout.item_photo_add, null)
        view.findViewById<BoldTextView>(R.id.text_video_time).visibility = View.GONE
        view.findViewById<ImageView>(R.id.image_photo_delete).visibility = View.GONE
        view.findViewById<BGAImageView>(R.id.image_add).setOnClickListener {
            dialogPhoto()
        }
        // 将带有换行功能的FlexboxLayout添加控件
        findViewById<FlexboxLayout>(R.id.flex_photo).addView(view)
    }

    /**
     * 查看大图
     */
    protected fun imageBrower(position: Int, urls2: ArrayList<String>) {
        // Opens the pager with the full url list and the tapped position, so position must be a
        // valid index into urls2.
        val intent = Intent(getContext(), ImagePagerActivity::class.java)
        intent.putExtra("image_urls", urls2)
        intent.putExtra("image_index", position)
        startActivity(intent)
    }

    /**
     * 选择相册照片
     */
    private fun dialogPhoto() {
        val inflater = layoutInflater
        val dialog = inflater.inflate(R.layout.dialog_photo, null)
        // A new dialog is built on each tap; show() runs before setContentView, so the inflated
        // layout replaces the content of the shown window.
        dialog_tips = AlertDialog.Builder(this).create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips!!.show()
        dialog_tips!!.setContentView(dialog)
        dialog_tips!!.setCanceledOnTouchOutside(true)
        val display = windowManager.defaultDisplay
        val dialogWindow = dialog_tips!!.window
        val lp = dialogWindow!!.attributes
        // Window width is set to the display width so the layout spans the screen.
        lp.width = display.width
        lp.y = display.height
        dialog_tips!!.window!!.attributes = lp

        dialog_tips!!.findViewById<MediumTextView>(R.id.text_cancel).setOnClickListener {
            dialog_tips!!.dismiss()
        }
        dialog_tips!!.findViewById<MediumTextView>(R.id.text_dialog_photo).setOnClickListener {

            //检查权限
            if (checkCameraPremission()) {
                //如果有权限，获取权限之后的操作
                PictureSelector.create(this).openCamera(PictureMimeType.ofImage())
                    .compress(true)
                    .forResult(PictureConfig.CHOOSE_REQUEST)
            } else {
                //如果没有权限，申请权限
                ActivityCompat.requestPermissions(
                    this, arrayOf(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ), CustomPop.CAMERA_PERMISSION_CODE
                )
            }
            // Dismissed in both branches, so the dialog closes even while the permission prompt is
            // pending.
            dialog_tips!!.dismiss()
        }

        dialog_tips!!.findViewById<MediumTextView>(R.id.text_dialog_img)
            .setOnClickListener {

                if (checkPhotoPremission()) {
                    //如果有权限，获取权限之后的操作
                    PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                        .minSelectNum(1).maxSelectNum(9 - arrayImg.size).previewImage(false)
                        .selectionMode(PictureConfig.MULTIPLE).isCamera(true)
                        .enableCrop(false)
                        .compress(true).glideOverride(160, 160).withAspectRatio(1, 1)
                        .rotateEnabled(false)
                        .forResult(PictureConfig.CHOOSE_REQUEST)
                } else {
                    //如果没有权限，申请权限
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

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The picker reopens only when every requested permission is granted; the size checks
        // guard against short result arrays, such as an empty one from a cancelled prompt. A
        // denial does nothing further.
        if (requestCode == CustomPop.CAMERA_PERMISSION_CODE) {
            if (grantResults.size >= 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED
                && grantResults[2] == PackageManager.PERMISSION_GRANTED
            ) {
                //如果有权限，获取权限之后的操作
                PictureSelector.create(this).openCamera(PictureMimeType.ofImage())
                    .compress(true)
                    .forResult(PictureConfig.CHOOSE_REQUEST)
            }
        } else if (requestCode == CustomPop.PHOTO_PERMISSION_CODE) {
            if (grantResults.size >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED
            ) {
                //如果有权限，获取权限之后的操作
                PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                    .minSelectNum(1).maxSelectNum(9 - arrayImg.size).previewImage(false)
                    .selectionMode(PictureConfig.MULTIPLE)
                    .isCamera(true).enableCrop(false)
                    .compress(true).glideOverride(160, 160).withAspectRatio(1, 1)
                    .rotateEnabled(false)
                    .forResult(PictureConfig.CHOOSE_REQUEST)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            Activity.RESULT_OK -> when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    // 图片选择结果回调
                    val selectList = PictureSelector.obtainMultipleResult(data) as List<LocalMedia>
                    // Counts uploads still awaiting a reply; with 3 files the loading dialog
                    // closes after the third reply, whether each one succeeded or not.
                    var remaining = selectList.size
                    for (i in 0 until selectList.size) {
                        // The loading dialog is shown once per file and dismissed once every
                        // upload has replied.
                        loadingDialog!!.show()
                        HttpUtil.getInstance().postImageOneNoProgress(
                            Config.UPLOAD_IMAGE_URL,
                            selectList[i].compressPath,
                            Share.getToken(this), "image/png",
                            Config.UPLOAD_CODE,
                            object : Handler() {
                                override fun handleMessage(msg: Message) {
                                    super.handleMessage(msg)
                                    val data = msg.obj as String
                                    when (msg.what) {
                                        Config.UPLOAD_CODE -> {
                                            // Decremented before the reply is parsed, so failed
                                            // uploads also count toward closing the dialog.
                                            remaining--
                                            if (remaining <= 0) {
                                                loadingDialog!!.dismiss()
                                            }
                                            val json = JSONObject(data)
                                            // When the code is not 200, the image is dropped
                                            // and a message is shown.
                                            if (json.optInt("code") == 200) {
                                                // 上传成功
                                                val dataObject =
                                                    json.optJSONObject("data")
                                                // The url goes into strImg and arrayImg in the same
                                                // step, keeping them aligned; the list is rebuilt
                                                // after each successful upload, so tiles appear in
                                                // reply order rather than selection order.
                                                strImg.add(dataObject!!.getString("url"))
                                                val addImg = MessageInfo()
                                                addImg.id = dataObject.getInt("id")
                                                addImg.url = dataObject.getString("url")
                                                arrayImg.add(addImg)
                                                initPhotoList()
                                            } else {
                                                showToastShort("图片上传失败")
                                            }
                                        }
                                    }
                                }
                            }
                        )
                    }
                }
            }

        }
    }
}
