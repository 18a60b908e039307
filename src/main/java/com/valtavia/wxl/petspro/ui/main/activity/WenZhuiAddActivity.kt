/*
 * Lets a user write a follow-up question with text and up to nine images, then post it to the
 * server. Images come from the camera or gallery through PictureSelector, and each one is uploaded
 * on its own. Every successful upload appends its server id and url to two parallel lists,
 * arrayImg and strImg, which drive the thumbnail grid that initPhotoList rebuilds. The send button
 * joins the ids into a comma-separated string and posts it with the text and case_type, and
 * handler closes the screen when the reply code is 200.
 */
package com.valtavia.wxl.petspro.ui.main.activity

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
import android.widget.RelativeLayout

import androidx.core.app.ActivityCompat

import cn.bingoogolapple.photopicker.widget.BGAImageView

import com.google.android.flexbox.FlexboxLayout
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.base.ProActivity
import com.valtavia.wxl.petspro.base.Share
import com.valtavia.wxl.petspro.info.MessageInfo
import com.wt.weiutils.assets.BoldTextView
import com.wt.weiutils.assets.MediumEditView
import com.wt.weiutils.assets.MediumTextView
import com.wt.weiutils.image.ImagePagerActivity
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ImageUtil
import com.wt.weiutils.weight.CustomPop

import java.io.Serializable

import org.json.JSONObject

class WenZhuiAddActivity : ProActivity() {

    /**
     * Read from the intent extra in initData, defaulting to 0, and sent unchanged in the post
     * body.
     */
    var case_type = 0

    /**
     * Uploaded images as server id and url, in the order their upload replies arrived; its size
     * caps the grid at nine and sets how many more the gallery may pick.
     */
    var arrayImg: ArrayList<MessageInfo> = ArrayList()
    var dialog_tips: Dialog? = null
    var content = ""
    var imgarr = ""

    /**
     * Urls of the uploaded images, added and removed together with arrayImg so index i names the
     * same image in both; passed whole to the image browser.
     */
    var strImg: ArrayList<String> = ArrayList()


    /**
     * Receives the reply to postAddWen, matched by Config.ZHUI_ADD_CODE; the loading dialog is
     * dismissed whatever the reply code, and only code 200 finishes the activity, so on any other
     * code the user keeps their input.
     */
    override fun handler(msg: Message) {
        val result = msg.obj as String
        if (msg.what == Config.ZHUI_ADD_CODE) {
            loadingDialog!!.dismiss()
            val json = JSONObject(result)
            if (json.optInt("code") == 200) {
                finish()
            }
        }
    }

    /**
     * Hides the forum type row of the layout and puts the first add-image tile into the still
     * empty grid.
     */
    override fun initData() {
        titleBar!!.setTitle("继续追问")
        setStatusBar(R.color.white)

        case_type = intent.getIntExtra("case_type", 0)

        findViewById<RelativeLayout>(R.id.relative_forum_type).visibility = View.GONE

        initPhoto()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initListener() {
        findViewById<MediumTextView>(R.id.text_add_wenzhen).setOnClickListener {
            // imgarr is rebuilt on every tap from arrayImg ids, so ids 12 and 15 give "12,15" and
            // no images give an empty string; the text is required, images are not.
            content = findViewById<MediumEditView>(R.id.edit_content).text.toString()
            imgarr = ""
            for (i in arrayImg.indices) {
                imgarr = if (imgarr == "") {
                    arrayImg[i].id.toString()
                } else {
                    imgarr + "," + arrayImg[i].id
                }
            }
            if (content == "") {
                showToastShort("请输入描述内容")
                return@setOnClickListener
            }
            postAddWen()
        }
    }

    /**
     * Sends token, text, joined image ids and case_type as one JSON body; the reply comes back
     * through handler under Config.ZHUI_ADD_CODE, which dismisses the dialog shown here.
     */
    private fun postAddWen() {
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("content", content)
        json.put("imgarr", imgarr)
        json.put("case_type", case_type)
        HttpUtil.getInstance()
            .postJson(Config.ZHUI_ADD_URL, json.toString(), Config.ZHUI_ADD_CODE, "", handler)
        loadingDialog!!.show()
    }

    /**
     * Rebuilds the grid from scratch: clears every tile, adds one thumbnail per held image, then
     * appends the add tile only while fewer than nine are held; with three images the counter
     * reads 3/9.
     */
    private fun initPhotoList() {
        findViewById<FlexboxLayout>(R.id.flex_photo).removeAllViews()
        findViewById<BoldTextView>(R.id.text_count).text = "上传图片（" + arrayImg.size + "/9）"
        for (i in arrayImg.indices) {
            val view =
                LayoutInflater.from(this).inflate(R.layout.item_photo_add, null)
            view.findViewById<ImageView>(R.id.image_photo_delete).visibility = View.VISIBLE
            ImageUtil.getInstance().loadRoundCircleImage(
                this, view.findViewById<BGAImageView>(R.id.image_add),
                arrayImg[i].url
            )
            // The tag holds the tile's index at build time; since every removal rebuilds the grid,
            // tags stay matched to list positions.
            view.findViewById<BGAImageView>(R.id.image_add).tag = i
            view.findViewById<BGAImageView>(R.id.image_add).setOnClickListener {
                imageBrower(view.findViewById<BGAImageView>(R.id.image_add).tag.toString().toInt(), strImg)
            }

            view.findViewById<ImageView>(R.id.image_photo_delete).tag = i
            view.findViewById<ImageView>(R.id.image_photo_delete).setOnClickListener {
                val locate = view.findViewById<ImageView>(R.id.image_photo_delete).tag.toString().toInt()
                // Removing from both lists at the same index keeps them parallel before the grid
                // is rebuilt.
                arrayImg.removeAt(locate)
                strImg.removeAt(locate)
                initPhotoList()
            }
            findViewById<FlexboxLayout>(R.id.flex_photo).addView(view)
        }
        if (arrayImg.size < 9) {
            initPhoto()
        }
    }

    /**
     * Appends the add tile with its delete icon and time label hidden; tapping it opens the
     * camera-or-gallery dialog.
     */
    private fun initPhoto() {
        val view = LayoutInflater.from(this).inflate(R.layout.item_photo_add, null)
        view.findViewById<BoldTextView>(R.id.text_video_time).visibility = View.GONE
        view.findViewById<ImageView>(R.id.image_photo_delete).visibility = View.GONE
        view.findViewById<BGAImageView>(R.id.image_add).setOnClickListener {
            dialogPhoto()
        }
        findViewById<FlexboxLayout>(R.id.flex_photo).addView(view)
    }


    override fun setContentView(): Int {
        return R.layout.ui_add_wenzhen
    }

    override fun initView() {
    }

    /**
     * Opens the full-screen pager on the given url list, starting at the tapped image's index.
     */
    protected fun imageBrower(position: Int, urls2: ArrayList<String>) {
        val intent = Intent(context, ImagePagerActivity::class.java)
        intent.putExtra("image_urls", urls2 as Serializable)
        intent.putExtra("image_index", position)
        startActivity(intent)
    }

    /**
     * Each call creates a new dialog stored in dialog_tips; its content view is set after show(),
     * so the findViewById lookups below run against that layout.
     */
    private fun dialogPhoto() {
        val inflater = layoutInflater
        val layout = inflater.inflate(R.layout.dialog_photo, null)
        val builder = AlertDialog.Builder(this)
        dialog_tips = builder.create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips!!.show()
        dialog_tips!!.setContentView(layout)
        dialog_tips!!.setCanceledOnTouchOutside(true)
        // Width is set to the display width and the y offset to the display height before the
        // listeners are bound.
        val display = windowManager.defaultDisplay
        val params = dialog_tips!!.window!!.attributes
        params.width = display.width
        params.y = display.height
        dialog_tips!!.window!!.attributes = params
        //设置对话框大小
        dialog_tips!!.findViewById<MediumTextView>(R.id.text_cancel).setOnClickListener { dialog_tips!!.dismiss() }
        dialog_tips!!.findViewById<MediumTextView>(R.id.text_dialog_photo).setOnClickListener {
            // Without the permission it only asks for it, and the camera opens later from
            // onRequestPermissionsResult if granted; the dialog closes either way.
            if (checkCameraPremission()) {
                PictureSelector.create(this)
                    .openCamera(PictureMimeType.ofImage())
                    .compress(true)
                    .forResult(PictureConfig.CHOOSE_REQUEST) //结果回调onActivityResult code
            } else {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ), CustomPop.CAMERA_PERMISSION_CODE
                )
            }
            dialog_tips!!.dismiss()
        }
        dialog_tips!!.findViewById<MediumTextView>(R.id.text_dialog_img).setOnClickListener {
            // The gallery allows at most nine minus the held images, so with three held up to six
            // more can be picked.
            if (checkPhotoPremission()) {
                PictureSelector.create(this)
                    .openGallery(
                        PictureMimeType.ofImage()
                    ) //全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .minSelectNum(1) //最小选择数量。int
                    .maxSelectNum(9 -arrayImg.size ) //最大图片选择数量 int
                    .previewImage(false) //是否可预览图片
                    .selectionMode(PictureConfig.MULTIPLE) //单选or多选
                    .isCamera(true) //是否显示拍照按钮，true or false
                    .enableCrop(false)
                    .compress(true) //是否压缩 true or false
                    .glideOverride(160, 160) //int glide加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                    .withAspectRatio(1, 1) //int 裁剪比例
                    .rotateEnabled(false)
                    .forResult(PictureConfig.CHOOSE_REQUEST) //结果回调onActivityResult code
            } else {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ), CustomPop.PHOTO_PERMISSION_CODE
                )
            }
            dialog_tips!!.dismiss()
        }
    }


    /**
     * Resumes the action tapped before the permission prompt: the camera path needs all three
     * results granted, the gallery path both storage results, and any denial does nothing.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == CustomPop.CAMERA_PERMISSION_CODE) {
            // The size check guards the index reads when the result array is shorter than the
            // request.
            if (grantResults.size > 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                grantResults[1] == PackageManager.PERMISSION_GRANTED &&
                grantResults[2] == PackageManager.PERMISSION_GRANTED
            ) {
                PictureSelector.create(this)
                    .openCamera(PictureMimeType.ofImage())
                    .compress(true)
                    .forResult(PictureConfig.CHOOSE_REQUEST) //结果回调onActivityResult code
            }
        } else if (requestCode == CustomPop.PHOTO_PERMISSION_CODE) {
            if (grantResults.size > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                grantResults[1] == PackageManager.PERMISSION_GRANTED
            ) {
                PictureSelector.create(this)
                    .openGallery(
                        PictureMimeType.ofImage()
                    ) //全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .minSelectNum(1) //最小选择数量。int
                    .maxSelectNum(9 - arrayImg.size) //最大图片选择数量 int
                    .previewImage(false) //是否可预览图片
                    .selectionMode(PictureConfig.MULTIPLE) //单选or多选
                    .isCamera(true) //是否显示拍照按钮，true or false
                    .enableCrop(false)
                    .compress(true) //是否压缩 true or false
                    .glideOverride(160, 160) //int glide加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                    .withAspectRatio(1, 1) //int 裁剪比例
                    .rotateEnabled(false)
                    .forResult(PictureConfig.CHOOSE_REQUEST) //结果回调onActivityResult code
            }
        }
    }

    /**
     * Uploads each selected image's compressed file separately, each with its own handler; pending
     * starts at the selection count and is shared by all those handlers.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            // 图片、视频、音频选择结果回调
            val selectList =
                PictureSelector.obtainMultipleResult(data)
            var pending = selectList.size
            for (i in selectList.indices) {
                // Shown once per image and dismissed once every upload has replied.
                loadingDialog!!.show()
                HttpUtil.getInstance()
                    .postImageOneNoProgress(
                        Config.UPLOAD_IMAGE_URL,
                        selectList[i].compressPath,
                        Share.getToken(this),
                        "image/png",
                        Config.UPLOAD_CODE,
                        object : Handler() {
                            override fun handleMessage(msg: Message) {
                                super.handleMessage(msg)
                                val result = msg.obj as String
                                if (msg.what == Config.UPLOAD_CODE) {
                                    // Counts down on every upload reply, success or not, so the
                                    // dialog closes on the last reply; three picks go 3, 2, 1, 0.
                                    pending--
                                    if (pending <= 0) {
                                        loadingDialog!!.dismiss()
                                    }
                                    val json = JSONObject(result)
                                    // Only a 200 reply adds the image, so a failed upload leaves
                                    // both lists and the grid unchanged; the grid is rebuilt after
                                    // each success, so thumbnails appear one by one.
                                    if (json.optInt("code") == 200) {
                                        val jsonObject = json.optJSONObject("data")
                                        strImg.add(jsonObject!!.getString("url"))
                                        val imgObject = MessageInfo()
                                        imgObject.setId(jsonObject.getInt("id"))
                                        imgObject.setUrl(jsonObject.getString("url"))
                                        arrayImg.add(imgObject)
                                        initPhotoList()
                                    }
                                }
                            }
                        })
            }
        }
    }
}
