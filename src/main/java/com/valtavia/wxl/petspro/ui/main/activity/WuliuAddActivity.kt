/*
 * Screen that collects a post (type, city, start and end place, time, remark and up to nine
 * photos) and submits it to the server. initData places the first "add" tile. Tapping it opens
 * dialogPhoto, which leads to the camera or gallery, asking for permissions first when needed.
 * onActivityResult uploads each chosen file, appends it to arrayImg and strImg, and redraws the
 * tiles with initPhotoList. The city comes back from CityActivity1 as result code 333. The "提交"
 * title action runs onRightClick, which validates and then confirms before postAdd. Server replies
 * come back through handler, keyed by message what. arrayImg and strImg must stay index-aligned
 * because tiles, deletion and the viewer all use one shared index.
 */
package com.valtavia.wxl.petspro.ui.main.activity

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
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
import com.valtavia.wxl.petspro.ui.user.act.CityActivity1
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.base.ProActivity
import com.valtavia.wxl.petspro.base.Share
import com.valtavia.wxl.petspro.info.MessageInfo
import com.valtavia.wxl.petspro.ui.WebViewAct
import com.valtavia.wxl.petspro.ui.user.act.MyWuliuDetailActivity
import com.valtavia.wxl.petspro.utils.dialog.TipsDanDialog1
import com.valtavia.wxl.petspro.utils.dialog.TipsDialog
import com.wt.weiutils.assets.BoldTextView
import com.wt.weiutils.assets.MediumEditView
import com.wt.weiutils.assets.MediumTextView
import com.wt.weiutils.image.ImagePagerActivity
import com.wt.weiutils.time.DatePickDialog
import com.wt.weiutils.time.bean.DateType
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ImageUtil
import com.wt.weiutils.weight.CustomPop

import java.text.SimpleDateFormat

import org.json.JSONObject

class WuliuAddActivity: ProActivity() {
    /**
     * Photo-source dialog built fresh on every dialogPhoto call; its click listeners act on
     * whichever instance was assigned last.
     */
    var dialog_tips: Dialog?= null
    /**
     * Uploaded images in tile order, each holding the server id and url; its size drives the "n/9"
     * label and the remaining picker quota.
     */
    var arrayImg= ArrayList<MessageInfo>()
    /**
     * Post type sent as-is, 1 by default and for the text_xuqiu tab, 2 after text_gong is tapped.
     */
    var type=1
    /**
     * Stays empty until CityActivity1 returns a city; while empty, onRightClick refuses to submit.
     */
    var city=""
    var start_ad=""
    var end_ad=""
    /**
     * Filled by the start-time picker in "yyyy-MM-dd HH:mm" form; while empty, submission is
     * refused.
     */
    var date_time=""
    var remark=""
    /**
     * Comma-joined image ids, rebuilt from arrayImg on each submit attempt; it stays "" when there
     * are no photos.
     */
    var imgarr=""
    /**
     * Image urls parallel to arrayImg, handed to the image viewer so a tile's index opens the same
     * picture.
     */
    var strImg=ArrayList<String>()
    override fun initView() {

    }

    /**
     * Receives HttpUtil responses posted to getHandler(); msg.obj is the raw JSON body, and
     * msg.what is the code the request was sent with.
     */
    override fun handler(msg: Message) {
        val json= msg.obj as String
        when(msg.what){
            Config.WULIU_ADD_CODE->{
                getLoadingDialog()!!.dismiss()
                // Success is code 200, with the new record's id as an int in data; it is captured
                // so the dialog button can open that record.
                var obj= JSONObject(json)
                if(obj.optInt("code")==200){
                    val id= obj.optInt("data")
                    var dialog=TipsDialog(getContext(),object:TipsDialog.OnClick{
                        override fun click(v: View?) {
                            // tv_cancel is labelled "查看" and opens the new record's detail by
                            // the returned id. The other button just finishes.
                            if(v!!.id==R.id.tv_cancel){
                                var intent= Intent(this@WuliuAddActivity,MyWuliuDetailActivity::class.java)
                                intent.putExtra("id",id)
                                startActivity(intent)
                                finish()
                            }else{
                                finish()
                            }
                        }
                    })
                    dialog.show()
                    dialog.setTips("信息发布成功！")
                    dialog.setCancelText("查看")
                    dialog.setConfirmText("返回主页")
                }else{
                    // Any non-200 reply shows the server's msg, or "发布失败" when msg is absent, and
                    // leaves the form as it was for another try.
                    showToastShort(obj.optString("msg","发布失败"))
                }
            }
            // Reply to onLoadAuthInfoAction, which sends with what 66. The disclaimer text in
            // data.content is opened in WebViewAct under the title "免责声明".
            66->{
                getLoadingDialog()!!.dismiss()

                val obj = JSONObject(json)
                val data = obj.getJSONObject("data")
                val content =
                    data.getString("content")


                val bundle= Bundle()
                bundle.putString("content",content)
                bundle.putString("title","免责声明")
                onIntent(WebViewAct::class.java,bundle)
            }
        }
    }

    override fun setContentView(): Int {
       return R.layout.ui_add_wuliu
    }


    /**
     * Starts activity c and copies the bundle into the intent as extras only when one is given.
     */
    fun   onIntent( c:Class<*>,bundle:Bundle? ){
        var intent= Intent(this,c)
        if(bundle!=null){
            intent.putExtras(bundle)
        }
        startActivity(intent)
    }

    /**
     * Styles the title bar and adds its "提交" action, which is handled by onRightClick. Then it
     * appends the lone add tile, so the grid starts empty apart from it.
     */
    override fun initData() {
        getTitleBar()!!.setTitle("发布信息")
        setStatusBar(R.color.white)
        getTitleBar()!!.setBackgroundColor(Color.parseColor("#ffffff"))
        getTitleBar()!!.setRightTitle("提交")

        getTitleBar()!!.setRightColor(Color.parseColor("#15D3CF"))
        initPhoto()
    }


    override fun onResume() {
        super.onResume()

    }
    override fun initListener() {

        // The picker works to minute precision, and the chosen time is formatted with the same
        // pattern as its display. It is stored in date_time and shown in text_start_time.
        findViewById<RelativeLayout>(R.id.relative_start_time).setOnClickListener {

            val dateTimeYmd = DatePickDialog(this)
            dateTimeYmd.setTitle("开始时间")

            dateTimeYmd.setType(DateType.TYPE_YMDHM)
            dateTimeYmd.setMessageFormat("yyyy-MM-dd HH:mm")

            dateTimeYmd.setOnChangeLisener(null)

            dateTimeYmd.show()

            // The sure listener is attached after show(), but before the user can tap confirm, so
            // the first selection is still caught.
            dateTimeYmd.setOnSureLisener {
                val pattern = "yyyy-MM-dd HH:mm"
                val simpleDateFormat = SimpleDateFormat(pattern)
                date_time = simpleDateFormat.format(it)
                findViewById<MediumTextView>(R.id.text_start_time).setText(date_time)
                dateTimeYmd.dismiss()
            }
        }

        // The two tabs act as a toggle. The tapped one turns #15d3cf and the other turns black,
        // and type records the choice.
        findViewById<BoldTextView>(R.id.text_xuqiu).setOnClickListener {
            findViewById<BoldTextView>(R.id.text_xuqiu).setTextColor(Color.parseColor("#15d3cf"))
            findViewById<BoldTextView>(R.id.text_gong).setTextColor(Color.parseColor("#000000"))
            type=1
        }

        findViewById<BoldTextView>(R.id.text_gong).setOnClickListener {
            findViewById<BoldTextView>(R.id.text_gong).setTextColor(Color.parseColor("#15d3cf"))
            findViewById<BoldTextView>(R.id.text_xuqiu).setTextColor(Color.parseColor("#000000"))
            type=2
        }
        // Request code 333 is passed here, but onActivityResult reads the city when resultCode is
        // 333, not by request code.
        findViewById<RelativeLayout>(R.id.relative_city).setOnClickListener {
            val intent = Intent(this, CityActivity1::class.java)
            startActivityForResult(intent,333)
        }

    }

    /**
     * Fields and image ids are read before validation, so they are refreshed on every tap even
     * when a check fails. Checks run in the order city, start, end, time, and the first empty one
     * shows its toast and stops. Remark and photos are optional.
     */
    override fun onRightClick(v: View) {
        super.onRightClick(v)
        start_ad=findViewById<MediumEditView>(R.id.edit_start_ad).text.toString()
        end_ad=findViewById<MediumEditView>(R.id.edit_end_ad).text.toString()
        remark=findViewById<MediumEditView>(R.id.edit_remark).text.toString()
        imgarr=""
        // Example: arrayImg ids 12 and 15 give "12"; then "12,15". The first id is written bare so
        // no leading comma appears.
        for(i in 0 until arrayImg.size){
            if(imgarr==""){
                imgarr=arrayImg[i].id.toString()
            }else{
                imgarr+=  ","+arrayImg[i].id
            }
        }
        if(city==""){
            showToastShort("请选择城市")
            return
        }
        if(start_ad==""){
            showToastShort("请输入起始地")
            return
        }
        if(end_ad==""){
            showToastShort("请输入目的地")
            return
        }
        if(date_time==""){
            showToastShort("请选择预计时间")
            return
        }
        // button_cancel ("继续") sends the post. textMianze only fetches the disclaimer and leaves
        // this dialog's state unchanged.
        var dialog=TipsDanDialog1(getContext(),object:TipsDanDialog1.OnClick{
            override fun click(v: View?) {
                if(v!!.id==R.id.button_cancel){
                    postAdd()
                }else if(v.id==R.id.textMianze) {
                    onLoadAuthInfoAction()
                }
            }
        })
        dialog.show()
        dialog.setTips("我已查看并了解")
        dialog.setCancelText("继续")
        dialog.setTipsTitle("温馨提示")
    }

    /**
     * Posts id 4 to AUTH_INFO_URL with what 66 and shows the loading dialog, which handler
     * dismisses when the reply arrives.
     */
    fun onLoadAuthInfoAction() { //获取免责声明内容
        val params = JSONObject()
        params.put("id", 4)
        HttpUtil.getInstance().postJson(Config.AUTH_INFO_URL, params.toString(), 66, "", getHandler())
        getLoadingDialog()!!.show()
    }

    /**
     * Sends the values captured by the last onRightClick, plus the stored token. The reply is
     * handled in handler under WULIU_ADD_CODE, and the loading dialog stays up until then.
     */
    private fun postAdd() {
        val params = JSONObject()
        params.put("token", Share.getToken(this))
        params.put("type", type)
        params.put("city", city)
        params.put("start_ad", start_ad)
        params.put("end_ad", end_ad)
        params.put("date_time", date_time)
        params.put("remark", remark)
        params.put("imgarr", imgarr)
        HttpUtil.getInstance().postJson(Config.WULIU_ADD_URL, params.toString(),Config.WULIU_ADD_CODE, "", getHandler())
        getLoadingDialog()!!.show()
    }
    /**
     * Rebuilds the whole grid. It clears the flexbox, updates the "门店图集（n/9）" label and inflates
     * one tile per arrayImg entry with its delete icon shown. It appends the add tile only while
     * fewer than nine images exist, so at nine the add tile disappears.
     */
    private fun initPhotoList() {
        findViewById<FlexboxLayout>(R.id.flex_photo).removeAllViews()
        findViewById<MediumTextView>(R.id.text_count).text="门店图集（"+arrayImg.size+"/9）"
        for(i in 0 until (arrayImg.size)){
            val view = LayoutInflater.from(this).inflate(R.layout.item_photo_add, null)
            view.findViewById<ImageView>(R.id.image_photo_delete).visibility=View.VISIBLE
            ImageUtil.getInstance().loadRoundCircleImage(this, view.findViewById<BGAImageView>(R.id.image_add), arrayImg[i].url)
            // The tile's index is stored as a tag and read back on click, so the viewer opens
            // strImg at that position.
            view.findViewById<BGAImageView>(R.id.image_add).tag=i
            view.findViewById<BGAImageView>(R.id.image_add).setOnClickListener {
                imageBrower(view.findViewById<BGAImageView>(R.id.image_add).tag.toString().toInt(),strImg)
            }
            view.findViewById<ImageView>(R.id.image_photo_delete).tag=i
            // Removes the same index from both lists and then rebuilds everything, so the
            // remaining tiles get fresh tags matching their new positions.
            view.findViewById<ImageView>(R.id.image_photo_delete).setOnClickListener {
                var num= view.findViewById<ImageView>(R.id.image_photo_delete).tag.toString().toInt()
                arrayImg.removeAt(num)
                strImg.removeAt(num)
                initPhotoList()
            }
            findViewById<FlexboxLayout>(R.id.flex_photo).addView(view)
        }
        if(arrayImg.size<9){
            initPhoto()
        }
    }
    /**
     * The add tile reuses the photo item layout with the video-time label and delete icon hidden.
     * Tapping it opens the source dialog. It is appended after any photo tiles.
     */
    private fun initPhoto() {
        val view = LayoutInflater.from(this).inflate(R.layout.item_photo_add, null)
        view.findViewById<BoldTextView>(R.id.text_video_time).visibility=View.GONE
        view.findViewById<ImageView>(R.id.image_photo_delete).visibility=View.GONE
        view.findViewById<BGAImageView>(R.id.image_add).setOnClickListener {
            dialogPhoto()

        }
        findViewById<FlexboxLayout>(R.id.flex_photo).addView(view)
    }

    /**
     * Passes the url list as "image_urls" and the start position as "image_index" to
     * ImagePagerActivity.
     */
    protected fun imageBrower(position: Int, urls2: ArrayList<String>) {
        val intent = Intent(context, ImagePagerActivity::class.java)
        intent.putExtra("image_urls", urls2)
        intent.putExtra("image_index", position)
        startActivity(intent)
    }
    /**
     * The content view is set after show(). The window width is set to the screen width and its y
     * offset to the screen height. Tapping outside or "cancel" closes it.
     */
    private fun dialogPhoto() {
        val view = layoutInflater.inflate(R.layout.dialog_photo, null)
        dialog_tips = AlertDialog.Builder(this).create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips!!.show()
        dialog_tips!!.setContentView(view)
        dialog_tips!!.setCanceledOnTouchOutside(true)
        val display = windowManager.defaultDisplay
        val params = dialog_tips!!.window!!.attributes
        params.width = display.width
        params.y = display.height
        dialog_tips!!.window!!.attributes = params
        dialog_tips!!.findViewById<MediumTextView>(R.id.text_cancel).setOnClickListener {
            dialog_tips!!.dismiss()
        }
        // With permission, it opens the camera with compression. Without it, it requests camera
        // and storage permissions, and onRequestPermissionsResult opens the camera only if all
        // three are granted. The dialog closes either way.
        dialog_tips!!.findViewById<MediumTextView>(R.id.text_dialog_photo).setOnClickListener {
            if (checkCameraPremission()) {
                PictureSelector.create(this)
                    .openCamera(PictureMimeType.ofImage()).compress(true)
                    .forResult(PictureConfig.CHOOSE_REQUEST)
            } else {
                ActivityCompat.requestPermissions(
                    this,arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    CustomPop.CAMERA_PERMISSION_CODE
                )
            }
            dialog_tips!!.dismiss()
        }
        dialog_tips!!.findViewById<MediumTextView>(R.id.text_dialog_img).setOnClickListener {
            if (checkPhotoPremission()) {
                // The gallery quota is what remains of nine; for example, with 3 images uploaded,
                // up to 6 more can be picked, and at least 1.
                PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .minSelectNum(1)
                    .maxSelectNum(9-arrayImg.size)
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
                ActivityCompat.requestPermissions(
                    this,arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    CustomPop.PHOTO_PERMISSION_CODE
                )
            }
            dialog_tips!!.dismiss()
        }
    }

    /**
     * Resumes the camera or gallery action that was blocked, with the same options as dialogPhoto.
     * It runs only when every requested permission was granted. Any denial, or a shorter grant
     * array, does nothing.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == CustomPop.CAMERA_PERMISSION_CODE) {
            if (grantResults.size >= 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                PictureSelector.create(this)
                    .openCamera(PictureMimeType.ofImage()).compress(true)
                    .forResult(PictureConfig.CHOOSE_REQUEST);
            }
        } else if (requestCode == CustomPop.PHOTO_PERMISSION_CODE) {
            if (grantResults.size >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .minSelectNum(1)
                    .maxSelectNum(9-arrayImg.size)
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
     * Handles two separate results, the picker's chosen images and the city from CityActivity1.
     * They are told apart by different checks.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode ==PictureConfig.CHOOSE_REQUEST) {// 图片选择结果回调

            // compressPath is uploaded because both picker paths request compression.
            val mobileSelected = PictureSelector.obtainMultipleResult(data)
            // Each selected file is uploaded on its own. The loading dialog is shown per file and
            // dismissed after the last response, and each success rebuilds the tiles.
            var pending = mobileSelected.size
            for (i in 0 until mobileSelected.size) {
                getLoadingDialog()!!.show()
                HttpUtil.getInstance().postImageOneNoProgress(
                    Config.UPLOAD_IMAGE_URL,
                    mobileSelected[i].compressPath,
                    Share.getToken(this),
                    "image/png",
                    Config.UPLOAD_CODE,
                    object:Handler(){
                        override fun handleMessage(msg: Message) {
                            super.handleMessage(msg)
                            val json= msg.obj as String
                            when (msg.what) {
                                Config.UPLOAD_CODE -> {
                                    // The counter drops before the code is checked, so a failed
                                    // upload still counts toward closing the loading dialog.
                                    pending--
                                    if (pending <= 0) {
                                        getLoadingDialog()!!.dismiss()
                                    }
                                    var obj= JSONObject(json)
                                    if(obj.optInt("code")==200){
                                        val data1 =
                                            obj.optJSONObject("data")
                                        // The url goes to strImg and the id and url go to arrayImg
                                        // in one step, keeping the lists aligned. Images are
                                        // appended in the order responses arrive.
                                        strImg.add(data1!!.getString("url"))
                                        var model= MessageInfo()
                                        model.id=data1.getInt("id")
                                        model.url=data1.getString("url")
                                        this@WuliuAddActivity.arrayImg.add(model)
                                        initPhotoList()
                                    }
                                }
                            }
                        }
                    }
                )
            }
        }
        // The city name comes from the "city" extra and is shown in text_city_name; it is then
        // required by onRightClick.
        if(resultCode==333){
            city= data!!.getStringExtra("city")!!
            findViewById<MediumTextView>(R.id.text_city_name).text=city

        }
    }

}
