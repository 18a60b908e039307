/*
 * Collects a new store listing (categories, name, phone, hours, address with coordinates, city, up
 * to nine photos and an intro) and submits it as one JSON request. Categories are fetched from the
 * server once and kept in listType, whose status flags (0 unselected, 1 selected) drive the
 * category dialog and are folded into comma-joined ids in type. Photos are picked with
 * PictureSelector and uploaded one by one; each successful upload appends to both arrayImg and
 * strImg, and the photo grid is then rebuilt from them. Address, city and intro come back from
 * separate activities through onActivityResult. Server replies reach handler keyed by Config
 * request codes, and the title bar's right button validates the fields before postAdd sends them.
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
import com.valtavia.wxl.petspro.ui.user.act.CityActivity1
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.base.ProActivity
import com.valtavia.wxl.petspro.base.Share
import com.valtavia.wxl.petspro.info.MessageInfo
import com.valtavia.wxl.petspro.utils.dialog.TipsDanDialog
import com.wt.weiutils.assets.BoldTextView
import com.wt.weiutils.assets.MediumEditView
import com.wt.weiutils.assets.MediumTextView
import com.wt.weiutils.image.ImagePagerActivity
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ImageUtil
import com.wt.weiutils.weight.CustomPop

import org.json.JSONObject

import java.io.Serializable

class StoreAddActivity : ProActivity() {

    /**
     * Shared by dialogType and dialogPhoto; each opening replaces the reference, so the dismiss
     * listeners act on whichever dialog was opened last.
     */
    var dialog_tips: Dialog? = null

    /**
     * Chip container inside the category dialog, assigned in dialogType just before showType runs;
     * showType dereferences it with !!, so it must not run before dialogType.
     */
    var flexType: FlexboxLayout? = null
    /**
     * Number of selected categories, recounted from scratch on every showType pass and checked
     * against the limit of three in the chip click handler.
     */
    var num_type = 0
    override fun setContentView() = R.layout.ui_add_store

    override fun initView() {

    }

    /**
     * Uploaded photos, each holding the server id and url; the ids are joined into imgarr at
     * submit time, and positions stay aligned with strImg.
     */
    var arrayImg = ArrayList<MessageInfo>()

    /**
     * Categories from the server; status is the selection flag, reset to 0 when loaded and toggled
     * by chip taps.
     */
    var listType = ArrayList<MessageInfo>()

    /**
     * Comma-joined ids of the selected categories, rebuilt by showType; empty means nothing is
     * selected, which blocks submission.
     */
    var type = ""
    var name = ""
    var start_time = ""
    var end_time = ""
    var mobile = ""
    var address = ""
    /**
     * Set only from the address picker result, so they stay empty when the address is typed in by
     * hand.
     */
    var lon = ""
    var lat = ""
    var content = ""
    var city = ""
    /**
     * Rebuilt from arrayImg on every submit attempt, so removed photos never linger in it.
     */
    var imgarr = ""
    /**
     * Photo urls for the full-screen viewer; always added and removed at the same index as
     * arrayImg so tile tags address both lists.
     */
    var strImg = ArrayList<String>()

    /**
     * Selected category titles joined with "/", shown in text_store_type.
     */
    var type_name = ""

    /**
     * Every message's obj is cast to String before dispatch; each branch dismisses the loading
     * dialog first, and a reply whose code is not 200 leaves the screen unchanged without any
     * message.
     */
    override fun handler(msg: Message) {
        val response = msg.obj as String
        when (msg.what) {
            Config.STORE_TYPE_CODE -> {
                loadingDialog!!.dismiss()
                val jsonObject = JSONObject(response)
                if (jsonObject.optInt("code") == 200) {
                    val data = jsonObject.optString("data")
                    // Replaces the whole list, then forces every status to 0 so the dialog opens
                    // with nothing selected, whatever the server sent.
                    listType = gson!!.fromJson(data, object : TypeToken<ArrayList<MessageInfo>>() {}.type)
                    for (i in 0 until listType.size) {
                        listType.get(i).status = 0
                    }
                    dialogType()
                }
            }
            Config.STORE_ADD_CODE -> {
                loadingDialog!!.dismiss()
                val jsonObject = JSONObject(response)
                if (jsonObject.optInt("code") == 200) {
                    // Only the dialog's cancel button is handled, and it closes this screen after
                    // a successful submission.
                    val tipDanDialog = TipsDanDialog(context, TipsDanDialog.OnClick { v ->
                        when (v!!.id) {
                            R.id.button_cancel -> {
                                finish()
                            }
                        }
                    })
                    tipDanDialog.show()
                    tipDanDialog.setTips("门店信息提交成功！将在后台审核通过后展示")
                    tipDanDialog.setCancelText("返回门店主页")
                    tipDanDialog.setTipsTitle("温馨提示")
                }
            }
        }
    }

    /**
     * Besides styling the title bar, adds the first add-photo tile so the grid is never empty on
     * start.
     */
    override fun initData() {
        titleBar!!.setTitle("上报门店信息")
        //把状态栏改成和标题栏一样颜色
        setStatusBar(R.color.white)
        titleBar!!.setBackgroundColor(Color.parseColor("#ffffff"))
        titleBar!!.setRightTitle("提交")
        titleBar!!.setRightColor(Color.parseColor("#15D3CF"))

        initPhoto()
    }

    override fun onResume() {
        super.onResume()

    }

    override fun initListener() {
        // Categories are fetched on the first tap only; later taps reopen the dialog from the
        // cached list, and selections survive because showType rebuilds type from the stored
        // status flags.
        findViewById<RelativeLayout>(R.id.relative_store_type).setOnClickListener {
            if (listType.size > 0) {
                dialogType()
            } else {
                fetchTypes()
            }
        }

        findViewById<ImageView>(R.id.imageAddress).setOnClickListener {
            // The address picker is started with request code 888; the value is read back in
            // onActivityResult.
            var intent = Intent(this, StoreAddressActivity::class.java)
            startActivityForResult(intent, 888)
        }

        findViewById<RelativeLayout>(R.id.relative_store_city).setOnClickListener {
            var intent = Intent(this, CityActivity1::class.java)
            startActivityForResult(intent, 333)
        }

        // The intro is edited in its own screen and written back into this field on return.
        findViewById<MediumEditView>(R.id.edit_store_content).setOnClickListener {
            startActivityForResult(Intent(this, StoreContentActivity::class.java), 999)
        }
    }

    /**
     * Reads every field fresh from the views, builds imgarr, then checks type, name, address,
     * city, images and intro in that order; the first empty one shows a toast and stops. Mobile
     * and the opening times are not checked and are sent even when empty.
     */
    override fun onRightClick(v: View) {
        super.onRightClick(v)
        name = findViewById<MediumEditView>(R.id.edit_store_name).text.toString()
        mobile = findViewById<MediumEditView>(R.id.edit_store_mobile).text.toString()
        content = findViewById<MediumEditView>(R.id.edit_store_content).text.toString()
        start_time = findViewById<MediumEditView>(R.id.text_start_time).text.toString()
        end_time = findViewById<MediumEditView>(R.id.text_end_time).text.toString()
        address = findViewById<MediumEditView>(R.id.text_store_address).text.toString()

        imgarr = ""
        // Example: photos with ids 12 and 7 give "12,7"; no photos leave imgarr empty, which the
        // image check below rejects.
        for (i in 0 until arrayImg.size) {
            imgarr = if (imgarr.equals("")) {
                arrayImg[i].id.toString()
            } else {
                imgarr + "," + arrayImg[i].id
            }
        }

        if (type.equals("")) {
            showToastShort("请选择分类")
            return
        }
        if (name.equals("")) {
            showToastShort("请输入门店名称")
            return
        }
        if (address.equals("")) {
            showToastShort("请选择或输入门店地址")
            return
        }
        // city is filled only by the city picker result, so the picker has to be used before
        // submitting.
        if (city.equals("")) {
            showToastShort("请选择门店所在城市")
            return
        }
        if (imgarr.equals("")) {
            showToastShort("至少上传一张图片")
            return
        }
        if (content.equals("")) {
            showToastShort("请输入门店简介")
            return
        }
        postAdd()
    }

    /**
     * 获取门店分类
     */
    private fun fetchTypes() {
        // Sends only the token; the reply comes back to handler under STORE_TYPE_CODE, which
        // dismisses the loading dialog and opens the category dialog.
        val messageInfo = JSONObject()
        messageInfo.put("token", Share.getToken(this))
        HttpUtil.getInstance().postJson(Config.STORE_TYPE_URL, messageInfo.toString(), Config.STORE_TYPE_CODE, "", handler)
        loadingDialog!!.show()
    }

    /**
     * 添加门店信息
     */
    private fun postAdd() {
        // All fields go as strings; type and imgarr are the comma-joined id lists built earlier,
        // and the reply is handled under STORE_ADD_CODE.
        val messageInfo = JSONObject()
        messageInfo.put("token", Share.getToken(this))
        messageInfo.put("type", type)
        messageInfo.put("name", name)
        messageInfo.put("start_time", start_time)
        messageInfo.put("end_time", end_time)
        messageInfo.put("mobile", mobile)
        messageInfo.put("address", address)
        messageInfo.put("lon", lon)
        messageInfo.put("lat", lat)
        messageInfo.put("content", content)
        messageInfo.put("city", city)
        messageInfo.put("lon", lon)
        messageInfo.put("imgarr", imgarr)
        HttpUtil.getInstance().postJson(Config.STORE_ADD_URL, messageInfo.toString(), Config.STORE_ADD_CODE, "", handler)
        loadingDialog!!.show()
    }

    /**
     * Rebuilds the whole grid from arrayImg, tagging each tile with its index. A delete removes
     * that index from both lists and rebuilds, so the tags always match current positions. The add
     * tile is appended only below nine photos; with nine the label reads "9/9" and no tile is
     * shown.
     */
    private fun initPhotoList() {
        findViewById<FlexboxLayout>(R.id.flex_photo).removeAllViews()
        findViewById<MediumTextView>(R.id.text_count).setText("门店图集（" + arrayImg.size + "/9" + "）")
        for (i in 0 until arrayImg.size) {
            val view = LayoutInflater.from(this).inflate(R.layout.item_photo_add, null)
            view.findViewById<ImageView>(R.id.image_photo_delete).visibility = View.VISIBLE
            ImageUtil.getInstance().loadRoundCircleImage(this, view.findViewById<BGAImageView>(R.id.image_add) as ImageView?, arrayImg[i].url)
            view.findViewById<BGAImageView>(R.id.image_add).tag = i
            view.findViewById<BGAImageView>(R.id.image_add).setOnClickListener {
                // Opens the viewer on the tapped photo, using the tile's index into strImg.
                imageBrower(view.findViewById<BGAImageView>(R.id.image_add).tag.toString().toInt(), strImg)
            }
            view.findViewById<ImageView>(R.id.image_photo_delete).tag = i
            view.findViewById<ImageView>(R.id.image_photo_delete).setOnClickListener {
                var post = view.findViewById<ImageView>(R.id.image_photo_delete).tag.toString().toInt()
                arrayImg.removeAt(post)
                strImg.removeAt(post)
                initPhotoList()
            }
            findViewById<FlexboxLayout>(R.id.flex_photo).addView(view)
        }

        if (arrayImg.size < 9) {
            initPhoto()
        }
    }

    /**
     * Builds the add tile: delete icon and time label hidden, and a tap opens the photo source
     * dialog.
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

    /**
     * Passes the whole url list plus the starting index, so the viewer can page through every
     * photo.
     */
    protected fun imageBrower(position: Int, urls2: ArrayList<String>) {
        val intent = Intent(context, ImagePagerActivity::class.java)
        intent.putExtra("image_urls", urls2 as Serializable)
        intent.putExtra("image_index", position)
        startActivity(intent)
    }

    /**
     * 门店分类
     */
    private fun dialogType() {
        val inflater = getLayoutInflater()
        val view = inflater.inflate(R.layout.dialog_store_type, null)
        dialog_tips = AlertDialog.Builder(this).create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips!!.show()
        dialog_tips!!.setContentView(view)
        dialog_tips!!.setCanceledOnTouchOutside(true)
        val m = windowManager
        val d = m.defaultDisplay //获取屏幕宽、高用
        val p = dialog_tips!!.window!!.attributes //获取对话框当前的参数值
        p.width = (d.width / 5 * 4).toInt()
        dialog_tips!!.window!!.setAttributes(p)  //设置生效

        flexType = view.findViewById(R.id.flex_type)
        showType()

        // Cancel and confirm both only dismiss; each chip tap has already updated type and
        // type_name, so cancelling does not undo a selection.
        view.findViewById<MediumTextView>(R.id.tv_cancel).setOnClickListener {
            dialog_tips!!.dismiss()

        }

        view.findViewById<MediumTextView>(R.id.tv_confirm).setOnClickListener {
            dialog_tips!!.dismiss()
        }

    }

    /**
     * Rebuilds the chips and re-derives num_type, type and type_name from the status flags.
     * Example: selected ids 3 and 8 titled A and B give type "3,8" and type_name "A/B". The label
     * is rewritten on each pass, so it ends with the full joined names.
     */
    private fun showType() {
        flexType!!.removeAllViews()
        num_type = 0
        type = ""
        type_name = ""
        for (i in 0 until listType.size) {
            val view = LayoutInflater.from(this).inflate(R.layout.item_store_class, null)
            view.findViewById<MediumTextView>(R.id.text_search_name).setText(listType[i].title)
            if (listType[i].status == 0) {
                view.findViewById<MediumTextView>(R.id.text_search_name).setTextColor(Color.parseColor("#030303"))
                view.findViewById<MediumTextView>(R.id.text_search_name).setBackgroundResource(R.drawable.btn_gray5)
            } else {
                num_type += 1
                view.findViewById<MediumTextView>(R.id.text_search_name).setTextColor(Color.parseColor("#15D3CF"))
                view.findViewById<MediumTextView>(R.id.text_search_name).setBackgroundResource(R.drawable.btn_green_qian5)
                type = if (type.equals("")) {
                    listType[i].id.toString()
                } else {
                    type + "," + listType[i].id
                }
                type_name = if (type_name.equals("")) {
                    listType[i].title.toString()
                } else {
                    type_name + "/" + listType[i].title
                }
            }
            findViewById<MediumTextView>(R.id.text_store_type).setText(type_name)
            view.findViewById<MediumTextView>(R.id.text_search_name).tag = i
            view.findViewById<MediumTextView>(R.id.text_search_name).setOnClickListener {
                // At three selections a tap on an unselected chip is refused with a toast, while a
                // tap on a selected chip still goes through and deselects it.
                if (num_type == 3 && listType[view.findViewById<MediumTextView>(R.id.text_search_name).tag.toString().toInt()].status == 0) {
                    showToastShort("最多只能选择三个分类")
                    return@setOnClickListener
                }
                for (j in 0 until listType.size) {
                    // The chip's tag holds its listType index; only that entry's status is
                    // flipped, then showType redraws and recounts.
                    if (j == view.findViewById<MediumTextView>(R.id.text_search_name).tag.toString().toInt()) {
                        if (listType[j].status == 0) {
                            listType[j].status = 1
                        } else {
                            listType[j].status = 0
                        }

                    }
                    showType()
                }
            }
            flexType!!.addView(view)
        }

    }

    /**
     * 门店图片
     */
    private fun dialogPhoto() {
        val inflater = getLayoutInflater()
        val view = inflater.inflate(R.layout.dialog_photo, null)
        dialog_tips = AlertDialog.Builder(this).create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips!!.show()
        dialog_tips!!.setContentView(view)
        dialog_tips!!.setCanceledOnTouchOutside(true)
        val m = windowManager
        val d = m.defaultDisplay  //获取屏幕宽、高用
        val p = dialog_tips!!.window!!.attributes  //获取对话框当前的参数值
        p.width = d.width

        p.y = d.height.toInt() //新位置Y坐标

        dialog_tips!!.window!!.setAttributes(p)  //设置生效

        dialog_tips!!.findViewById<MediumTextView>(R.id.text_cancel).setOnClickListener {
            dialog_tips!!.dismiss()
        }

        dialog_tips!!.findViewById<MediumTextView>(R.id.text_dialog_photo).setOnClickListener {
            // Without permission, requests camera and storage under CAMERA_PERMISSION_CODE;
            // onRequestPermissionsResult starts the camera once all three are granted. The sheet
            // is dismissed either way.
            if (checkCameraPremission()) {
                PictureSelector.create(this)
                        .openCamera(PictureMimeType.ofImage())
                        .compress(true)
                        .forResult(PictureConfig.CHOOSE_REQUEST)
            } else {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), CustomPop.CAMERA_PERMISSION_CODE)
            }
            dialog_tips!!.dismiss()
        }

        dialog_tips!!.findViewById<MediumTextView>(R.id.text_dialog_img).setOnClickListener {
            if (checkPhotoPremission()) {
                // maxSelectNum is 9 minus the photos already held, so the total cannot pass nine;
                // with 4 photos up to 5 more can be picked.
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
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
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), CustomPop.PHOTO_PERMISSION_CODE)
            }
            dialog_tips!!.dismiss()
        }

    }

    /**
     * Starts the same picker that was refused, but only if every requested permission was granted;
     * the size checks match the three and two permissions asked for, and any denial does nothing.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            CustomPop.CAMERA_PERMISSION_CODE -> {//点击拍照传之
                if (grantResults.size >= 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    PictureSelector.create(this)
                            .openCamera(PictureMimeType.ofImage())
                            .compress(true)
                            .forResult(PictureConfig.CHOOSE_REQUEST)
                }
            }
            CustomPop.PHOTO_PERMISSION_CODE -> {//点击相册传之
                if (grantResults.size >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    PictureSelector.create(this)
                            .openGallery(PictureMimeType.ofImage())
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
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    // Each picked file is uploaded separately from its compressed path. pending
                    // counts replies still due, and the loading dialog closes when the last one
                    // arrives: with 3 picks it closes on the third reply. Failed uploads also
                    // count down, and photos are added in reply order.
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    var pending = selectList.size
                    for (i in 0 until selectList.size) {
                        loadingDialog!!.show()
                        HttpUtil.getInstance().postImageOneNoProgress(Config.UPLOAD_IMAGE_URL, selectList[i].compressPath, Share.getToken(this), "image/png", Config.UPLOAD_CODE, object : Handler() {
                            override fun handleMessage(msg: Message) {
                                super.handleMessage(msg)
                                val response = msg.obj as String
                                when (msg.what) {
                                    Config.UPLOAD_CODE -> {
                                        pending--
                                        if (pending <= 0) {
                                            loadingDialog!!.dismiss()
                                        }
                                        val jsonObject = JSONObject(response)
                                        if (jsonObject.optInt("code") == 200) {
                                            // On success, adds the url to strImg and the id and
                                            // url to arrayImg together, keeping the two lists
                                            // aligned, then redraws the grid.
                                            val jsonData = jsonObject.optJSONObject("data")
                                            strImg.add(jsonData!!.getString("url"))
                                            val data = MessageInfo()
                                            data.id = jsonData.getInt("id")
                                            data.url = jsonData.getString("url")
                                            arrayImg.add(data)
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

        // Address, city and intro results are matched on the result code, so the pickers must
        // finish with 888, 333 and 999 as their result codes.
        when (resultCode) {
            // The address picker must return address, lat and lon extras; each is read with !!.
            888 -> {
                address = data!!.getStringExtra("address")!!
                lat = data!!.getStringExtra("lat")!!
                lon = data!!.getStringExtra("lon")!!
                findViewById<MediumEditView>(R.id.text_store_address).setText(address)
            }
            333 -> {
                // The city is stored for submission and shown in the city row.
                city = data!!.getStringExtra("city")!!
                findViewById<MediumTextView>(R.id.text_store_city).setText(city)
            }
            // Returned intro text goes into the field, and onRightClick reads it back from there.
            999 -> findViewById<MediumEditView>(R.id.edit_store_content).setText(data!!.getStringExtra("content"))
        }
    }


}
