/*
 * Lets the user compose and post a question: choose a category fetched from the server, enter a
 * title and description, attach up to nine uploaded images, then submit. Requests go through
 * HttpUtil with a request code and the activity's handler, and handler() dispatches the replies on
 * msg.what. For images, dialogPhoto opens the camera or gallery picker, or first asks for
 * permissions; onRequestPermissionsResult reopens the picker once they are granted.
 * onActivityResult uploads each picked image, and each successful upload is appended to arrayImg
 * and strImg before the tile grid is rebuilt.
 */
package com.valtavia.wxl.petspro.ui.main.activity

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View

import androidx.core.app.ActivityCompat

import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config.Companion.QUESTION_ADD_CODE
import com.valtavia.wxl.petspro.base.Config.Companion.QUESTION_ADD_URL
import com.valtavia.wxl.petspro.base.Config.Companion.QUESTION_TYPE_CODE
import com.valtavia.wxl.petspro.base.Config.Companion.QUESTION_TYPE_URL
import com.valtavia.wxl.petspro.base.Config.Companion.UPLOAD_CODE
import com.valtavia.wxl.petspro.base.Config.Companion.UPLOAD_IMAGE_URL
import com.valtavia.wxl.petspro.base.ProActivity
import com.valtavia.wxl.petspro.base.Share
import com.valtavia.wxl.petspro.info.MessageInfo
import com.valtavia.wxl.petspro.utils.dialog.TipsDialog
import com.valtavia.wxl.petspro.utils.dialog.TypeDialog
import com.wt.weiutils.assets.MediumTextView
import com.wt.weiutils.image.ImagePagerActivity
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ImageUtil
import com.wt.weiutils.weight.CustomPop.Companion.CAMERA_PERMISSION_CODE
import com.wt.weiutils.weight.CustomPop.Companion.PHOTO_PERMISSION_CODE

import kotlinx.android.synthetic.main.item_photo_add.view.*
import kotlinx.android.synthetic.main.ui_add_question.*

import org.json.JSONObject

class QuestionAddActivity : ProActivity(){

    //分类类型，0：未选择分类
    var type = 0
    /**
     * Images already uploaded, each holding its server id and url. The order follows upload
     * completion, and each index matches strImg.
     */
    var arrayImg = arrayListOf<MessageInfo>()
    /**
     * Categories from the most recent fetch, replaced each time the category row is tapped.
     */
    var listType = arrayListOf<MessageInfo>()
    var title = ""
    var content = ""
    /**
     * Comma-joined image ids sent as "imgarr". It is rebuilt from arrayImg on every submit
     * attempt.
     */
    var imgarr = ""
    /**
     * The photo-source dialog. It is replaced with a new instance each time dialogPhoto runs.
     */
    var dialog_tips: Dialog? = null

    /**
     * Image urls handed to the image browser, index-aligned with arrayImg so that one tile index
     * addresses both lists.
     */
    var strImg = arrayListOf<String>()

    override fun setContentView(): Int {
        return R.layout.ui_add_question
    }

    override fun handler(msg: Message) {
        // Every request code casts msg.obj to String. A reply whose JSON "code" is not 200 only
        // dismisses the loading dialog and shows nothing else.
        val string = msg.obj as String
        when (msg.what) {
            QUESTION_TYPE_CODE -> {
                loadingDialog!!.dismiss()
                val json = JSONObject(string)
                if (json.optInt("code") == 200){
                    var data = json.optString("data")
                    // The "data" array is parsed into MessageInfo items, and a new TypeDialog is
                    // built from them on every fetch.
                    listType = gson!!.fromJson(data,object :TypeToken<java.util.ArrayList<MessageInfo>>(){}.type)
                    val dialog = TypeDialog(this@QuestionAddActivity,object :TypeDialog.OnClick{
                        override fun click(title: String, id: Int) {
                            text_type_name.text = title
                            // Choosing a category stores its id. onRightClick treats 0 as "nothing
                            // chosen", so a category whose id is 0 would still fail validation.
                            type = id
                        }
                    })
                    dialog.show()
                    dialog.setTipsTitle("请选择分类")
                    dialog.setDataList(listType)
                }
            }
            QUESTION_ADD_CODE ->{
                loadingDialog!!.dismiss()
                val json = JSONObject(string)
                if (json.optInt("code") == 200){
                    // On success, "data" holds the new question's id, which is forwarded to
                    // QusDetailActivity as the "id" extra.
                    val id = json.optInt("data")
                    val dialog = TipsDialog(context,object :TipsDialog.OnClick{
                        override fun click(v: View?) {
                            // tv_confirm is the confirm button ("查看问题详情"). Both branches close this
                            // screen, so the form is never shown again after a successful post.
                            if (v!!.id == R.id.tv_confirm){
                                val intent = Intent(this@QuestionAddActivity,QusDetailActivity::class.java)
                                intent.putExtra("id",id)
                                startActivity(intent)
                                finish()
                            } else {
                                finish()
                            }
                        }
                    })
                    dialog.show()
                    dialog.setTips("问题发布成功！")
                    dialog.setCancelText("返回问答首页")
                    dialog.setConfirmText("查看问题详情")
                }
            }
        }
    }

    override fun initListener() {
        relative_forum_type.setOnClickListener {
            //获取分类
            getType()
        }
    }
    override fun initView() {
    }
    override fun initData() {
        titleBar!!.setTitle("提出问题")
        setStatusBar(R.color.white)
        titleBar!!.setBackgroundColor(Color.parseColor("#ffffff"))
        titleBar!!.setRightTitle("发布问题")
        titleBar!!.setRightColor(Color.parseColor("#C0C0C0"))
        //配置图片上传
        initPhoto()
    }

    override fun onResume() {
        super.onResume()

    }

    /**
     * Reads the current form and joins the image ids, then validates in this order: category,
     * title, description. Only the first failing check shows a toast; the request is sent only if
     * all three pass.
     */
    override fun onRightClick(v: View) {
        super.onRightClick(v)
        title = edit_qus_title.text.toString()
        content = edit_qus_content.text.toString()
        //遍历获取图片的id
        imgarr = ""
        for (i in 0 until arrayImg.size){
            // Example: uploaded ids 12, 7 and 30 give "12,7,30". No images leaves an empty string,
            // which is still sent.
            imgarr = if (imgarr == ""){
                arrayImg[i].id.toString()
            } else {
                "$imgarr,${ arrayImg[i].id }"
            }
        }

        if (type == 0) {
            showToastShort("请选择分类")
        } else if (title == "") {
            showToastShort("请输入问题名称")
        } else if (content == ""){
            showToastShort("请输入问题描述")
        } else {
            //调用发布问题接口
            postAdd()
        }
    }

    /**
     * Asks for the category list with a fixed "type" of 2. The loading dialog opens here and is
     * dismissed in the QUESTION_TYPE_CODE branch of handler().
     */
    private fun getType(){
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("type", 2)
        HttpUtil.getInstance().postJson(QUESTION_TYPE_URL, json.toString(), QUESTION_TYPE_CODE, "", getHandler());
        loadingDialog!!.show()
    }

    /**
     * Sends the values captured by onRightClick, so it must run only after that method has filled
     * title, content and imgarr.
     */
    private fun postAdd(){
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("type", type)
        json.put("title", title)
        json.put("content", content)
        json.put("imgarr", imgarr)
        HttpUtil.getInstance().postJson(QUESTION_ADD_URL, json.toString(), QUESTION_ADD_CODE, "", getHandler());
        loadingDialog!!.show()
    }



    /**
     * Rebuilds the whole grid from arrayImg. Each tile's tag stores its current index, which the
     * preview and delete listeners read back.
     */
    private fun initPhotoList(){
        flex_photo.removeAllViews()
        // The label counts uploaded images against the cap of nine, for example "上传图片（4/9）".
        text_count.text = "上传图片（${arrayImg.size}/9）"
        for (i in 0 until arrayImg.size) {
            val view = LayoutInflater.from(this).inflate(R.layout.item_photo_add, null)
            view.image_photo_delete.visibility = View.VISIBLE
            ImageUtil.getInstance().loadRoundCircleImage(this, view.image_add, arrayImg[i].url)

            view.image_add.tag = i
            view.image_add.setOnClickListener {
                val i1 = view.image_add.tag.toString().toInt()
                imageBrower(i1, strImg)
            }

            view.image_photo_delete.tag = i
            view.image_photo_delete.setOnClickListener {
                val i1 = view.image_photo_delete.tag.toString().toInt()
                // Removes the same index from both lists to keep them aligned. The rebuild then
                // renumbers every remaining tile's tag.
                arrayImg.removeAt(i1)
                strImg.removeAt(i1)
                initPhotoList()
            }
            flex_photo.addView(view)
        }
        // The add tile is appended only while there is room. With nine images the grid shows no
        // add tile.
        if (arrayImg.size < 9) {
            initPhoto()
        }
    }


    /**
     * Appends the "add" tile that opens the source dialog. initData calls it for the empty grid,
     * and initPhotoList calls it after the image tiles.
     */
    private fun initPhoto() {
        val view = LayoutInflater.from(this).inflate(R.layout.item_photo_add, null)
        view.text_video_time.visibility = View.GONE
        view.image_photo_delete.visibility = View.GONE
        view.image_add.setOnClickListener {
            dialogPhoto()
        }
        flex_photo.addView(view)
    }

    /**
     * Opens the full-screen viewer on the whole url list, starting at the tapped position.
     */
    protected fun imageBrower(position: Int, urls2: ArrayList<String>) {
        val intent = Intent(context, ImagePagerActivity::class.java)
        intent.putExtra("image_urls", urls2)
        intent.putExtra("image_index", position)
        startActivity(intent)
    }

    /**
     * 选择图片的弹窗
     */
    private fun dialogPhoto() {
        val inflater = layoutInflater
        val view = inflater.inflate(R.layout.dialog_photo, null)
        // The dialog is shown before its content view is set. Its window is then resized to full
        // screen width, and y is set to the screen height to push it to the bottom edge.
        dialog_tips = AlertDialog.Builder(this).create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips!!.show()
        dialog_tips!!.setContentView(view)
        dialog_tips!!.setCanceledOnTouchOutside(true)
        val d = windowManager.defaultDisplay // 获取屏幕宽、高度

        val p = dialog_tips!!.window!!.attributes //获取对话框当前的参数值

        p.width = d.width
        p.y = d.height
        dialog_tips!!.window!!.attributes = p
        dialog_tips!!.findViewById<MediumTextView>(R.id.text_cancel).setOnClickListener { dialog_tips!!.dismiss() }
        dialog_tips!!.findViewById<MediumTextView>(R.id.text_dialog_photo).setOnClickListener { // 拍摄
            // If the permission check passes, the camera opens at once. Otherwise three
            // permissions are requested, and the camera is opened later from
            // onRequestPermissionsResult.
            if (checkCameraPremission()) {
                PictureSelector.create(this).openCamera(PictureMimeType.ofImage())
                        .compress(true)
                        .forResult(PictureConfig.CHOOSE_REQUEST)
            } else {
                ActivityCompat.requestPermissions(
                        this, arrayOf(Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        CAMERA_PERMISSION_CODE)
            }
            // The dialog is dismissed in both branches, including while the permission prompt is
            // pending.
            dialog_tips!!.dismiss()
        }

        /**
         * 读取图库
         */
        dialog_tips!!.findViewById<MediumTextView>(R.id.text_dialog_img).setOnClickListener { // 读取图库
            // The gallery picker allows multiple selections and compresses the chosen images. The
            // upload in onActivityResult reads the compressed path.
            if (checkPhotoPremission()) {
                PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                        .minSelectNum(1)// 最小选择数量 int
                        .maxSelectNum(9-arrayImg.size)// 最大图片选择数量 int
                        .previewImage(false)// 是否可预览图片 true or false
                        .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE : PictureConfig.SINGLE
                        .isCamera(true)// 是否显示拍照按钮 true or false
                        .enableCrop(false)// 是否裁剪 true or false
                        .compress(true)// 是否压缩 true or false
                        .glideOverride(160, 160)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                        .withAspectRatio(1, 1)// int 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                        .rotateEnabled(false) // 裁剪是否可旋转图片 true or false
                        .forResult(PictureConfig.CHOOSE_REQUEST)// 结果回调onActivityResult code
            } else {
                ActivityCompat.requestPermissions(
                        this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        PHOTO_PERMISSION_CODE)
            }
            dialog_tips!!.dismiss()
        }
    }

    /**
     * Reopens the picker only when every requested permission was granted. The size checks guard
     * the indexing: the camera request expects 3 results and the gallery request expects 2.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == CAMERA_PERMISSION_CODE) {
            if (grantResults.size > 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                PictureSelector.create(this).openCamera(PictureMimeType.ofImage())
                        .compress(true)
                        .forResult(PictureConfig.CHOOSE_REQUEST)
            }
        } else if (requestCode == PHOTO_PERMISSION_CODE) {
            if (grantResults.size > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                        .minSelectNum(1)// 最小选择数量 int
                        .maxSelectNum(9-arrayImg.size)// 最大图片选择数量 int
                        .previewImage(false)// 是否可预览图片 true or false
                        .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE : PictureConfig.SINGLE
                        .isCamera(true)// 是否显示拍照按钮 true or false
                        .enableCrop(false)// 是否裁剪 true or false
                        .compress(true)// 是否压缩 true or false
                        .glideOverride(160, 160)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                        .withAspectRatio(1, 1)// int 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                            .rotateEnabled(false) // 裁剪是否可旋转图片 true or false
                            .forResult(PictureConfig.CHOOSE_REQUEST)// 结果回调onActivityResult code
                }
            }

        }

    /**
     * Camera and gallery both report under CHOOSE_REQUEST, so one branch handles either result.
     * Any result other than RESULT_OK is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    // 图片选择结果回调
                    val localMedia = PictureSelector.obtainMultipleResult(data)
                    // Counts outstanding uploads so the shared loading dialog closes after the
                    // last reply, not the first.
                    var pending = localMedia.size
                    for (i in localMedia.indices) {
                        // 逐张上传压缩后的图片
                        loadingDialog!!.show()
                        // Each image is uploaded separately and gets its own Handler, so replies
                        // can arrive in any order.
                        HttpUtil.getInstance().postImageOneNoProgress(UPLOAD_IMAGE_URL, localMedia[i].compressPath, Share.getToken(this), "image/png", UPLOAD_CODE, object : Handler() {
                            override fun handleMessage(msg: Message) {
                                super.handleMessage(msg)
                                val string = msg.obj as String
                                if (msg.what == UPLOAD_CODE) {
                                    // Every reply with UPLOAD_CODE decrements the count, failed
                                    // ones included. Example: with 3 images, the dialog closes
                                    // when the third reply arrives, whatever the earlier outcomes.
                                    pending--
                                    if (pending <= 0) {
                                        loadingDialog!!.dismiss()
                                    }
                                    val json = JSONObject(string)
                                    if (json.optInt("code") == 200) {
                                        val json1 = json.optJSONObject("data")
                                        // The url goes into strImg and the id and url into
                                        // arrayImg, in the same step, which keeps the two lists
                                        // index-aligned.
                                        strImg.add(json1!!.getString("url"))
                                        val messageInfo = MessageInfo()
                                        messageInfo.id = json1.getInt("id")
                                        messageInfo.url = json1.getString("url")
                                        arrayImg.add(messageInfo)
                                        // The grid is rebuilt after each successful upload, so
                                        // tiles appear one by one as replies arrive.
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
