/*
 * Lets the user write an answer to a question in a rich-text editor, add pictures to it, and
 * submit it. initData reads the question id and adds a single add-photo tile. The tile opens a
 * camera/gallery dialog, and permission is requested first when its check fails, with
 * onRequestPermissionsResult opening the picker once access is granted. onActivityResult uploads
 * each picked image and inserts the returned URL into the editor, recording it in arrayImg, which
 * caps later gallery picks at nine in total. The right title button strips Config.FILE_IP from the
 * editor HTML and posts it, and handler shows a success dialog offering to open the new answer.
 */
package com.valtavia.wxl.petspro.ui.main.activity

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView

import androidx.core.app.ActivityCompat

import cn.bingoogolapple.photopicker.widget.BGAImageView

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.base.ProActivity
import com.valtavia.wxl.petspro.base.Share
import com.valtavia.wxl.petspro.utils.dialog.TipsDialog
import com.valtavia.wxl.petspro.weight.RichEditor
import com.wt.weiutils.assets.BoldTextView
import com.wt.weiutils.assets.MediumTextView
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.weight.CustomPop
import kotlinx.android.synthetic.main.ui_add_qus_answer.*

import org.json.JSONObject

/**
 * 回答添加
 */
class AnswerAddActivity : ProActivity() {
    /**
     * Each dialogPhoto call replaces this with a newly built dialog, and the click listeners reach
     * it through this field.
     */
    var dialog_tips: Dialog?=null
    var question_id: Int = 0
    /**
     * Holds the URL of every image uploaded successfully in this screen. It only grows, and the
     * gallery limit is 9 minus its size, so after 3 uploads at most 6 more can be picked.
     */
    var arrayImg: ArrayList<String> = ArrayList()
    /**
     * Set in onRightClick right before postAdd reads it, so it always holds the latest editor text
     * at submit time.
     */
    var content: String = ""


    override fun setContentView(): Int {
        return R.layout.ui_add_qus_answer
    }

    override fun initView() {
        initEditor()
    }


    override fun initData() {
        setStatusBar(R.color.white)
        // The right title acts as the submit button, handled in onRightClick.
        titleBar!!.setRightTitle("提交回答")
        titleBar!!.setRightColor(Color.parseColor("#01C3C5"))
        titleBar!!.setLeftIcon(R.drawable.cha)
        // Becomes 0 when the extra is missing, and that value is still sent by postAdd.
        question_id = intent.getIntExtra("question_id", 0)
        initPhoto()
    }

    override fun initListener() {

    }

    /**
     * Only replies tagged ANSWER_ADD_CODE are handled, and msg.obj must be a String or the cast
     * throws. The loading dialog is dismissed before the code is checked, so a non-200 reply just
     * closes it with nothing else shown.
     */
    override fun handler(msg: Message) {
        val str = msg.obj as String
        if (msg.what == Config.ANSWER_ADD_CODE) {
            loadingDialog!!.dismiss()
            val data = JSONObject(str)
            val code = data.optInt("code")
            if (code == 200) {
                // On success "data" is the new answer's id, which the confirm button passes to
                // AnswerDetailActivity as "id".
                var dataId = data.optInt("data")
                // Both buttons finish this screen, but confirm first opens the new answer's detail
                // page.
                val dialog = TipsDialog(context) { view ->
                    if (view!!.id == R.id.tv_confirm) {
                        val intent = Intent(this@AnswerAddActivity, AnswerDetailActivity::class.java)
                        intent.putExtra("id", dataId)
                        startActivity(intent)
                        finish()
                    } else {
                        finish()
                    }
                }
                dialog.show()
                dialog.setTips("回答提交成功！")
                dialog.setCancelText("返回问题详情")
                dialog.setConfirmText("查看我的回答")


            }
        }

    }

    override fun onResume() {
        super.onResume()

    }

    override fun onRightClick(v: View) {
        super.onRightClick(v)
        if (richEditor != null) {
            if (richEditor.html != null) {
                //将编辑器里的内容处理成字符串
                val c = richEditor.html
                // Every occurrence of Config.FILE_IP is removed, so image sources inserted from
                // upload URLs reach the server without that part.
                content = c.replace(Config.FILE_IP, "")
                postAdd()

            }
        }
    }

    /**
     * 编辑器的显示
     */
    private fun initEditor() {
        richEditor.setEditorHeight(400)
        richEditor.setEditorFontSize(17)
        richEditor.setEditorFontColor(Color.BLACK)
        richEditor.setEditorBackgroundColor(Color.WHITE)
        richEditor.setPadding(16, 16, 16, 16)
        richEditor.setPlaceholder("在这里输入回答...")
        richEditor.setOnTextChangeListener { text -> Log.d("mEditor", "html文本：" + text) }
    }


    /**
     * 提交添加
     */
    private fun postAdd() {

        // The reply comes back through handler with ANSWER_ADD_CODE, and that is where the loading
        // dialog shown below is dismissed.
        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(this))
        jsonObject.put("question_id", question_id)
        jsonObject.put("content", content)
        HttpUtil.getInstance().postJson(Config.ANSWER_ADD_URL, jsonObject.toString(), Config.ANSWER_ADD_CODE, "", handler)
        loadingDialog!!.show()
    }


    /************************************************通用上传图片*******************************************************************************************************************************************************************************************************************************************************************************************************************************************************************************************************/
    /**
     * 设置初始化的照片
     */
    private fun initPhoto() {
        // The time label and delete icon are hidden, so this tile serves only as the add button.
        // Picked images go into the editor, not into flex_photo.
        val v = LayoutInflater.from(this).inflate(R.layout.item_photo_add, null)
        val text_video_time: BoldTextView = v.findViewById(R.id.text_video_time)
        text_video_time.visibility = View.GONE
        val image_photo_delete: ImageView = v.findViewById(R.id.image_photo_delete)
        image_photo_delete.visibility = View.GONE
        val image_add: BGAImageView = v.findViewById(R.id.image_add)
        image_add.setOnClickListener { dialogPhoto() }
        flex_photo.addView(v)
    }

    /***
     * 选择拍照或相册的弹窗
     */
    private fun dialogPhoto() {
        //初始化View界面
        val inflater = layoutInflater
        val view = inflater.inflate(R.layout.dialog_photo, null);//自定义布局
        val builder = AlertDialog.Builder(this)
        // The content view is set only after show(), which swaps the alert's own layout for
        // dialog_photo. The width is then set to the full display width and the y offset to the
        // display height.
        dialog_tips = builder.create();
        val window: Window=dialog_tips!!.window!!
        window.setBackgroundDrawableResource(android.R.color.transparent);
        dialog_tips!!.show()
        dialog_tips!!.setContentView(view);
        dialog_tips!!.setCanceledOnTouchOutside(true); // 用户触摸对话框外部区域时使能否关闭不透明弹出框
        val wm = windowManager
        val defaultDisplay = wm.defaultDisplay
        val attributes: WindowManager.LayoutParams=dialog_tips!!.window!!.attributes;
        attributes.width = defaultDisplay.width;
        attributes.y = defaultDisplay.height;
        dialog_tips!!.window!!.setAttributes(attributes)
        val text_cancel: MediumTextView = dialog_tips!!.findViewById(R.id.text_cancel);
        text_cancel.setOnClickListener { dialog_tips!!.dismiss() }
        val text_dialog_video: MediumTextView = dialog_tips!!.findViewById(R.id.text_dialog_photo)
        text_dialog_video.setOnClickListener {
            // When the check fails, camera and both storage permissions are requested together
            // under CAMERA_PERMISSION_CODE, and the camera opens later from
            // onRequestPermissionsResult. The dialog is dismissed on either branch.
            if (checkCameraPremission()) {
                PictureSelector.create(this)
                        .openCamera(PictureMimeType.ofImage())
                        .compress(true)
                        .forResult(PictureConfig.CHOOSE_REQUEST)

            } else {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), CustomPop.CAMERA_PERMISSION_CODE);
            }
            dialog_tips!!.dismiss()
        }

        val text_dialog_img: MediumTextView = dialog_tips!!.findViewById(R.id.text_dialog_img);
        text_dialog_img.setOnClickListener {
            // The limit is recomputed on each tap from arrayImg, so with 4 images already uploaded
            // up to 5 can be selected.
            if (checkPhotoPremission()) {
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage()) // 全部.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .minSelectNum(1)// 最小选择数量
                        .maxSelectNum(9 - arrayImg.size)// 最大图片选择数量
                        .previewImage(false)// 是否可预览图片
                        .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                        .isCamera(true)// 是否显示拍照按钮
                        .enableCrop(false)// 是否裁剪
                        .compress(true)// 是否压缩
                        .glideOverride(160, 160)// gide加载图片大小
                        .withAspectRatio(1, 1)//裁剪比例
                        .rotateEnabled(false) // 裁剪是否可旋转图片
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            } else {
                ActivityCompat.requestPermissions(this, arrayOf<String>(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), CustomPop.PHOTO_PERMISSION_CODE);
            }
            dialog_tips!!.dismiss()

        }
    }

    /**
     * 授权回调
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>,
                                            grantResults: IntArray) {
        // Each branch checks as many results as its own request in dialogPhoto asked for: three
        // for the camera and two for the gallery. On any denial nothing happens, and the user must
        // tap the dialog option again.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == CustomPop.CAMERA_PERMISSION_CODE) {
            if (grantResults.size >= 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) { //调用摄像头权限申请成功
                PictureSelector.create(this)
                        .openCamera(PictureMimeType.ofImage())
                        .compress(true)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            }
        } else if (requestCode == CustomPop.PHOTO_PERMISSION_CODE) { //相册权限申请
            if (grantResults.size >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage()) // 全部.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .minSelectNum(1)// 最小选择数量
                        .maxSelectNum(9 - arrayImg.size)// 最大图片选择数量
                        .previewImage(false)// 是否可预览图片
                        .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                        .isCamera(true)// 是否显示拍照按钮
                        .enableCrop(false)// 是否裁剪
                        .compress(true)// 是否压缩
                        .glideOverride(160, 160)// gide加载图片大小
                        .withAspectRatio(1, 1)//裁剪比例
                        .rotateEnabled(false) // 裁剪是否可旋转图片
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Camera and gallery both use CHOOSE_REQUEST, so their results share this path. A
        // cancelled pick fails the RESULT_OK test and is ignored.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            val selectList = PictureSelector.obtainMultipleResult(data)
            // Starts at the number of picked images, for example 3. Each reply lowers it, and the
            // third reply hides the dialog.
            var pending = selectList.size
            for (i in selectList.indices) {
                // Each picked image is uploaded separately with its own handler, so images enter
                // the editor in reply order, which may differ from selection order. The loading
                // dialog is shared, and the last reply hides it.
                loadingDialog!!.show()
                //上传
                HttpUtil.getInstance().postImageOneNoProgress(Config.UPLOAD_IMAGE_URL, selectList[i].compressPath, Share.getToken(this), "image/png", Config.UPLOAD_CODE, object : Handler() {
                    // The no-argument Handler binds to the looper of the thread that creates it,
                    // which is the main thread here, so this callback can touch richEditor
                    // directly.
                    override fun handleMessage(msg: Message) {
                        super.handleMessage(msg)
                        val str = msg.obj as String
                        if (msg.what == Config.UPLOAD_CODE) {

                            // The counter drops before the reply is parsed, so failed uploads
                            // still count toward hiding the dialog.
                            pending--
                            if (pending <= 0) {
                                loadingDialog!!.dismiss()
                            }
                            val data = JSONObject(str)
                            val code: Int = data.optInt("code")
                            if (code == 200) {
                                // A 200 reply must include a "data" object, because the !! throws
                                // otherwise. Its url is inserted with its id as the second
                                // argument and also added to arrayImg, which lowers the next
                                // gallery limit.
                                val rs: JSONObject? = data.optJSONObject("data")
                                //插入到富文本编辑器
                                richEditor.focusEditor()
                                richEditor.insertImage(rs!!.optString("url"), "" + rs.optInt("id"))
                                arrayImg.add(rs.optString("url"))
                            }
                        }
                    }
                });
            }
        }
    }

}
