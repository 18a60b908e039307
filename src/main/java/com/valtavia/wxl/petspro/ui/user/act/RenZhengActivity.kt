/*
 * Shows a company information form, loads its choice lists and any saved record from the server,
 * and posts the edited record back. initData sends two token-only requests, and their JSON replies
 * come back through handler, which switches on msg.what: the type reply fills the three choice
 * lists, and the info reply fills the form fields and state, and sets the baseline name and
 * address used on submit. Images picked through PictureSelector are uploaded one by one, and the
 * returned ids go to logo, icon or the photo list according to imgType. On submit the listener
 * copies the inputs into fields and may ask for confirmation, then addInfo validates them in a
 * fixed order and postAdd sends them as one JSON object.
 */
package com.valtavia.wxl.petspro.ui.user.act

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
import com.valtavia.wxl.petspro.info.CompanyType
import com.valtavia.wxl.petspro.info.MessageInfo
import com.valtavia.wxl.petspro.info.RenInfo
import com.valtavia.wxl.petspro.utils.dialog.TipsDanDialog
import com.valtavia.wxl.petspro.utils.dialog.TipsDialog
import com.valtavia.wxl.petspro.utils.dialog.TypeDialog
import com.wt.weiutils.assets.BoldTextView
import com.wt.weiutils.assets.MediumTextView
import com.wt.weiutils.image.ImagePagerActivity
import com.wt.weiutils.time.DatePickDialog
import com.wt.weiutils.time.bean.DateType
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ImageUtil
import com.wt.weiutils.weight.CustomPop

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.ui_renzheng.*

import org.json.JSONObject

/**
 * Most form values are kept in the mutable fields below rather than read from the views at send
 * time, so postAdd sends whatever the latest listener, picker or server reply stored.
 */
class RenZhengActivity : ProActivity() {
    /**
     * Holds the most recent photo source dialog so that its own buttons can dismiss it. Each call
     * to dialogPhoto replaces it.
     */
    var dialog_tips: Dialog? = null
    /**
     * The trade, scale and nature lists start empty and are filled only by the COMPANY_TYPE reply.
     * A picker opened before that reply gets an empty list.
     */
    var listTrade = ArrayList<MessageInfo>()
    var listscale = ArrayList<MessageInfo>()
    var listnature = ArrayList<MessageInfo>()
    /**
     * Photo list entries (upload id and url) in display order. Their ids are joined into imgarr on
     * submit, and the list is capped at 9 by the add tile and the gallery limit.
     */
    var arrayImg = ArrayList<MessageInfo>()

    /**
     * A value of 3 means the photo list: initPhoto's add tile sets it, and the upload reply then
     * appends to arrayImg instead of setting logo or icon.
     */
    var imgType = 1 //1 logo,2 icon

    var city: String = ""
    /**
     * Record id from the info reply. It stays 0 when no record was loaded, and postAdd then leaves
     * "id" out of the request.
     */
    var id: Int = 0
    /**
     * Upload ids rather than urls. A value of 0 means nothing has been uploaded or loaded yet, and
     * addInfo refuses to submit while icon is 0.
     */
    var logo: Int = 0
    var icon: Int = 0
    /**
     * Baseline company name. It is set from the info reply only under the status/show_info rules
     * in handler and by addInfo. When it is empty, submit skips the change confirmation.
     */
    var name: String = ""

    var nature: String = ""
    var trade: String = ""
    var scale: String = ""
    var goodness: String = ""
    var http: String = ""
    var mobile: String = ""
    /**
     * Also used as a baseline: the map result writes only to the address view, so this field keeps
     * the loaded value until addInfo copies the view into it.
     */
    var address: String = ""
    var lat: String = ""
    var lon: String = ""
    var content: String = ""
    /**
     * Comma-joined photo ids built by the submit listener. An example is "5,9,12", and it is empty
     * when there are no photos.
     */
    var imgarr: String = ""
    var gs_name: String = ""
    var gs_username: String = ""
    var gs_reg_time: String = ""
    var gs_money: String = ""

    /**
     * Photo urls kept index-for-index with arrayImg, so that a delete can remove the same position
     * from both lists and the preview can open at that index.
     */
    var strImg = java.util.ArrayList<String>()

    /**
     * Single entry point for the JSON replies to the requests this activity sends. It casts
     * msg.obj to String for every message, and each branch dismisses the loading dialog and acts
     * only when the reply's "code" is 200.
     */
    override fun handler(msg: Message) {
        val response = msg.obj as String
        when (msg.what) {
            Config.COMPANY_TYPE_CODE -> {
                loadingDialog!!.dismiss()
                val jsonObject = JSONObject(response)
                val resultCode = jsonObject.optInt("code")
                if (resultCode == 200) {

                    val data = jsonObject.optString("data")
                    val info = gson!!.fromJson(data, CompanyType::class.java)

                    // New lists are created rather than cleared. Each picker looks up the current
                    // list when it is opened, so later taps see the new data.
                    listTrade = ArrayList()
                    listscale = ArrayList()
                    listnature = ArrayList()

                    listTrade.addAll(info.trade)
                    listscale.addAll(info.scale)
                    listnature.addAll(info.nature)
                }
            }
            Config.COMPANY_ADD_CODE -> {
                loadingDialog!!.dismiss()
                val json = JSONObject(response)
                val code = json.optInt("code")
                if (code == 200) {

                    // Only button_cancel is handled here, and it closes the activity after a
                    // successful submit.
                    val dialog = TipsDanDialog(context, object : TipsDanDialog.OnClick {
                        override fun click(v: View?) {
                            when (v!!.id) {
                                R.id.button_cancel -> {
                                    finish()
                                }
                            }
                        }
                    })
                    dialog.show()
                    dialog.setTips("公司认证信息提交成功，将在后台审核通过后可发布招聘")
                    dialog.setCancelText("我知道了")
                    dialog.setTipsTitle("温馨提示")
                }
            }
            Config.COMPANY_INFO_CODE -> {
                loadingDialog!!.dismiss()
                val json = JSONObject(response)
                val code = json.optInt("code")
                if (code == 200) {
                    var data = json.optString("data")
                    // An empty "data" string means there is no saved record. The form then stays
                    // blank, and the submit label stays unchanged.
                    if (data != "") {

                        // Replaces JSON null values that follow ':', '[' or ',' and come before
                        // ',', '}' or ']' with an empty string. For example,
                        // {"lat":null,"lon":"1"} becomes {"lat":"","lon":"1"}. This lets string
                        // fields come through as "" instead of null.
                        data = data.replace(Regex("(?<=[:\\[,])\\s*null(?=\\s*[,}\\]])"), "\"\"");

                        val info = gson!!.fromJson(data, RenInfo::class.java)

                        id = info.id
                        edit_company_name.setText(info.name)
                        // logo and icon come back as strings and are parsed into the upload ids
                        // that postAdd sends. image_logo and image_icon get the matching urls.
                        logo = Integer.parseInt(info.logo)
                        icon = Integer.parseInt(info.icon)

                        ImageUtil.getInstance().loadRoundCircleImage(this, image_logo, info.logo_url)
                        ImageUtil.getInstance().loadRoundCircleImage(this, image_icon, info.icon_url)

                        nature = info.nature
                        scale = info.scale
                        trade = info.trade
                        city = info.city
                        text_city_name.text = city
                        lat = info.lat
                        lon = info.lon
                        address = info.address

                        text_company_nature.text = nature
                        text_company_trade.text = trade
                        text_company_scale.text = scale

                        edit_goodness.setText(info.goodness)
                        edit_http.setText(info.http)
                        edit_mobile.setText(info.mobile)
                        edit_address.setText(info.address)
                        edit_content.setText(info.content)
                        edit_gs_name.setText(info.gs_name)
                        edit_gs_username.setText(info.gs_username)
                        gs_reg_time = info.gs_reg_time
                        text_reg_time.text = info.gs_reg_time
                        edit_gs_money.setText(info.gs_money)

                        // strImg is rebuilt here, and each image's img_id string is parsed into
                        // the MessageInfo id that later goes into imgarr.
                        strImg = ArrayList()
                        for (i in 0 until info.imgarr.size) {
                            val item = MessageInfo()
                            item.id = Integer.parseInt(info.imgarr[i].img_id)
                            item.url = info.imgarr[i].imgurl
                            strImg.add(info.imgarr[i].imgurl)
                            arrayImg.add(item)
                        }
                        // Redraws the photo strip from arrayImg, which also adds the add tile
                        // again when there are fewer than 9 photos.
                        initPhotoList()

                        // Status 1 and any other status (including null) set the baseline name
                        // only when show_info is 2, while status 2 always sets it. The baseline
                        // name controls whether submit asks for confirmation.
                        if (info.status != null && info.status == 1) {

                            if (info.show_info != null && info.show_info == 2) {
                                name = info.name
                            }

                            linear_top.visibility = View.VISIBLE
                            image_ren.setImageResource(R.drawable.ren_wait)
                            text_content.text = "资料提交成功，正在审核，请耐心等待.."

                            linear_top.setBackgroundColor(Color.parseColor("#FA761E"))
                        } else if (info.status != null && info.status == 2) {

                            name = info.name

                            linear_top.visibility = View.VISIBLE
                            image_ren.setImageResource(R.drawable.ren_success)
                            text_content.text = "审核已通过，以下是您的认证信息"

                            linear_top.setBackgroundColor(Color.parseColor("#3BC468"))
                        } else {

                            if (info.show_info != null && info.show_info == 2) {
                                name = info.name
                            }

                            linear_top.visibility = View.VISIBLE
                            image_ren.setImageResource(R.drawable.ren_fail)
                            // For any status other than 1 or 2, the banner text comes from the
                            // server's re_content instead of a fixed message.
                            text_content.text = info.re_content
                            linear_top.setBackgroundColor(Color.parseColor("#FA761E"))
                        }

                        // Any loaded record relabels the submit button, whatever its status.
                        text_submit.text = "再次提交"
                    }
                }
            }
        }
    }

    override fun setContentView(): Int {
        return R.layout.ui_renzheng
    }

    override fun initView() {

    }

    /**
     * getType and getInfo both show the shared loading dialog, and each reply branch in handler
     * dismisses it. initPhoto puts the add tile in the photo strip before any photos are loaded.
     */
    override fun initData() {

        titleBar!!.setTitle("公司信息")

        setStatusBar(R.color.white)

        initPhoto()

        getType()
        getInfo()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initListener() {

        // Each of the three pickers stores the chosen text in both the view and its field. addInfo
        // checks only the field.
        text_company_nature.setOnClickListener {
            val dialog = TypeDialog(this, object : TypeDialog.OnClick {
                override fun click(str: String, position: Int) {
                    text_company_nature.text = str
                    nature = str
                }
            })
            dialog.show()
            dialog.setTipsTitle("请选择公司性质")
            dialog.setDataList(listnature)
        }

        text_company_trade.setOnClickListener {
            val dialog = TypeDialog(this, object : TypeDialog.OnClick {
                override fun click(str: String, position: Int) {
                    text_company_trade.text = str
                    trade = str
                }
            })
            dialog.show()
            dialog.setTipsTitle("请选择公司所处主行业")
            dialog.setDataList(listTrade)
        }

        text_company_scale.setOnClickListener {
            val dialog = TypeDialog(this, object : TypeDialog.OnClick {
                override fun click(str: String, position: Int) {
                    text_company_scale.text = str
                    scale = str
                }
            })
            dialog.show()
            dialog.setTipsTitle("请选择公司人数规模")
            dialog.setDataList(listscale)
        }

        image_logo.setOnClickListener {
            // Setting imgType before opening the dialog decides which slot the next upload reply
            // fills.
            imgType = 1
            dialogPhoto()
        }

        image_icon.setOnClickListener {
            imgType = 2
            dialogPhoto()
        }

        text_city_name.setOnClickListener {
            // MainMapActivity is started with request code 888. Its reply is matched on resultCode
            // 888 in onActivityResult.
            startActivityForResult(Intent(this, MainMapActivity::class.java), 888)
        }

        text_submit.setOnClickListener {

            // Copies the inputs into fields before validating. The name and address fields are not
            // copied here because they still hold the baseline used in the comparison below, and
            // addInfo copies those two itself.
            goodness = edit_goodness.text.toString()
            http = edit_http.text.toString()
            mobile = edit_mobile.text.toString()
            content = edit_content.text.toString()

            // Joins the photo ids with commas in list order. For example, ids 5, 9 and 12 give
            // "5,9,12", and no photos give "", which addInfo rejects.
            imgarr = ""
            for (i in 0 until arrayImg.size) {
                if (imgarr == "") {
                    imgarr = arrayImg[i].id.toString()
                } else {
                    imgarr = "$imgarr,${arrayImg[i].id}"
                }
            }

            gs_name = edit_gs_name.text.toString()
            gs_username = edit_gs_username.text.toString()
            gs_money = edit_gs_money.text.toString()

            // This local name shadows the field, so this.name below is the baseline from the
            // server and this local one is the current input.
            val name = edit_company_name.text.toString()
            if (name == "") {
                showToastShort("请输入公司名称")
                return@setOnClickListener
            }

            // With no baseline name or address, there is nothing to compare against and the form
            // goes straight to validation.
            if (this.name == "" || address == "") {
                addInfo()
            } else {
                // A map pick (result 888) only fills the address field, so a picked location is
                // compared against the baseline address here.
                if (this.name == edit_company_name.text.toString() && address == edit_address.text.toString()) {
                    addInfo()
                } else {
                    // The change notice appears when the name or address differs from the
                    // baseline. Only the tv_confirm button goes on to addInfo.
                    val dialog = TipsDialog(context, object : TipsDialog.OnClick {
                        override fun click(v: View?) {
                            when (v!!.id) {
                                R.id.tv_confirm -> {
                                    addInfo()
                                }
                            }
                        }
                    })
                    dialog.show()
                    dialog.setTips("变更公司名称和地址需后台审核通过后才能生效！")
                    dialog.setCancelText("继续")
                    dialog.setCancelText("取消")
                }
            }
        }

        text_reg_time.setOnClickListener {

            // Only onSure stores a date, so gs_reg_time stays unchanged until a date is confirmed.
            val dialog = DatePickDialog(this)
            //设置标题
            dialog.setTitle("注册时间")
            //设置类型
            dialog.setType(DateType.TYPE_YMD)
            //设置消息体的显示格式，日期格式
            dialog.setMessageFormat("yyyy-MM-dd")
            //设置选择回调
            dialog.setOnChangeLisener(null)
            dialog.show()
            //设置点击确定按钮回调
            dialog.setOnSureLisener(object : DatePickDialog.OnSureLisener {
                override fun onSure(date: Date) {
                    val currdate = Date()
                    // A date later than the current moment is rejected with a toast, and the
                    // dialog stays open.
                    if (date.after(currdate)) {
                        showToastShort("不能选择今天之后的时间")
                        return
                    }
                    val sdf = SimpleDateFormat("yyyy-MM-dd")
                    // The stored format, yyyy-MM-dd, matches the dialog's message format and is
                    // sent as is in gs_reg_time.
                    gs_reg_time = sdf.format(date)
                    text_reg_time.text = gs_reg_time
                    dialog.dismiss()
                }
            })
        }
    }

    /**
     * Copies the current address and name into the fields, which makes them the new baseline. It
     * then checks the required fields in a fixed order and stops at the first empty one with a
     * toast. logo and http are not checked, and postAdd runs only if every check passes.
     */
    fun addInfo(){
        address = edit_address.text.toString()
        name = edit_company_name.text.toString()

        if (icon == 0) {
            showToastShort("请上传营业执照")
            return
        }

        if (nature == "") {
            showToastShort("请选择公司性质")
            return
        }

        if (trade == "") {
            showToastShort("请选择所处主行业")
            return
        }

        if (scale == "") {
            showToastShort("请选择公司人数规模")
            return
        }

        if (goodness == "") {
            showToastShort("请输入公司优势")
            return
        }

        if (mobile == "") {
            showToastShort("请输入联系电话")
            return
        }

        if (city == "") {
            showToastShort("请选择所在地区")
            return
        }

        if (address == "") {
            showToastShort("请输入详细地址")
            return
        }

        if (content == "") {
            showToastShort("请输入公司简介")
            return
        }

        // imgarr is built in the submit listener, so a photo list changed after the last submit is
        // not reflected here until submit runs again.
        if (imgarr == "") {
            showToastShort("请上传公司照片")
            return
        }

        if (gs_name == "") {
            showToastShort("请输入企业全称")
            return
        }

        if (gs_username == "") {
            showToastShort("请输入企业法人名称")
            return
        }

        if (gs_reg_time == "") {
            showToastShort("请选择企业注册时间")
            return
        }

        if (gs_money == "") {
            showToastShort("请输入企业注册资金")
            return
        }

        postAdd()
    }

    /**
     * Sends every form field with the token in one JSON body. The reply is routed to handler under
     * COMPANY_ADD_CODE.
     */
    private fun postAdd() {
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("name", name)
        json.put("logo", logo)
        json.put("icon", icon)
        json.put("gs_money", gs_money)

        // "id" is included only when a record was loaded (id is nonzero).
        if (id != 0) {
            json.put("id", id)
        }

        json.put("gs_reg_time", gs_reg_time)
        json.put("gs_username", gs_username)
        json.put("gs_name", gs_name)
        json.put("imgarr", imgarr)
        json.put("content", content)
        json.put("lon", lon)
        json.put("lat", lat)
        json.put("address", address)
        json.put("mobile", mobile)
        json.put("http", http)
        json.put("goodness", goodness)
        json.put("city", city)
        json.put("scale", scale)
        json.put("trade", trade)
        json.put("nature", nature)
        HttpUtil.getInstance().postJson(Config.COMPANY_ADD_URL, json.toString(), Config.COMPANY_ADD_CODE, "", handler)
        loadingDialog!!.show()
    }

    /**
     * Sends only the token. The reply under COMPANY_TYPE_CODE fills the three picker lists.
     */
    private fun getType() {
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        HttpUtil.getInstance().postJson(Config.COMPANY_TYPE_URL, json.toString(), Config.COMPANY_TYPE_CODE, "", handler)
        loadingDialog!!.show()
    }

    /**
     * Sends only the token. The reply under COMPANY_INFO_CODE fills the form and sets the baseline
     * name and address.
     */
    private fun getInfo() {
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        HttpUtil.getInstance().postJson(Config.COMPANY_INFO_URL, json.toString(), Config.COMPANY_INFO_CODE, "", handler)
        loadingDialog!!.show()
    }

    /**
     * Rebuilds the whole photo strip from arrayImg, removing the add tile as well, so this is the
     * only place that keeps the tags and positions in step after a change.
     */
    private fun initPhotoList() {

        flex_photo.removeAllViews()

        for (i in 0 until arrayImg.size) {

            val item = LayoutInflater.from(this).inflate(R.layout.item_photo_add, null)

            item.findViewById<ImageView>(R.id.image_photo_delete).visibility = View.VISIBLE

            ImageUtil.getInstance().loadRoundCircleImage(this, item.findViewById(R.id.image_add), arrayImg[i].url)

            // The index is stored as the view tag and read back in the click handlers, and each
            // rebuild assigns the tags again from 0.
            item.findViewById<BGAImageView>(R.id.image_add).tag = i

            item.findViewById<BGAImageView>(R.id.image_add).setOnClickListener {
                val index = item.findViewById<BGAImageView>(R.id.image_add).tag.toString().toInt()
                imageBrower(index, strImg)
            }

            item.findViewById<ImageView>(R.id.image_photo_delete).tag = i

            item.findViewById<ImageView>(R.id.image_photo_delete).setOnClickListener {
                val index = item.findViewById<ImageView>(R.id.image_photo_delete).tag.toString().toInt()
                // The same position is removed from both parallel lists before the rebuild.
                // Without the rebuild, the later tiles would keep tags that are off by one.
                arrayImg.removeAt(index)
                strImg.removeAt(index)
                initPhotoList()
            }

            flex_photo.addView(item)
        }

        // At 9 photos no add tile is drawn. For example, 8 photos give 8 tiles plus the add tile.
        if (arrayImg.size < 9) {
            initPhoto()
        }

    }

    /**
     * Adds one add tile with the delete icon and the video time label hidden. Tapping it switches
     * imgType to 3, so the reply goes to the photo list.
     */
    private fun initPhoto() {

        val item = LayoutInflater.from(this).inflate(R.layout.item_photo_add, null)

        item.findViewById<BoldTextView>(R.id.text_video_time).visibility = View.GONE
        item.findViewById<ImageView>(R.id.image_photo_delete).visibility = View.GONE

        item.findViewById<BGAImageView>(R.id.image_add).setOnClickListener {
            imgType = 3
            dialogPhoto()
        }

        flex_photo.addView(item)
    }

    /**
     * 图片预览
     *
     * @param position
     * @param urls2
     */
    protected fun imageBrower(position: Int, urls2: java.util.ArrayList<String>) {
        // The preview gets the whole url list and the tapped index, so strImg must stay in the
        // same order as the drawn tiles.
        val intent = Intent(context, ImagePagerActivity::class.java)
        intent.putExtra("image_urls", urls2 as Serializable)
        intent.putExtra("image_index", position)
        startActivity(intent)
    }

    /**
     *
     * 拍照和相册选择Dialog
     *
     */
    private fun dialogPhoto() {
        // Builds the camera/gallery choice dialog. Both choices dismiss it after starting the
        // picker or asking for permissions, and the permission reply reopens the matching picker.
        val myView = layoutInflater.inflate(R.layout.dialog_photo, null)//dialog布局
        dialog_tips = AlertDialog.Builder(this).create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)//设置背景透明
        dialog_tips!!.show()
        dialog_tips!!.setContentView(myView)
        dialog_tips!!.setCanceledOnTouchOutside(true)//设置dialog以外屏幕可点击

        val wm = windowManager
        val d = wm.defaultDisplay // 获取屏幕宽、高用
        val params = dialog_tips!!.window!!.attributes //获取对话框当前的参数值
        // The window is set to screen width, and y is set to the screen height.
        params.width = d.width //对话框的宽度为屏幕宽度
        params.y = d.height //对话框在底部
        dialog_tips!!.window!!.attributes = params

        val cancel = dialog_tips!!.findViewById<MediumTextView>(R.id.text_cancel)
        cancel.setOnClickListener { dialog_tips!!.dismiss() }

        val photo = dialog_tips!!.findViewById<MediumTextView>(R.id.text_dialog_photo)
        photo.setOnClickListener {
            // Without camera permission, it asks for camera and storage permissions together.
            // onRequestPermissionsResult then opens the camera only if all three are granted.
            if (checkCameraPremission()) {
                // The camera result also comes back under CHOOSE_REQUEST, so a photo taken with
                // the camera is uploaded through the same path as gallery picks, for whatever
                // imgType is current.
                PictureSelector.create(this@RenZhengActivity).openCamera(PictureMimeType.ofImage()).compress(true).forResult(PictureConfig.CHOOSE_REQUEST)
            } else {
                ActivityCompat.requestPermissions(this@RenZhengActivity, arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), CustomPop.CAMERA_PERMISSION_CODE)
            }

            dialog_tips!!.dismiss()
        }

        val img = dialog_tips!!.findViewById<MediumTextView>(R.id.text_dialog_img)
        img.setOnClickListener {
            // Photo list mode allows several images up to the remaining room. For example, with 3
            // photos it allows 6. Logo and icon mode allows exactly one.
            if (checkPhotoPremission()) {
                if (imgType == 3) {
                    PictureSelector.create(this@RenZhengActivity)
                            .openGallery(PictureMimeType.ofImage())
                            .minSelectNum(1)
                            .maxSelectNum(9 - arrayImg.size)
                            .selectionMode(PictureConfig.MULTIPLE)
                            .isCamera(true)                  //显示拍照按钮
                            .previewImage(false)              // 是否可预览图片
                            .enableCrop(false)
                            .compress(true)
                            .glideOverride(160, 160)
                            .withAspectRatio(1, 1)   //比例裁剪
                            .rotateEnabled(false)
                            .forResult(PictureConfig.CHOOSE_REQUEST)
                } else {
                    PictureSelector.create(this@RenZhengActivity)
                            .openGallery(PictureMimeType.ofImage())
                            .minSelectNum(1)
                            .maxSelectNum(1)
                            .selectionMode(PictureConfig.SINGLE)
                            .isCamera(true)                  //显示拍照按钮
                            .previewImage(false)              // 是否可预览图片
                            .enableCrop(false)
                            .compress(true)
                            .glideOverride(160, 160)
                            .withAspectRatio(1, 1)   //比例裁剪
                            .rotateEnabled(false)
                            .forResult(PictureConfig.CHOOSE_REQUEST)
                }
            } else {
                // The storage permission reply is handled under PHOTO_PERMISSION_CODE, which
                // reopens the gallery with the same limits.
                ActivityCompat.requestPermissions(this@RenZhengActivity, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), CustomPop.PHOTO_PERMISSION_CODE)
            }
            dialog_tips!!.dismiss()
        }
    }

    /**
     * Picks up the flow that dialogPhoto stopped because permissions were missing. If any
     * requested permission is denied, or fewer results come back, nothing opens.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == CustomPop.CAMERA_PERMISSION_CODE) {
            // The camera request asked for three permissions, so all three results must be present
            // and granted.
            if (grantResults.size >= 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                PictureSelector.create(this@RenZhengActivity).openCamera(PictureMimeType.ofImage()).compress(true).forResult(PictureConfig.CHOOSE_REQUEST)
            }
        } else if (requestCode == CustomPop.PHOTO_PERMISSION_CODE) {
            // The gallery request asked for two storage permissions, and both must be granted. The
            // limits repeat the ones in dialogPhoto, using the current imgType and photo count.
            if (grantResults.size >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                if (imgType == 3) {
                    PictureSelector.create(this@RenZhengActivity)
                            .openGallery(PictureMimeType.ofImage())
                            .minSelectNum(1)
                            .maxSelectNum(9 - arrayImg.size)
                            .selectionMode(PictureConfig.MULTIPLE)
                            .isCamera(true)                  //显示拍照按钮
                            .previewImage(false)              // 是否可预览图片
                            .enableCrop(false)
                            .compress(true)
                            .glideOverride(160, 160)
                            .withAspectRatio(1, 1)   //比例裁剪
                            .rotateEnabled(false)
                            .forResult(PictureConfig.CHOOSE_REQUEST)
                } else {
                    PictureSelector.create(this@RenZhengActivity)
                            .openGallery(PictureMimeType.ofImage())
                            .minSelectNum(1)
                            .maxSelectNum(1)
                            .selectionMode(PictureConfig.SINGLE)
                            .isCamera(true)                  //显示拍照按钮
                            .previewImage(false)              // 是否可预览图片
                            .enableCrop(false)
                            .compress(true)
                            .glideOverride(160, 160)
                            .withAspectRatio(1, 1)   //比例裁剪
                            .rotateEnabled(false)
                            .forResult(PictureConfig.CHOOSE_REQUEST)
                }
            }
        }
    }

    /**
     * Handles two kinds of results: picked images to upload, and a location from MainMapActivity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            // 图片选择结果回调
            val selectList = PictureSelector.obtainMultipleResult(data)
            // Counts outstanding uploads. For example, with 3 selected images the third reply
            // brings it to 0 and dismisses the loading dialog, whether or not the earlier uploads
            // succeeded.
            var pending = selectList.size
            for (i in selectList.indices) {

                // Each selected image is uploaded separately with its own handler. The last reply
                // dismisses the loading dialog.
                loadingDialog!!.show()
                // Each compressPath is uploaded with the token, and the reply goes to this inline
                // handler instead of the activity's handler.
                HttpUtil.getInstance().postImageOneNoProgress(Config.UPLOAD_IMAGE_URL, selectList[i].compressPath, Share.getToken(this), "image/png", Config.UPLOAD_CODE, object : Handler() {
                    override fun handleMessage(msg: Message) {
                        super.handleMessage(msg)

                        val result = msg.obj as String
                        if (msg.what == Config.UPLOAD_CODE) {
                            pending--
                            if (pending <= 0) {
                                loadingDialog!!.dismiss()
                            }
                            val json = JSONObject(result)
                            val code = json.optInt("code")
                            if (code == 200) {
                                val data = json.optJSONObject("data")!!
                                // imgType is read when each reply arrives, not when the upload was
                                // sent.
                                if (imgType == 1) {
                                    logo = data.getInt("id")

                                    ImageUtil.getInstance().loadRoundCircleImage(this@RenZhengActivity, image_logo, data.getString("url"))
                                } else if (imgType == 2) {
                                    icon = data.getInt("id")
                                    ImageUtil.getInstance().loadRoundCircleImage(this@RenZhengActivity, image_icon, data.getString("url"))
                                } else {
                                    // strImg mirrors arrayImg for the photo preview
                                    strImg.add(data.getString("url"))
                                    val item = MessageInfo()
                                    item.id = data.getInt("id")
                                    item.url = data.getString("url")
                                    arrayImg.add(item)
                                    initPhotoList()
                                }
                            }
                        }
                    }
                })
            }
        }

        // Checked on the result code that MainMapActivity returns, regardless of requestCode. The
        // city is replaced, and the address field is overwritten with the picked
        // address.
        if (resultCode == 888) {
            // getStringExtra returns null for a missing extra, and calling toString on that null
            // gives the text "null" rather than an empty string.
            city = data!!.getStringExtra("city").toString()
            lat = data.getStringExtra("lat").toString()
            lon = data.getStringExtra("lon").toString()
            // This local value goes only into the address view. The address field keeps the
            // baseline until addInfo reads the view.
            val address = data.getStringExtra("address").toString()

            text_city_name.text = city
            edit_address.setText(address)
        }
    }
}
