/*
 * Collects a feedback form made of a text description, one to three uploaded images and a feedback
 * type picked from a list the server supplies, then posts it. Every network call goes through
 * HttpUtil with this activity's handler, so each reply comes back to handler() keyed by its
 * request code. A type-list reply fills arrayList and opens the picker, an upload reply appends to
 * collectList and redraws the image strip, and a submit reply opens FeedbackActivity on success.
 * Images travel from the add tile through dialogPhoto(), a permission check or request,
 * PictureSelector and onActivityResult(), which sends one upload per file. collectList is the
 * shared state: updatePic() rebuilds the strip from it, submit joins its ids, and the gallery
 * limit is three minus its size.
 */
package com.valtavia.wxl.petspro.ui.user.act

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.app.ActivityCompat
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
import com.valtavia.wxl.petspro.utils.dialog.TypeDialog
import com.wt.weiutils.assets.MediumEditView
import com.wt.weiutils.assets.MediumTextView
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ImageUtil
import com.wt.weiutils.weight.CustomPop
import org.json.JSONObject

class AddFeedbackActivity : ProActivity() {

    /**
     * Holds the camera/gallery dialog built by dialogPhoto(). It is replaced each time that dialog
     * opens, and its buttons dismiss it through this field.
     */
    var dialog_tips: Dialog? = null
    /**
     * Copied from the tag of the clicked tile. The delete handler uses it as the index to remove
     * from collectList.
     */
    var position: Int = 0;
    /**
     * Comma-joined upload ids, rebuilt from collectList on each submit tap and sent as imgarr. For
     * example, ids 12 and 15 give "12,15".
     */
    var images = ""
    var content = ""
    /**
     * Feedback types from the type request. While it is empty, tapping the type row fetches the
     * types instead of opening the picker.
     */
    val arrayList = ArrayList<MessageInfo>()
    /**
     * Title of the chosen type, sent as is. It stays empty until a choice is made, and an empty
     * value blocks submission.
     */
    var type = ""
    var list = ""

    override fun setContentView(): Int {
        return R.layout.ui_add_feedback
    }

    /**
     * Every response arrives here as a String body keyed by its request code, and each branch
     * dismisses the loading dialog before parsing; an upload reply does so once all pending
     * uploads have replied.
     */
    override fun handler(msg: Message) {
        // A message whose obj is not a String makes this cast throw.
        val string = msg.obj as String
        when (msg.what) {
            Config.UPLOAD_CODE -> {
                // The counter drops before parsing, so a reply with an error code still counts
                // toward closing the loading dialog. With three files selected, the dialog stays
                // up until the third reply.
                pendingUploads--
                if (pendingUploads <= 0) {
                    getLoadingDialog()!!.dismiss()
                }
                val jsonObject = JSONObject(string)
                if (jsonObject.optInt("code") == 200) {
                    val jsonObject1 = jsonObject.optJSONObject("data")
                    val info = MessageInfo()
                    // A reply without a data object fails this !!, and one without url throws from
                    // getString.
                    info.id = jsonObject1!!.optInt("id")
                    info.url = jsonObject1.getString("url")
                    collectList.add(info)
                    // The strip is redrawn after each successful reply, so it grows one image at a
                    // time.
                    updatePic()
                } else {
                    showToastShort("请重新上传")
                }
            }
            Config.FEEDBACK_TYPE_CODE -> {
                getLoadingDialog()!!.dismiss()
                val jsonObject = JSONObject(string)
                if (jsonObject.optInt("code") == 200) {
                    val optString = jsonObject.optString("data")
                    val arrayList1 = getGson()!!.fromJson<ArrayList<MessageInfo>>(
                        optString,
                        object : TypeToken<ArrayList<MessageInfo>>() {}.type
                    )
                    // This appends to the list. The type row only sends a request while arrayList
                    // is empty, so this branch runs when the list has not been loaded yet.
                    arrayList.addAll(arrayList1!!)

                    // After the first fetch the picker opens right away, set up the same way as in
                    // the type-row listener. The chosen title is shown in the row and stored in
                    // type.
                    val typeDialog = TypeDialog(this, object : TypeDialog.OnClick {
                        override fun click(title: String, position: Int) {
                            findViewById<MediumTextView>(R.id.text_after_type).setText(title)
                            type = title
                        }
                    })
                    typeDialog.show()
                    typeDialog.setTipsTitle("请选择反馈事项")
                    typeDialog.setDataList(arrayList)
                }
            }
            Config.FEEDBACK_SUBMIT_CODE ->{
                getLoadingDialog()!!.dismiss()
                val jsonObject = JSONObject(string)
                // Only a code of 200 leaves the page; any other code hides the loading dialog,
                // shows the returned message and keeps the form as it is.
                if (jsonObject.optInt("code") == 200) {
                    val optString = jsonObject.optString("msg")
                   showToastShort(optString)
                    // On success the activity opens the feedback list and finishes itself, so Back
                    // does not return to the filled form.
                    startActivity(Intent(this,FeedbackActivity::class.java))
                    finish()
                } else {
                    showToastShort(jsonObject.optString("msg"))
                }
            }
        }
    }

    override fun initView() {
        getTitleBar()!!.setTitle("意见反馈")
        setStatusBar(R.color.white)
    }

    override fun initData() {
        // Places the first add tile before any image exists.
        initAdapter()
    }

    override fun initListener() {

        findViewById<MediumTextView>(R.id.text_feedback_my).setOnClickListener {
            startActivity(Intent(this, FeedbackActivity::class.java))
        }

        // The first tap only sends getInfo(). The FEEDBACK_TYPE_CODE reply then opens the picker,
        // and later taps open it straight from arrayList.
        findViewById<RelativeLayout>(R.id.relative_feedback_type).setOnClickListener {
            if (arrayList.size > 0) {
                val typeDialog = TypeDialog(this, object : TypeDialog.OnClick {
                    override fun click(title: String, position: Int) {
                        findViewById<MediumTextView>(R.id.text_after_type).setText(title)
                        type = title
                    }
                })
                typeDialog.show()
                typeDialog.setTipsTitle("请选择反馈事项")
                typeDialog.setDataList(arrayList)
            } else {
                getInfo()
            }
        }

        findViewById<MediumTextView>(R.id.text_submit).setOnClickListener {
            content=findViewById<MediumEditView>(R.id.edit_feedback_content).text.toString()
            // Reset on each tap, so ids from deleted images or from earlier taps do not linger.
            images=""
            for (i in collectList){
                images = if (images == "") {
                    i.id.toString()
                } else {
                    "$images,${i.id}"
                }
            }
            // The checks run in order: empty text, text under five characters, no image, then no
            // type. The first one that fails shows its toast and stops the submit. For example,
            // "abcd" has length 4 and fails the second check.
            if (content==""){
                showToastShort("问题描述不能为空")
                return@setOnClickListener
            }else if (content.length<5){
                showToastShort("问题描述不能低于5个字")
                return@setOnClickListener
            }
            if (images==""){
                showToastShort("请上传图片")
                return@setOnClickListener
            }
            if (type==""){
                showToastShort("请选择反馈事项")
                return@setOnClickListener
            }
            submitInfo()

        }
    }

    private fun submitInfo() {
        val jsonObject = JSONObject()
        // The type is sent as the chosen title string, and the images as the comma-joined ids.
        jsonObject.put("token", Share.getToken(this))
        jsonObject.put("imgarr", images)
        jsonObject.put("content", content)
        jsonObject.put("type", type)
        HttpUtil.getInstance().postJson(
            Config.FEEDBACK_SUBMIT_URL,
            jsonObject.toString(),
            Config.FEEDBACK_SUBMIT_CODE,
            "",
            handler
        )
        // The loading dialog shown here is dismissed by the FEEDBACK_SUBMIT_CODE branch of
        // handler.
        getLoadingDialog()!!.show()
    }

    private fun getInfo() {
        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(this))
        // The pid value is fixed here. The reply is parsed as the list of MessageInfo titles that
        // TypeDialog shows.
        jsonObject.put("pid", 7)
        HttpUtil.getInstance().postJson(
            Config.FEEDBACK_TYPE_URL,
            jsonObject.toString(),
            Config.FEEDBACK_TYPE_CODE,
            "",
            handler
        )
        getLoadingDialog()!!.show()

    }

    private fun updatePic() {

        // The whole strip is rebuilt from collectList on every call, so each tile's tag matches
        // its current index.
        findViewById<FlexboxLayout>(R.id.hotSearch).removeAllViews()

        for (i in collectList.indices) {
            val inflate = LayoutInflater.from(getContext())
                .inflate(R.layout.item_published_grida, null)
            val imageView = inflate.findViewById<ImageView>(R.id.item_grida_image)
            val cloce = inflate.findViewById<ImageView>(R.id.item_grida_delete)
            ImageUtil.getInstance()
                .loadRoundCircleImage(getContext(), imageView, collectList[i].url)

            // The tag holds the index at build time. After a removal the strip is rebuilt, so the
            // remaining tags are renumbered: deleting index 0 of three turns the old index 1 into
            // 0.
            cloce.setTag(i)
            cloce.setOnClickListener {
                val tag = it.tag as Int
                position = tag
                collectList.removeAt(position)
                updatePic()
            }
            findViewById<FlexboxLayout>(R.id.hotSearch).addView(inflate)
        }
        findViewById<MediumTextView>(R.id.text_image).text = "上传图片（${collectList.size}/3）"
        // The add tile is appended only while fewer than three images are held. With three, the
        // strip shows images only.
        if (collectList.size < 3) {
            val inflate =
                LayoutInflater.from(getContext())
                    .inflate(R.layout.item_published_grida, null)
            val imageView = inflate.findViewById<ImageView>(R.id.item_grida_image)
            val cloce = inflate.findViewById<ImageView>(R.id.item_grida_delete)
            inflate.setTag(position)
            // The tag is the index of the last image, for example 1 when two images are held. A
            // click copies it into position.
            imageView.setTag(collectList.size - 1)
            imageView.setImageResource(R.drawable.add_image)
            imageView.setOnClickListener {
                val tag = it.tag as Int
                position = tag
                // Each dialog button checks its own permission again before it opens a picker.
                checkPhotoPremission()
                dialogPhoto()
            }
            cloce.visibility = View.GONE
            imageView.scaleType = ImageView.ScaleType.FIT_XY
            findViewById<FlexboxLayout>(R.id.hotSearch).addView(inflate)
        }
    }

    /**
     * Uploaded images in display order, each with its server id and url. The add tile and
     * maxSelectNum keep it at three or fewer.
     */
    var collectList = java.util.ArrayList<MessageInfo>()
    /**
     * Draws the lone add tile into the empty strip. Its tag is -1 while collectList is empty, and
     * updatePic() later rebuilds the same strip.
     */
    private fun initAdapter() {
        // initial "add image" tile
        val inflate = LayoutInflater.from(getContext())
            .inflate(R.layout.item_published_grida, null)
        val imageView = inflate.findViewById<ImageView>(R.id.item_grida_image)
        val cloce = inflate.findViewById<ImageView>(R.id.item_grida_delete)
        inflate.setTag(position)
        imageView.setTag(collectList.size - 1)
        imageView.setOnClickListener {
            val tag = it.tag as Int
            position = tag
            checkPhotoPremission()
            dialogPhoto()
        }
        imageView.setImageResource(R.drawable.add_image)
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        cloce.visibility = View.GONE
        findViewById<FlexboxLayout>(R.id.hotSearch).addView(inflate)
    }

    /**
     * Shows the dialog for choosing between camera and gallery.
     */
    private fun dialogPhoto() {
        val inflater = layoutInflater
        val layout = inflater.inflate(R.layout.dialog_photo, null)
        // A new dialog is built on every call and stored in dialog_tips.
        dialog_tips = AlertDialog.Builder(this).create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips!!.show()
        dialog_tips!!.setContentView(layout)
        dialog_tips!!.setCanceledOnTouchOutside(true)
        // full screen width, pushed to the bottom of the screen
        val display = windowManager.defaultDisplay
        val lp = dialog_tips!!.window!!.attributes
        lp.width = display.width
        // The width is set to the full display width, and y is set to the display height so the
        // dialog is pushed toward the bottom edge.
        lp.y = display.height
        dialog_tips!!.window!!.attributes = lp
        dialog_tips!!.findViewById<MediumTextView>(R.id.text_cancel)
            .setOnClickListener { dialog_tips!!.dismiss() }
        dialog_tips!!.findViewById<MediumTextView>(R.id.text_dialog_photo)
            .setOnClickListener {
                // With the camera permission this opens the camera with compression on. Without
                // it, all three permissions are requested, and the grant returns to
                // onRequestPermissionsResult under CAMERA_PERMISSION_CODE. The dialog is dismissed
                // in either case.
                if (checkCameraPremission()) PictureSelector.create(this)
                    .openCamera(PictureMimeType.ofImage())
                    .compress(true)
                    .forResult(PictureConfig.CHOOSE_REQUEST) else ActivityCompat.requestPermissions(
                    this@AddFeedbackActivity, arrayOf(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ),
                    CustomPop.CAMERA_PERMISSION_CODE
                )
                dialog_tips!!.dismiss()
            }
        dialog_tips!!.findViewById<MediumTextView>(R.id.text_dialog_img)
            .setOnClickListener {
                // maxSelectNum keeps the total at three or fewer: with one image uploaded, up to
                // two more can be picked. Without the storage permissions, the request returns
                // under PHOTO_PERMISSION_CODE.
                if (checkPhotoPremission()) PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .minSelectNum(1)
                    .maxSelectNum(3 - collectList.size)
                    .previewImage(false)
                    .selectionMode(PictureConfig.MULTIPLE)
                    .isCamera(true)
                    .enableCrop(false)
                    .compress(true)
                    .glideOverride(160, 160)
                    .withAspectRatio(1, 1)
                    .rotateEnabled(false)
                    .forResult(PictureConfig.CHOOSE_REQUEST) else ActivityCompat.requestPermissions(
                    this@AddFeedbackActivity, arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ),
                    CustomPop.PHOTO_PERMISSION_CODE
                )
                dialog_tips!!.dismiss()
            }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // On a full grant this opens the same picker the button would have opened. A denial does
        // nothing, and the user must tap again.
        if (requestCode == CustomPop.CAMERA_PERMISSION_CODE) {
            // The results follow the order of the permissions array passed to requestPermissions.
            // The camera path needs all three grants, while the gallery path needs the two storage
            // grants.
            if (grantResults.size > 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                PictureSelector.create(this)
                    .openCamera(PictureMimeType.ofImage())
                    .compress(true)
                    .forResult(PictureConfig.CHOOSE_REQUEST)
            }
        } else if (requestCode == CustomPop.PHOTO_PERMISSION_CODE) {
            // The size check guards index 1. The gallery limit is computed from collectList as it
            // stands when the grant arrives.
            if (grantResults.size > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .minSelectNum(1)
                    .maxSelectNum(3 - collectList.size)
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

    // 正在上传、尚未返回的图片数量
    private var pendingUploads = 0

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed pick is ignored.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    // The counter is raised by the whole batch before any request goes out, so an
                    // early reply cannot bring it to zero while others are still pending. Two
                    // files give 2.
                    pendingUploads += selectList.size
                    for (i in selectList.indices) {
                        // compressPath is sent because every picker here sets compress(true). The
                        // content type is always "image/png".
                        HttpUtil.getInstance().postImageOneNoProgress(
                            Config.UPLOAD_IMAGE_URL, selectList[i].compressPath,
                            Share.getToken(this),
                            "image/png", Config.UPLOAD_CODE,
                            handler
                        )
                        // The loading dialog stays up until handler has counted pendingUploads
                        // down to zero.
                        getLoadingDialog()!!.show()
                    }
                }
            }
        }
    }
}
