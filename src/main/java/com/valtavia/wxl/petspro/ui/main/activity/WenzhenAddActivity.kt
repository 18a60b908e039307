/*
 * Runs a form screen where the user picks a category from a list fetched from the server, types a
 * description, attaches up to nine uploaded images and posts them with a doctor id. Requests go
 * through HttpUtil, and replies come back to the activity's handler, which tells them apart by
 * msg.what. Picked images travel from PictureSelector through onActivityResult, are uploaded one
 * by one, are appended to arrayImg and strImg, and then initPhotoList redraws the grid. Those two
 * lists must stay index-aligned, and a type of 0 means no category has been chosen yet.
 */
package com.valtavia.wxl.petspro.ui.main.activity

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
import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.base.ProActivity
import com.valtavia.wxl.petspro.base.Share
import com.valtavia.wxl.petspro.info.MessageInfo
import com.valtavia.wxl.petspro.utils.dialog.TipsDialog
import com.valtavia.wxl.petspro.utils.dialog.TypeDialog
import com.wt.weiutils.assets.BoldTextView
import com.wt.weiutils.assets.MediumEditView
import com.wt.weiutils.assets.MediumTextView
import com.wt.weiutils.image.ImagePagerActivity
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ImageUtil
import com.wt.weiutils.weight.CustomPop

import java.io.Serializable

import org.json.JSONObject

class WenzhenAddActivity : ProActivity() {
    /**
     * Holds the photo-source chooser; dialogPhoto replaces it with a new dialog on every tap of
     * the add tile.
     */
    var dialog_tips: Dialog? = null
    /**
     * Uploaded images as server id plus url, in the order their uploads answered; the ids become
     * imgarr on submit.
     */
    var arrayImg = ArrayList<MessageInfo>()
    /**
     * Read from the launching intent, 0 when the extra is absent, and sent unchanged with the
     * submission.
     */
    var doctor_id = 0
    /**
     * Filled from the edit field on each submit tap, just before postAddWen reads it.
     */
    var content = ""
    var imgarr = ""
    /**
     * Category code from TypeDialog; submit is refused while it is still 0.
     */
    var type = 0
    var listType = ArrayList<MessageInfo>()
    /**
     * Image urls for the full-screen viewer; deletes remove the same index here and in arrayImg,
     * so both lists must keep equal length and order.
     */
    var strImg = ArrayList<String>()

    override fun setContentView(): Int {
        return R.layout.ui_add_wenzhen
    }

    override fun initView() {

    }

    /**
     * msg.obj is cast to String before the branch, so every message routed here must carry a
     * String. Both branches dismiss the loading dialog that the request method showed; a reply
     * code other than 200 only dismisses it and shows nothing.
     */
    override fun handler(msg: Message) {
        val str = msg.obj as String
        if (msg.what == Config.WENZHEN_TYPE_CODE) {
            getLoadingDialog()!!.dismiss()
            val json = JSONObject(str)
            val code = json.optInt("code")
            if (code == 200) {
                val array = json.optString("data")
                // The data field is a JSON array string; the TypeToken keeps the element type so
                // Gson builds MessageInfo items rather than maps.
                listType = getGson()!!.fromJson(array, object : TypeToken<ArrayList<MessageInfo>>() {}.type)
                val dialog = TypeDialog(this, object : TypeDialog.OnClick {
                    override fun click(title: String, code: Int) {
                        findViewById<MediumTextView>(R.id.text_type_name).text = title
                        type = code
                    }
                })
                dialog.show()
                dialog.setTipsTitle("请选择分类")
                dialog.setDataList(listType)
            }
        } else if (msg.what == Config.WENZHEN_ADD_CODE) {
            getLoadingDialog()!!.dismiss()
            val json = JSONObject(str)
            val code = json.optInt("code")
            if (code == 200) {
                // data holds the id of the new record, passed on as the "id" extra. Both dialog
                // buttons call finish(), so going back never returns to the submitted form.
                val wen_id = json.optInt("data")
                val dialog = TipsDialog(context, object : TipsDialog.OnClick {
                    override fun click(view: View?) {
                        val id = view!!.id
                        if (id == R.id.tv_confirm) {
                            val intent = Intent(this@WenzhenAddActivity, WenDetailActivity::class.java)
                            intent.putExtra("id", wen_id)
                            startActivity(intent)
                            finish()
                        } else {
                            finish()
                        }
                    }
                })
                dialog.show()
                dialog.setTips("问诊信息提交成功！")
                dialog.setCancelText("返回问诊首页")
                dialog.setConfirmText("查看问诊详情")
            }
        }
    }

    override fun initData() {
        titleBar!!.setTitle("问诊")
        setStatusBar(R.color.white)
        doctor_id = intent.getIntExtra("doctor_id", 0)
        // At start the grid holds only the add tile.
        initPhoto()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initListener() {
        findViewById<RelativeLayout>(R.id.relative_forum_type).setOnClickListener {
            getTypeList()
        }
        findViewById<MediumTextView>(R.id.text_add_wenzhen).setOnClickListener {
            content = findViewById<MediumEditView>(R.id.edit_content).text.toString()
            // Joins image ids with commas: ids 12, 15 and 20 give "12,15,20", and no images leaves
            // "".
            imgarr = ""
            for (i in arrayImg.indices) {
                imgarr = if (imgarr == "") {
                    java.lang.String.valueOf(arrayImg[i].id)
                } else {
                    imgarr + "," + arrayImg[i].id
                }
            }
            // The category is checked before the text; the text is only compared with "", so
            // whitespace alone passes.
            if (type == 0) {
                showToastShort("请选择分类")
                return@setOnClickListener
            }
            if (content == "") {
                showToastShort("请输入描述内容")
                return@setOnClickListener
            }
            postAddWen()
        }
    }

    /**
     * Sends the values captured by the last submit tap; the reply reaches handler under
     * WENZHEN_ADD_CODE.
     */
    private fun postAddWen() {
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("content", content)
        json.put("imgarr", imgarr)
        json.put("type", type)
        json.put("doctor_id", doctor_id)
        HttpUtil.getInstance().postJson(Config.WENZHEN_ADD_URL, json.toString(), Config.WENZHEN_ADD_CODE, "", handler)
        getLoadingDialog()!!.show()
    }

    /**
     * Always asks for page 1 with type 1; each tap on the category row fetches again and opens a
     * fresh TypeDialog.
     */
    private fun getTypeList() {
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("type", 1)
        json.put("page", 1)
        HttpUtil.getInstance().postJson(Config.WENZHEN_TYPE_URL, json.toString(), Config.WENZHEN_TYPE_CODE, "", handler)
        getLoadingDialog()!!.show()
    }

    /**
     * Rebuilds the whole grid: it clears it, adds one tile with a delete icon per image, then adds
     * the add tile if there is room. The label shows the count, for example 3 images give "（3/9）".
     */
    private fun initPhotoList() {
        findViewById<FlexboxLayout>(R.id.flex_photo).removeAllViews()
        findViewById<BoldTextView>(R.id.text_count).text = "上传图片（" + arrayImg.size + "/9）"
        for (i in arrayImg.indices) {
            val view = LayoutInflater.from(this).inflate(R.layout.item_photo_add, null)
            view.findViewById<ImageView>(R.id.image_photo_delete).visibility = View.VISIBLE
            ImageUtil.getInstance().loadRoundCircleImage(this, view.findViewById<BGAImageView>(R.id.image_add), arrayImg[i].url)
            // The tag stores the index at build time; it stays correct because every delete
            // rebuilds the grid. Deleting index 1 of three images leaves two, retagged 0 and 1.
            view.findViewById<BGAImageView>(R.id.image_add).tag = i
            view.findViewById<BGAImageView>(R.id.image_add).setOnClickListener { imageBrower(view.findViewById<BGAImageView>(R.id.image_add).getTag().toString().toInt(), strImg) }
            view.findViewById<ImageView>(R.id.image_photo_delete).tag = i
            view.findViewById<ImageView>(R.id.image_photo_delete).setOnClickListener {
                val id = view.findViewById<ImageView>(R.id.image_photo_delete).getTag().toString().toInt()
                arrayImg.removeAt(id)
                strImg.removeAt(id)
                initPhotoList()
            }
            findViewById<FlexboxLayout>(R.id.flex_photo).addView(view)
        }
        // At nine images no add tile is drawn, so no more can be picked; the gallery limit of 9
        // minus size also caps each pick.
        if (arrayImg.size < 9) {
            initPhoto()
        }
    }

    /**
     * Builds the add tile: the delete icon and time label are hidden, and a tap opens the source
     * chooser.
     */
    private fun initPhoto() {
        val view = LayoutInflater.from(this).inflate(R.layout.item_photo_add, null)
        view.findViewById<BoldTextView>(R.id.text_video_time).visibility = View.GONE
        view.findViewById<ImageView>(R.id.image_photo_delete).visibility = View.GONE
        view.findViewById<BGAImageView>(R.id.image_add).setOnClickListener { dialogPhoto() }
        findViewById<FlexboxLayout>(R.id.flex_photo).addView(view)
    }

    /**
     * The url list is passed as Serializable along with the index to open first.
     */
    protected fun imageBrower(position: Int, urls2: ArrayList<String>) {
        val intent = Intent(getContext(), ImagePagerActivity::class.java)
        intent.putExtra("image_urls", urls2 as Serializable)
        intent.putExtra("image_index", position)
        startActivity(intent)
    }

    private fun dialogPhoto() {
        val mInflater = layoutInflater
        //自定义布局
        val view = mInflater.inflate(R.layout.dialog_photo, null)
        dialog_tips = AlertDialog.Builder(this).create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips!!.show()
        // The view is set after show(), because AlertDialog installs its own layout when first
        // shown, which would replace a view set earlier.
        dialog_tips!!.setContentView(view)
        dialog_tips!!.setCanceledOnTouchOutside(true)
        val d = windowManager.defaultDisplay //获取屏幕宽、高用

        //用于设置dialog的宽和位置
        val window = dialog_tips!!.window
        val p = window!!.attributes //获取对话框当前的参数值

        p.width = d.width  //宽度设置为屏幕的1.0
        // The y offset is set to the screen height.
        p.y = d.height

        dialog_tips!!.window!!.setAttributes(p) //设置生效


        //初始化控件点击事件
        dialog_tips!!.findViewById<MediumTextView>(R.id.text_cancel).setOnClickListener(View.OnClickListener {
            dialog_tips!!.dismiss()
        })
        dialog_tips!!.findViewById<MediumTextView>(R.id.text_dialog_photo).setOnClickListener(View.OnClickListener {
            // Opens the camera only if the check passes; otherwise it asks for three permissions,
            // and onRequestPermissionsResult opens the camera once all are granted. The chooser
            // closes in both cases.
            if (checkCameraPremission()) {
                PictureSelector.create(this).openCamera(PictureMimeType.ofImage())
                        .compress(true).forResult(PictureConfig.CHOOSE_REQUEST)
            } else {
                ActivityCompat.requestPermissions(this, arrayOf("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"), CustomPop.CAMERA_PERMISSION_CODE)
            }
            dialog_tips!!.dismiss()
        })
        dialog_tips!!.findViewById<MediumTextView>(R.id.text_dialog_img).setOnClickListener(View.OnClickListener {
            // The limit shrinks with the images already held: with 4 attached, up to 5 more can be
            // selected.
            if (checkPhotoPremission()) {
                PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                        .minSelectNum(1)
                        .maxSelectNum(9 - arrayImg.size)
                        .previewImage(false)
                        .selectionMode(PictureConfig.MULTIPLE)
                        .isCamera(true)
                        .enableCrop(false)
                        .compress(true)
                        .glideOverride(160, 160)
                        .withAspectRatio(1, 1)
                        .rotateEnabled(false)
                        .forResult(PictureConfig.CHOOSE_REQUEST)
            } else {
                ActivityCompat.requestPermissions(this, arrayOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"), CustomPop.PHOTO_PERMISSION_CODE)
            }
            dialog_tips!!.dismiss()
        })
    }

    /**
     * Repeats the picker launch from dialogPhoto once every requested permission is granted; if
     * any is denied nothing happens. The size checks guard the indexing when the result array is
     * shorter.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == CustomPop.CAMERA_PERMISSION_CODE) {
            if (grantResults.size >= 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                PictureSelector.create(this).openCamera(PictureMimeType.ofImage())
                        .compress(true).forResult(PictureConfig.CHOOSE_REQUEST)
            }
        } else if (requestCode == CustomPop.PHOTO_PERMISSION_CODE) {
            if (grantResults.size >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                        .minSelectNum(1)
                        .maxSelectNum(9 - arrayImg.size)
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
     * Each picked file is uploaded from its compressed path. One shared counter starts at the
     * number of picks and counts down per reply, and the loading dialog closes when it reaches 0.
     * For example, 3 picks count 3→2→1→0. Images join the lists in reply order, not pick order.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                val list = PictureSelector.obtainMultipleResult(data)
                var pending = list.size
                for (i in list.indices) {
                    //图片选择结果回调
                    getLoadingDialog()!!.show()
                    // Each upload gets its own Handler, but all of them share the captured pending
                    // counter.
                    HttpUtil.getInstance().postImageOneNoProgress(Config.UPLOAD_IMAGE_URL, list[i].compressPath, Share.getToken(this), "image/png", Config.UPLOAD_CODE, object : Handler() {
                        override fun handleMessage(msg: Message) {
                            super.handleMessage(msg)
                            val s = msg.obj as String
                            if (msg.what == Config.UPLOAD_CODE) {
                                // The counter drops before the reply is parsed, so a reply without
                                // code 200 still counts toward closing the dialog, though it adds
                                // no image.
                                pending--
                                if (pending <= 0) {
                                    getLoadingDialog()!!.dismiss()
                                }
                                val json = JSONObject(s)
                                val code = json.optInt("code")
                                if (code == 200) {
                                    val res = json.optJSONObject("data")
                                    strImg.add(res!!.getString("url"))
                                    val info = MessageInfo()
                                    info.id = res.getInt("id")
                                    info.url = res.getString("url")
                                    arrayImg.add(info)
                                    // Every successful reply redraws the grid at once, so the
                                    // tiles fill in as uploads finish.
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
