/*
 * Lets the user apply for a refund on one order. Order id, product id, order status and refund
 * amount are read from the launching intent's extras each time they are needed. The user picks a
 * refund type from two fixed options and a reason from a list that is fetched from the server once
 * and then cached. The user can add a description and up to six proof images, and each image is
 * uploaded as soon as it is picked; its server id and url go into two lists that are kept at the
 * same indices. Submit needs a nonzero order id and a chosen reason, joins the image ids with
 * commas, posts the form, and on success shows a dialog that ends the screen.
 */
package com.valtavia.wxl.petspro.ui.shop.act.order

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Display
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import cn.bingoogolapple.photopicker.widget.BGAImageView

import com.google.android.flexbox.FlexboxLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.valtavia.library.utils.dialog.PhotoDialog
import com.valtavia.library.weight.font.MediumEditView
import com.valtavia.library.weight.font.MediumTextView
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.base.Share
import com.valtavia.wxl.petspro.info.BrandResp
import com.valtavia.wxl.petspro.info.MessageInfo
import com.valtavia.wxl.petspro.pro.IRequestCallback
import com.valtavia.wxl.petspro.pro.ProAct
import com.valtavia.wxl.petspro.utils.dialog.TipsShopDialog
import com.wt.weiutils.assets.BoldTextView
import com.wt.weiutils.image.ImagePagerActivity
import com.wt.weiutils.pickerview.builder.OptionsPickerBuilder
import com.wt.weiutils.pickerview.view.OptionsPickerView
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ImageUtil
import com.wt.weiutils.weight.CustomPop

import org.json.JSONObject

/**
 *  订单退款申请页
 */
class OrderRefundApplyAct : ProAct() {
    /**
     * Set to a new AlertDialog on every dialogPhoto call, so it only refers to the most recent
     * photo-source dialog.
     */
    var dialog_tips: Dialog? = null
    var mPhotoDialog: PhotoDialog? = null

    /**
     * Holds the refund reasons returned by onLoadRefundWhyAction, not the two refund types. It
     * stays null until the reason row is first tapped, and an empty list means the reasons still
     * have to be fetched.
     */
    var mRefundTypeList:ArrayList<BrandResp>? = null

    private val permissionsGroup = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE)
    private val RC_CHOOSE_PHOTO = 1
    private val RC_PHOTO_PREVIEW = 2

    override fun getLayoutId(): Int {
        return R.layout.act_order_refund_apply
    }

    /**
     * Adds the first add-photo tile, so the image strip is never empty when the screen opens.
     */
    override fun initView() {
        setTitle("申请退款")
        initPhoto()
    }

    override fun initListener() {
        findViewById<RelativeLayout>(R.id.type_layout).setOnClickListener {
            // An orderStatus extra of 2 blocks the type picker, so mRefundType keeps its default
            // of 1.
            if(getOrderStatus() == 2){
                showToast("待发货订单只能选择仅退款")
                return@setOnClickListener
            }
            showRefundTypeDialog()//退款类型
        }
        findViewById<RelativeLayout>(R.id.why_layout).setOnClickListener {
            if(mRefundTypeList == null){
                mRefundTypeList = ArrayList()
            }

            // The first tap creates an empty cache and loads the reasons. Later taps reuse the
            // cache. If the server returned no reasons, the cache stays empty and every tap
            // fetches again.
            if(mRefundTypeList!!.size == 0){
                onLoadRefundWhyAction()//退款原因
            }else{
                showRefundWhyDialog(mRefundTypeList!!)
            }
        }

        //提交申请
        findViewById<MediumTextView>(R.id.text_submit_apply).setOnClickListener {
            // 0 is what getOrderId returns when there are no extras or no "orderId" key.
            if(getOrderId() == 0){
                showToast("订单有误")
                return@setOnClickListener
            }

            // mRefundId starts at -1, and only a choice in the reason picker changes it.
            if(mRefundId == -1){
                showToast("请选择退款原因")
                return@setOnClickListener
            }

            //拼接图片id串
            mSelectImgIds = ""
            // The string is reset first so a repeated submit does not append to the old one. For
            // example, ids 12, 7 and 30 give "12,7,30", and no images give "".
            for(i in 0 until arrayImg.size){
                mSelectImgIds = if(mSelectImgIds == "") arrayImg[i].id.toString()
                else "${mSelectImgIds},${arrayImg[i].id}"
            }

            onApplyAction()
        }


        //退款描述 键盘滑动的事件监听
        findViewById<MediumEditView>(R.id.edit_remark).setOnTouchListener { v, event ->
            if (v.id == R.id.edit_remark && canVerticalScroll(findViewById<MediumEditView>(R.id.edit_remark))) {
                // While the remark text can scroll, the parent is told not to take the touch, so a
                // drag scrolls the text instead of the page. It is released on ACTION_UP, and
                // returning false lets the EditText still handle the event itself.
                v.parent.requestDisallowInterceptTouchEvent(true)
            }
            when (event.action) {
                MotionEvent.ACTION_UP -> v.parent.requestDisallowInterceptTouchEvent(false)
            }
            false
        }
    }


    /**
     *  退款描述的键盘滑动事件
     */
    fun canVerticalScroll(editText: EditText): Boolean {
        val scrollY: Int = editText.getScrollY()
        // Scroll range is the text layout height minus the visible content height, which is the
        // view height less the compound top and bottom padding. For example, layout 600, view 300
        // and padding 20+20 give a visible height of 260 and a range of 340.
        val scrollRange: Int = editText.getLayout().getHeight() - (editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom())
        // A range of exactly 0 gives false. Otherwise the result is true when scrolled down, or
        // when scrollY is below range-1. With range 340 and scrollY 0 that is 0 < 339, so true.
        // For shorter text with a negative range, 0 is never below range-1, so false.
        return if (scrollRange === 0) false else if (scrollY > 0 || scrollY < scrollRange - 1) true else false
    }

    override fun initData() {
        // The Double is formatted with its default toString, so 25.0 shows as "¥25.0".
        findViewById<MediumTextView>(R.id.text_refund_price).setText("¥${getRefundPrice()}")
    }

    /**
     *  获取 订单的状态
     */
    fun getOrderStatus() : Int{
        // Each of these getters reads the intent extras again on every call. Missing extras or a
        // missing key give 0 (0.0 for the price).
        val bundle = intent.extras
        if(bundle == null){
            return 0
        }
        return bundle.getInt("orderStatus",0)
    }

    /**
     *  获取 productId 的值
     */
    fun getPId() : Int{
        val bundle = intent.extras
        if(bundle == null){
            return 0
        }
        return bundle.getInt("pId",0)
    }

    /**
     *  获取 订单的id
     */
    fun getOrderId() : Int{
        val bundle = intent.extras
        if(bundle == null){
            return 0
        }
        return bundle.getInt("orderId",0)
    }

    /**
     *  获取 退款金额的值
     */
    fun getRefundPrice() : Double{
        val bundle = intent.extras
        if(bundle == null){
            return 0.0
        }
        return bundle.getDouble("refundPrice",0.0)
    }

    /**
     *  获取 退款描述
     */
    fun getEditRefunRemark() : String{
        // Trimmed, so a description of only spaces is sent as an empty "content".
        return findViewById<MediumEditView>(R.id.edit_remark).text.toString().trim()
    }

    // 已上传图片的id串，以逗号分隔
    var mSelectImgIds = ""
    //1仅退款,2退货退款
    var mRefundType = 1
    //退款原因ID
    var mRefundId = -1


    /**
     * @msg 退款类型dialog
     */
    private fun showRefundTypeDialog() {
        // The ids 1 and 2 are the values stored in mRefundType and sent as apply_type.
        val list : ArrayList<BrandResp> = ArrayList()
        list.add(BrandResp().apply {
            id = 1
            title = "仅退款"
        })
        list.add(BrandResp().apply {
            id = 2
            title = "退货退款"
        })

        // 条件选择器初始化
        val pvOptions: OptionsPickerView<BrandResp> = OptionsPickerBuilder(getContext()) { options1, option2, options3, v ->
            if(list.size > 0){
                // options1 is the index of the chosen row. Its id goes into mRefundType and its
                // title replaces the type label.
                mRefundType = list[options1].id!!
                findViewById<MediumTextView>(R.id.text_refund_type).setText(list[options1].title)
            }
        }.setTitleText("")
            .setSubmitColor(ContextCompat.getColor(getContext(), R.color.theme))
            .setCancelColor(ContextCompat.getColor(getContext(), R.color.edit_hint))
            .setDividerColor(ContextCompat.getColor(getContext(), R.color.line))
            .setTextColorCenter(ContextCompat.getColor(getContext(), R.color.theme)) //设置选中项文字颜色
            .setContentTextSize(20)
            .build()
        // Cast to the nullable element type that setPicker takes.
        pvOptions.setPicker(list as List<BrandResp?>?)
        pvOptions.show()
    }

    /**
     * @msg 显示退款原因dialog
     */
    private fun showRefundWhyDialog(whyList:List<BrandResp>?) {
        // A null or empty list shows a toast instead of an empty picker. This also happens after a
        // fetch that returned no reasons.
        if(whyList == null || whyList!!.size == 0){
            showToast("退款原因有误")
            return
        }
        // 条件选择器初始化
        val pvOptions: OptionsPickerView<BrandResp> = OptionsPickerBuilder(getContext()) { options1, option2, options3, v ->
            if(whyList.size > 0){
                // This is the only place mRefundId stops being -1, which lets submit go ahead.
                mRefundId = whyList[options1].id!!
                findViewById<MediumTextView>(R.id.text_refund_why).setText(whyList[options1].title)
            }
        }.setTitleText("")
            .setSubmitColor(ContextCompat.getColor(getContext(), R.color.theme))
            .setCancelColor(ContextCompat.getColor(getContext(), R.color.edit_hint))
            .setDividerColor(ContextCompat.getColor(getContext(), R.color.line))
            .setTextColorCenter(ContextCompat.getColor(getContext(), R.color.theme)) //设置选中项文字颜色
            .setContentTextSize(20)
            .build()
        pvOptions.setPicker(whyList as List<BrandResp?>?)
        pvOptions.show()
    }

    /**
     *  加载退款原因的列表
     */
    private fun onLoadRefundWhyAction(){
        // The loading indicator shown here is hidden in onRequestFinish.
        showLoading("")
        val map: MutableMap<String, String> = HashMap()
        map["uid"] = getUId().toString()
        map["token"] = getToken()

        onRequestAction(Config.ORDER_REFUND_WHY_URL, getRequestBody(map),
            object : IRequestCallback {
                override fun onRequestSuccess(msg: String, response: String) {
                    val jsonObjects = JSONObject(response)
                    // The reasons are read from the "data" field of the response as a JSON array
                    // string. org.json's getString throws if "data" is absent.
                    val dataStr = jsonObjects.getString("data")

                    val gson = Gson()
                    //解析退款原因列表
                    val refundWhyData : ArrayList<BrandResp>? = gson.fromJson<List<BrandResp>>(dataStr, object : TypeToken<List<BrandResp>>() {}.type) as ArrayList<BrandResp>?

                    var list:ArrayList<BrandResp> = refundWhyData ?: ArrayList()

                    // Cleared and refilled in place, so the cache holds only the latest reasons
                    // before the picker opens.
                    mRefundTypeList!!.clear()
                    mRefundTypeList!!.addAll(list)

                    showRefundWhyDialog(mRefundTypeList!!)
                }

                override fun onRequestFinish() {
                    hideLoading()
                }

                override fun onRequestError(msg: String) {
                }
            })
    }


    /**
     *  提交退款申请
     */
    private fun onApplyAction(){
        // Checked again here even though the submit click already checks it.
        if(getOrderId() == 0){
            showToast("订单信息有误")
            return
        }

        showLoading("")
        val map: MutableMap<String, String> = HashMap()
        map["uid"] = getUId().toString()
        map["token"] = getToken()
        // 1 means refund only and 2 means return and refund, as chosen in showRefundTypeDialog.
        map["apply_type"] = mRefundType.toString()
        map["order_id"] = getOrderId().toString()
        map["reason_id"] = mRefundId.toString()
        map["content"] = getEditRefunRemark()
        map["product_id"] = getPId().toString()

        // Sent as the Double's string form, for example "25.0".
        map["refund_price"] = getRefundPrice().toString()
        // The comma-joined image ids built in the submit click. It is empty when no image was
        // uploaded.
        map["imgarr"] = mSelectImgIds

        onRequestAction(Config.ORDER_REFUND_APPLY_URL, getRequestBody(map),
            object : IRequestCallback {
                override fun onRequestSuccess(msg: String, response: String) {
                    // Both buttons of the success dialog run this same callback. The view that was
                    // clicked decides whether the details screen opens.
                    val dialog = TipsShopDialog(getContext(), object : TipsShopDialog.OnClick {
                        override fun click(view: View?) {
                            closeActivity(OrderRefundDetailsAct::class.java)

                            // Only the tv_confirm button opens OrderRefundDetailsAct with orderId
                            // and pId. Both buttons finish this screen 500 ms later.
                            if (view!!.id == R.id.tv_confirm) {
                                val bundle = Bundle()
                                bundle.putInt("orderId",getOrderId())
                                bundle.putInt("pId",getPId())
                                onIntent(OrderRefundDetailsAct::class.java,bundle)
                            }
                            Handler().postDelayed({
                                finish()
                            },500)
                        }
                    })
                    // The dialog cannot be dismissed by back or an outside tap, so the user must
                    // press one of its two buttons to leave.
                    dialog.setCancelable(false)
                    dialog.setCanceledOnTouchOutside(false)
                    dialog.show()
                    // Title, message and button texts are set after show().
                    dialog.setTipsTitle("提交成功")
                    dialog.setTips("我们会尽快处理您的退款申请")
                    dialog.setCancelText("返回订单详情")
                    dialog.setConfirmText("查看退款申请")
                }

                override fun onRequestFinish() {
                    hideLoading()
                }

                override fun onRequestError(msg: String) {
                }
            })
    }

    //上传图片的list
    var arrayImg: ArrayList<MessageInfo> = ArrayList()
    /**
     * Holds the image urls in the same order as arrayImg, so index i in both lists is the same
     * upload. Both lists are added to and removed from together, and this one is passed to the
     * image viewer.
     */
    var strImg: ArrayList<String> = ArrayList()
    // 正在上传、尚未返回的图片数量
    private var mUploadingCount = 0

    private fun initPhotoList() {
        // The whole strip is rebuilt from arrayImg on every change. Each tile's tag is its current
        // index, so rebuilding after a delete keeps the tags matching the list positions.
        findViewById<FlexboxLayout>(R.id.flex_photo).removeAllViews()
        findViewById<MediumTextView>(R.id.text_img_count).setText("上传凭证（${arrayImg.size}/6）")
        for (i in arrayImg.indices) {
            val view = LayoutInflater.from(this).inflate(R.layout.item_photo_add, null)
            view.findViewById<ImageView>(R.id.image_photo_delete).setVisibility(View.VISIBLE)
            ImageUtil.getInstance().loadRoundCircleImage(this, view.findViewById<BGAImageView>(R.id.image_add), arrayImg[i].url)
            view.findViewById<BGAImageView>(R.id.image_add).setTag(i)
            view.findViewById<BGAImageView>(R.id.image_add).setOnClickListener {
                // The position comes from the tag set during the last rebuild.
                val position = Integer.parseInt(view.findViewById<BGAImageView>(R.id.image_add).getTag().toString())
                imageBrower(position, strImg)
            }
            view.findViewById<ImageView>(R.id.image_photo_delete).setTag(i)
            view.findViewById<ImageView>(R.id.image_photo_delete).setOnClickListener {
                val position = Integer.parseInt(view.findViewById<ImageView>(R.id.image_photo_delete).getTag().toString())
                // The same index is removed from both lists, and the strip is rebuilt so later
                // tiles get new tags.
                arrayImg.removeAt(position)
                strImg.removeAt(position)
                initPhotoList()
            }
            findViewById<FlexboxLayout>(R.id.flex_photo).addView(view)
        }
        // The add tile is appended only below six images. With exactly 6 uploaded there is no add
        // tile.
        if (arrayImg.size < 6) {
            initPhoto()
        }
    }
    private fun initPhoto() {
        val view = LayoutInflater.from(this).inflate(R.layout.item_photo_add, null)
        // On the add tile, the video time label and the delete icon are hidden.
        view.findViewById<BoldTextView>(R.id.text_video_time).setVisibility(View.GONE)
        view.findViewById<ImageView>(R.id.image_photo_delete).setVisibility(View.GONE)
        view.findViewById<BGAImageView>(R.id.image_add).setOnClickListener { dialogPhoto() }
        findViewById<FlexboxLayout>(R.id.flex_photo).addView(view)
    }
    protected fun imageBrower(position: Int, urls2: ArrayList<String>) {
        // The viewer gets the full url list plus the index to start at.
        val intent = Intent(getContext(), ImagePagerActivity::class.java)
        intent.putExtra("image_urls", urls2)
        intent.putExtra("image_index", position)
        startActivity(intent)
    }


    private fun dialogPhoto(){
        val factory = layoutInflater
        val view: View = factory.inflate(R.layout.dialog_photo, null)
        dialog_tips = AlertDialog.Builder(this).create()
        dialog_tips!!.getWindow()!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips!!.show()
        dialog_tips!!.setContentView(view)
        dialog_tips!!.setCanceledOnTouchOutside(true)
        val display: Display = getWindowManager().getDefaultDisplay()
        val m = dialog_tips!!.getWindow()!!.getAttributes()
        // The dialog window is given the full display width, and its y offset is set to the
        // display height.
        m!!.width = display.getWidth() *1 // 设置宽度
        m!!.y = display.getHeight() // 设置纵向位置
        dialog_tips!!.getWindow()!!.setAttributes(m)

        //photo
        dialog_tips!!.findViewById<com.wt.weiutils.assets.MediumTextView>(R.id.text_cancel).setOnClickListener {
            dialog_tips!!.dismiss()
        }
        dialog_tips!!.findViewById<com.wt.weiutils.assets.MediumTextView>(R.id.text_dialog_photo).setOnClickListener {
            // If camera permission is missing, the permissions are requested, and the camera opens
            // from onRequestPermissionsResult if all of them are granted.
            if (checkCameraPremission()) {
                PictureSelector.create(this)
                    .openCamera(PictureMimeType.ofImage())
                    .compress(true)
                    .forResult(PictureConfig.CHOOSE_REQUEST)
            } else {
                ActivityCompat.requestPermissions(this,
                    arrayOf<String>(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    CustomPop.CAMERA_PERMISSION_CODE)
            }
            dialog_tips!!.dismiss()
        }
        dialog_tips!!.findViewById<com.wt.weiutils.assets.MediumTextView>(R.id.text_dialog_img).setOnClickListener {
            // Free slots are 6 minus uploaded images minus uploads still running. For example, 3
            // done and 2 in flight leave 1. With no slots left, the dialog just closes.
            if (6 - arrayImg.size - mUploadingCount <= 0) {
                dialog_tips!!.dismiss()
                return@setOnClickListener
            }
            if (checkPhotoPremission()) {
                PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .minSelectNum(1) // 最小选择数量
                    .maxSelectNum(6-arrayImg.size-mUploadingCount) // 最大图片选择数量
                    .previewImage(false)// 是否可预览图片 true or false
                    .selectionMode(PictureConfig.MULTIPLE)
                    .isCamera(true)//是否显示拍照按钮
                    .enableCrop(false)// 是否裁剪 true or false
                    .compress(true)// 是否压缩 true or false
                    .glideOverride(160, 160)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                    .withAspectRatio(1, 1)// int 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                    .rotateEnabled(false)
                    .forResult(PictureConfig.CHOOSE_REQUEST)
            } else {
                // The gallery opens later from onRequestPermissionsResult under
                // PHOTO_PERMISSION_CODE.
                ActivityCompat.requestPermissions(this,
                    arrayOf<String>(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    CustomPop.PHOTO_PERMISSION_CODE)
            }
            dialog_tips!!.dismiss()
        }
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == CustomPop.CAMERA_PERMISSION_CODE) {
            // The camera request asked for three permissions, and all three results must be
            // granted, checked by position.
            if (grantResults.size >= 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                PictureSelector.create(this)
                    .openCamera(PictureMimeType.ofImage())
                    .compress(true)
                    .forResult(PictureConfig.CHOOSE_REQUEST)
            }
        } else if (requestCode == CustomPop.PHOTO_PERMISSION_CODE) {
            // The free-slot count is worked out again because uploads may have finished while the
            // permission prompt was open. With no slot left, the gallery does not open.
            if (grantResults.size >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && 6 - arrayImg.size - mUploadingCount > 0) {
                PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .minSelectNum(1) // 最小选择数量
                    .maxSelectNum(6-arrayImg.size-mUploadingCount) // 最大图片选择数量
                    .previewImage(false)// 是否可预览图片 true or false
                    .selectionMode(PictureConfig.MULTIPLE)
                    .isCamera(true)//是否显示拍照按钮
                    .enableCrop(false)// 是否裁剪 true or false
                    .compress(true)// 是否压缩 true or false
                    .glideOverride(160, 160)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                    .withAspectRatio(1, 1)// int 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                    .rotateEnabled(false)
                    .forResult(PictureConfig.CHOOSE_REQUEST)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Camera and gallery both return under CHOOSE_REQUEST, so both kinds of picks are handled
        // here.
        if (resultCode == Activity.RESULT_OK && requestCode === PictureConfig.CHOOSE_REQUEST) {
            val list: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
            for (i in list.indices) {
                showLoading("")
                // One upload is started per picked file, and the counter is raised before the
                // request so the gallery limit counts it at once.
                mUploadingCount++
                HttpUtil.getInstance()
                    .postImageOneNoProgress(Config.UPLOAD_IMAGE_URL, list[i].getCompressPath(), Share.getToken(this), "image/png", Config.UPLOAD_CODE, object : Handler() {
                        override fun handleMessage(msg: Message) {
                            super.handleMessage(msg)
                            // Every reply lowers the count, whatever its result.
                            if (mUploadingCount > 0) mUploadingCount--
                            val json = msg.obj as String
                            if (msg.what == Config.UPLOAD_CODE) {
                                // The indicator is hidden once every upload has replied, even
                                // when the code is not 200. A failed upload is dropped without
                                // adding anything.
                                if (mUploadingCount == 0) hideLoading()
                                val jsonObject = JSONObject(json)
                                // On code 200, the id and url from "data" are added to both lists
                                // in the same step so their indices stay aligned, and then the
                                // strip is rebuilt.
                                if (jsonObject.optInt("code") == 200) {
                                    val dataObj = jsonObject.optJSONObject("data")
                                    strImg.add(dataObj.getString("url"))
                                    val image = MessageInfo()
                                    image.id = dataObj.getInt("id")
                                    image.url = dataObj.getString("url")
                                    arrayImg.add(image)
                                    initPhotoList()
                                }
                            }
                        }
                    })
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Runs on every destroy, including the one after the delayed finish() that follows a
        // successful submit.
        onCancelRequest()
    }
}
