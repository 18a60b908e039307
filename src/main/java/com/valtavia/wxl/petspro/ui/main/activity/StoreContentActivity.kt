/*
 * Edits a store introduction as rich HTML and returns it to the calling screen. initView sets up
 * the editor. initData styles the title bar and adds one tile whose tap opens a bottom sheet that
 * offers camera or gallery. Both choices check permissions first; if they are missing, they are
 * requested, and the picker opens from onRequestPermissionsResult once they are granted. Picked
 * images come back in onActivityResult and are uploaded one by one, and each successful upload is
 * inserted into the editor as an image. Tapping the right title strips Config.FILE_IP from the
 * HTML and finishes with result code 999.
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
import com.wt.weiutils.assets.BoldTextView
import com.wt.weiutils.assets.MediumTextView
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.weight.CustomPop
import kotlinx.android.synthetic.main.ui_add_qus_answer.*

import org.json.JSONObject

class StoreContentActivity : ProActivity() {
    override fun handler(msg: Message) {
        val error: String = msg.obj as String
        when (msg.what) {

        }
    }

    var dialog_tips: Dialog? = null
    var question_id : Int = 0
    /**
     * Sets the gallery limit of 9 minus its size, so two entries leave room for 7 pictures.
     */
    var arrayImg : ArrayList<String> = ArrayList()
    /**
     * Holds the HTML built in onRightClick, with every occurrence of Config.FILE_IP removed.
     */
    var content: String = ""
    override fun initView() {
        initEditor()


    }

    override fun initData() {
      setStatusBar(R.color.white)
        titleBar!!.setRightTitle("门店介绍")
        titleBar!!.setRightColor(Color.parseColor("#01C3C5"))
        titleBar!!.setLeftIcon(R.drawable.cha)

        initPhoto()
    }

    override fun initListener() {
    }

    override fun setContentView(): Int {
        return R.layout.ui_add_qus_answer
    }


    override fun onResume() {
        super.onResume()

    }

    override fun onRightClick(v: View) {
        super.onRightClick(v)
        if (richEditor != null){
            if (richEditor.getHtml() != null){
                val hthms = richEditor.getHtml()
                // Removing the prefix means an image URL made of Config.FILE_IP plus a path is
                // returned as the bare path. Nothing is returned and the screen stays open while
                // the editor yields no HTML.
                content = hthms.replace(Config.FILE_IP,"")
                val intent = Intent()
                intent.putExtra("content",content)
                setResult(999 ,intent)
                finish()
            }
        }

    }

    private fun initEditor() {

        richEditor.setEditorHeight(400)
        richEditor.setEditorFontSize(15)
        richEditor.setEditorFontColor(Color.BLACK)
        richEditor.setEditorBackgroundColor(Color.WHITE)
        richEditor.setPadding(16, 16, 16, 16)
        richEditor.setPlaceholder("在这里输入门店介绍...")
        // The change listener only logs the HTML. The content is read once, in onRightClick.
        richEditor.setOnTextChangeListener {
                text -> Log.d("mEditor", "html文本：" + text)
        }
    }



    //提交回答
    private fun postAdd() {
        val json = JSONObject()
        json.put("token",Share.getToken(this))
        json.put("question_id",question_id)
        json.put("content",content)
        HttpUtil.getInstance().postJson(Config.ANSWER_ADD_URL,json.toString(),Config.ANSWER_ADD_CODE,"",handler)
        loadingDialog!!.show()
    }


    private fun initPhoto(){
        //动态加载添加图片按钮
        var view = LayoutInflater.from(this).inflate(R.layout.item_photo_add, null)
        // This tile works only as the add button, so its time label and delete icon are hidden and
        // a tap opens dialogPhoto.
        view.findViewById<BoldTextView>(R.id.text_video_time).visibility = View.GONE
        view.findViewById<ImageView>(R.id.image_photo_delete).visibility = View.GONE
        view.findViewById<BGAImageView>(R.id.image_add).setOnClickListener{
            //访问摄像头和SD卡权限
            dialogPhoto()

        }
        flex_photo.addView(view)

    }

    private fun dialogPhoto(){
        val inflater = layoutInflater
        val layout: View = inflater.inflate(R.layout.dialog_photo, null)//获取自定义布局
        // A new dialog is built on each tap and replaces the one in dialog_tips.
        dialog_tips = AlertDialog.Builder(this).create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips!!.show()
        // The custom layout is set after show(), because the AlertDialog installs its own content
        // when first shown and would otherwise replace it.
        dialog_tips!!.setContentView(layout)
        dialog_tips!!.setCanceledOnTouchOutside(true)
        //获取当前Activity所在的窗体
        val dm = windowManager.defaultDisplay
        val dialogWindow: Window = dialog_tips!!.window!!
        //设置Dialog从窗体底部弹出
        val lp: WindowManager.LayoutParams = dialogWindow.attributes
        //获得窗口参数
        lp.width = dm.width //宽度为屏幕的宽度
        lp.y = dm.height
        dialog_tips!!.window!!.attributes = lp

        //设置Dialog关闭
        dialog_tips!!.findViewById<MediumTextView>(R.id.text_cancel)
            .setOnClickListener(View.OnClickListener { dialog_tips!!.dismiss() })
        dialog_tips!!.findViewById<MediumTextView>(R.id.text_dialog_photo)
            .setOnClickListener(View.OnClickListener {
                if (checkCameraPremission()) {
                    PictureSelector.create(this)
                        .openCamera(PictureMimeType.ofImage())
                        .compress(true)
                        .forResult(PictureConfig.CHOOSE_REQUEST)
                } else {
                    // The storage permissions are requested together with the camera.
                    // CAMERA_PERMISSION_CODE sends the answer to the camera branch of
                    // onRequestPermissionsResult.
                    val needForResult = arrayOf(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                    ActivityCompat.requestPermissions(
                        this,
                        needForResult,
                        CustomPop.CAMERA_PERMISSION_CODE
                    )
                }
                // The sheet closes whether the picker opened or a permission request was made.
                dialog_tips!!.dismiss()
            })
        dialog_tips!!.findViewById<MediumTextView>(R.id.text_dialog_img)
            .setOnClickListener(View.OnClickListener {
                //相册
                if (checkPhotoPremission()) {
                    // Gallery pick: multiple selection of at least one image, compressed, with no
                    // preview or crop and a camera tile inside the grid. CHOOSE_REQUEST routes the
                    // result to the same handler as the camera.
                    PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .minSelectNum(1)
                        .maxSelectNum(9 - arrayImg.size)
                        .previewImage(false)
                        .selectionMode(PictureConfig.MULTIPLE)
                        .isCamera(true)
                        .enableCrop(false)// 是否裁剪
                        .compress(true)// 是否压缩
                        .glideOverride(160, 160)
                        .withAspectRatio(1, 1)
                        .rotateEnabled(false)
                        .forResult(PictureConfig.CHOOSE_REQUEST)
                } else {
                    // PHOTO_PERMISSION_CODE sends the answer to the gallery branch of
                    // onRequestPermissionsResult.
                    val needForResult = arrayOf<String>(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                    ActivityCompat.requestPermissions(
                        this,
                        needForResult,
                        CustomPop.PHOTO_PERMISSION_CODE
                    )
                }
                dialog_tips!!.dismiss()
            })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        //回调权限授权结果
        if (requestCode == CustomPop.CAMERA_PERMISSION_CODE) {
            // grantResults follows the order of the request: camera, read storage, write storage.
            // The camera opens only if all three are granted.
            if (grantResults.size >= 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                PictureSelector.create(this)
                    .openCamera(PictureMimeType.ofImage())
                    .compress(true)
                    .forResult(PictureConfig.CHOOSE_REQUEST)
            }
        } else if (requestCode == CustomPop.PHOTO_PERMISSION_CODE) {
            // The gallery needs both storage grants, in request order read then write. The size
            // check covers an empty array, which Android delivers when the request is interrupted.
            if (grantResults.size >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // These are the same options as the gallery picker in dialogPhoto, so a change to
                // one needs the same change in the other.
                PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .minSelectNum(1)
                    .maxSelectNum(9 - arrayImg.size)
                    .previewImage(false)
                    .selectionMode(PictureConfig.MULTIPLE)
                    .isCamera(true)
                    .enableCrop(false)// 是否裁剪
                    .compress(true)// 是否压缩
                    .glideOverride(160, 160)
                    .withAspectRatio(1, 1)
                    .rotateEnabled(false)
                    .forResult(PictureConfig.CHOOSE_REQUEST)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Camera and gallery both use CHOOSE_REQUEST, so this one branch handles either source,
        // and a cancelled pick does nothing.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            val selectList = PictureSelector.obtainMultipleResult(data)
            // Each picked file is uploaded separately using its compressPath, which comes from
            // compress(true). The loading dialog is shown once per file and dismissed after the
            // last UPLOAD_CODE reply.
            var pending = selectList!!.size
            for (i in selectList!!.indices) { //图片选择结果回调
                loadingDialog!!.show()
                // Handler() binds to the looper of the calling thread, which is the main thread
                // here. handleMessage can therefore change pending, the dialog and the editor
                // without locking. Each file gets its own handler.
                HttpUtil.getInstance().postImageOneNoProgress(Config.UPLOAD_IMAGE_URL,selectList[i].compressPath,Share.getToken(this),"image/png",Config.UPLOAD_CODE, object : Handler() {
                    override fun handleMessage(msg: Message) {
                        super.handleMessage(msg)
                        val error: String = msg.obj as String
                        if (msg.what == Config.UPLOAD_CODE) {
                            pending--
                            if (pending <= 0) {
                                loadingDialog!!.dismiss()
                            }
                            // msg.obj is parsed as the server's JSON reply. Only code 200 inserts
                            // an image, using data.url as the source and the numeric data.id,
                            // turned into a string, as the second argument.
                            val json = JSONObject(error)
                            if (json.optInt("code") == 200) {
                                val dataJson = json.optJSONObject("data")
                                // The editor is focused first so that the inserted image goes into
                                // it.
                                richEditor.focusEditor()
                                richEditor.insertImage(dataJson!!.optString("url"),""+dataJson.optInt("id"))
                            }
                        }
                    }
                })


            }
        }
    }

}
