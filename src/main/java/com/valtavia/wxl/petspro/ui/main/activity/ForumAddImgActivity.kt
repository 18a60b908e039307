/*
 * Screen for composing a forum post with photos. A category is chosen from a list fetched from the
 * server, and the text is typed in. Photos are added from the camera or gallery, and each one is
 * uploaded as soon as it is picked. Its returned id and url are appended to arrayImg and strImg,
 * and the photo grid is rebuilt from those lists after every add or delete. Server replies for the
 * category list and for the submit come back through handler, keyed by request code.
 */
package com.valtavia.wxl.petspro.ui.main.activity

import android.Manifest
import android.app.Activity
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
import com.wt.weiutils.assets.MediumTextView
import com.wt.weiutils.assets.RegularEditView
import com.wt.weiutils.image.ImagePagerActivity
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ImageUtil
import com.wt.weiutils.weight.CustomPop

import java.io.Serializable
import java.util.ArrayList

import org.json.JSONObject

class ForumAddImgActivity: ProActivity() {
    /**
     * Dispatches on msg.what and casts msg.obj to String. Both branches dismiss the loading dialog
     * first and then check code 200. Any other code ends quietly, with no message to the user.
     */
    override fun handler(msg: Message) {
        val body=msg.obj as String
        when(msg.what){
            Config.FORUM_TYPE_CODE->{
                loadingDialog!!.dismiss()
                val json= JSONObject(body)
                if(json.optInt("code")==200) {
                    val data = json.optString("data")
                    // listType is replaced on every fetch. Picking an entry shows its title on the
                    // category row and stores its id in type, which the submit check reads.
                    listType = gson!!.fromJson(data,
                        object : TypeToken<ArrayList<MessageInfo>>() {

                        }.type
                    )
                    val dialog=TypeDialog(this,object: TypeDialog.OnClick{
                        override fun click(title: String, id: Int) {
                           findViewById<MediumTextView>(R.id.text_type_name).setText(title)
                            type=id
                        }
                    })
                    dialog.show()
                    dialog.setTipsTitle("请选择分类")
                    dialog.setDataList(listType)
                }
            }
            Config.FORUM_ADD_CODE->{
                loadingDialog!!.dismiss()
                val json= JSONObject(body)
                if(json.optInt("code")==200){
                    // data holds the new post's id as an int, and it is passed to
                    // ForumDetailActivity as the "id" extra.
                    val dataId=json.optInt("data")
                    // The tv_confirm view opens the new post using the id returned in data. Any
                    // other view just closes this screen.
                    val dialog=TipsDialog(getContext(),object: TipsDialog.OnClick {
                        override fun click(view: View?) {
                            if(view!!.getId()== R.id.tv_confirm){
                                val intent = Intent(this@ForumAddImgActivity, ForumDetailActivity::class.java)
                                intent.putExtra("id",dataId)
                                startActivity(intent)
                                finish()
                            }else{
                                finish()
                            }
                        }
                    })
                    dialog.show()
                    dialog.setCancelText("返回论坛首页")
                    dialog.setConfirmText("查看帖子")
                    dialog.setTips("发布成功！")
                }
            }
        }
    }

    override fun setContentView(): Int =R.layout.ui_add_forum
    override fun initData() {
        titleBar!!.setTitle("发布帖子")
        setStatusBar(R.color.white)
        // Adds the first add tile to the empty grid. After that, initPhotoList clears the grid and
        // re-adds the tile itself.
        initPhoto()

    }

    override fun onResume() {
        super.onResume()

    }

    override fun initListener() {
       // Submit reads the text and rebuilds imgarr from scratch on every tap, then checks that a
       // category is set and the text is non-empty. The text is not trimmed, so whitespace alone
       // passes, and no photo is required.
       findViewById<MediumTextView>(R.id.text_add_sure).setOnClickListener {
           content=findViewById<RegularEditView>(R.id.edit_content).text.toString()
           imgarr=""
           // Joins the ids in grid order: ids 12 and 7 give "12,7". An empty arrayImg leaves
           // imgarr as "".
           for(i in 0 until arrayImg.size) {
                if(imgarr=="") {
                    imgarr = arrayImg[i].id.toString()
                }else{
                    imgarr=imgarr+","+ arrayImg[i].id.toString()
                }
           }
           if(type==0){
               showToastShort("请选择分类")
               return@setOnClickListener
           }
           if(content==""){
               showToastShort("请输入内容")
               return@setOnClickListener
           }
           postAdd()
        }
       findViewById<RelativeLayout>(R.id.relative_forum_type).setOnClickListener {
           // The category list is fetched again on every tap. The picker opens only once the
           // FORUM_TYPE_CODE reply reaches handler.
           getType()
        }
    }

    /**
     * Sends the token with a fixed type of 2. The loading dialog is shown after the request is
     * queued and is dismissed in handler.
     */
    private fun getType(){
        val json= JSONObject()
        json.put("token", Share.getToken(this))
        json.put("type",2)
        HttpUtil.getInstance().postJson(Config.FORUM_TYPE_URL, json.toString(), Config.FORUM_TYPE_CODE, "", handler)
        loadingDialog!!.show()
    }

    /**
     * Sends the fields set by the submit listener. Nothing in this class changes video, so it goes
     * out as 0.
     */
    private fun postAdd(){
        val json= JSONObject()
        json.put("token", Share.getToken(this))
        json.put("type",type)
        json.put("imgarr",imgarr)
        json.put("content",content)
        json.put("video",video)
        HttpUtil.getInstance().postJson(Config.FORUM_ADD_URL, json.toString(), Config.FORUM_ADD_CODE, "", handler)
        loadingDialog!!.show()
    }

    /**
     * Clears the grid and inflates one tile per uploaded photo, each tagged with its index at
     * build time. Every change rebuilds the whole grid, so a tag always matches a position in both
     * arrayImg and strImg.
     */
    private fun initPhotoList(){
        findViewById<FlexboxLayout>(R.id.flex_photo).removeAllViews()
        for(i in 0 until arrayImg.size){
            val view=LayoutInflater.from(this).inflate(R.layout.item_photo_add,null)
            view.findViewById<ImageView>(R.id.image_photo_delete).visibility=View.VISIBLE
            ImageUtil.getInstance()
                .loadRoundCircleImage(
                    this@ForumAddImgActivity,
                    view.findViewById<BGAImageView>(R.id.image_add),
                    arrayImg[i].url
                )
            view.findViewById<BGAImageView>(R.id.image_add).tag=i
            view.findViewById<BGAImageView>(R.id.image_add).setOnClickListener {
                // Opens the full-screen viewer at the tapped tile's index over all of strImg.
                imageBrower(view.findViewById<BGAImageView>(R.id.image_add).tag.toString().toInt(), strImg)
            }
            view.findViewById<ImageView>(R.id.image_photo_delete).tag=i
            view.findViewById<ImageView>(R.id.image_photo_delete).setOnClickListener {
                val num=view.findViewById<ImageView>(R.id.image_photo_delete).tag.toString().toInt()
                // Removes the same index from both lists, which have to stay parallel for tags and
                // preview positions to line up. The grid is then rebuilt so every tag shifts to
                // its new index.
                arrayImg.removeAt(num)
                strImg.removeAt(num)
                initPhotoList()
            }
            findViewById<FlexboxLayout>(R.id.flex_photo).addView(view)
        }
        // The add tile is appended last, and only while fewer than nine photos are uploaded. With
        // nine, the grid holds photos only.
        if(arrayImg.size<9) {
            initPhoto()
        }
    }

    /**
     * Builds the add tile with the delete icon and video time hidden. Tapping it opens the
     * camera/gallery chooser.
     */
    private fun initPhoto(){
        val view=LayoutInflater.from(this).inflate(R.layout.item_photo_add,null)
        view.findViewById<BoldTextView>(R.id.text_video_time).visibility=View.GONE
        view.findViewById<ImageView>(R.id.image_photo_delete).visibility=View.GONE
        view.findViewById<BGAImageView>(R.id.image_add).setOnClickListener {
            dialogPhoto()
        }
        findViewById<FlexboxLayout>(R.id.flex_photo).addView(view)
    }

    override fun initView() {
    }


    /**
     * The url list is passed as a Serializable extra under "image_urls", with the starting
     * position under "image_index".
     */
    protected fun imageBrower(position: Int, urls2: ArrayList<String>) {
        val intent = Intent(context, ImagePagerActivity::class.java)
        intent.putExtra("image_urls", urls2 as Serializable)
        intent.putExtra("image_index", position)
        startActivity(intent)
    }

    /**
     * Holds the chooser dialog so its click listeners can dismiss it. Each call to dialogPhoto
     * replaces it with a new dialog.
     */
    var dialog_tips: Dialog? = null
    private fun dialogPhoto(){
        val inflater=layoutInflater
        val dialogView=inflater.inflate(R.layout.dialog_photo,null)

        dialog_tips=AlertDialog.Builder(this).create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips!!.show()
        // The custom view is set after show(), and the window is then stretched to the full
        // display width.
        dialog_tips!!.setContentView(dialogView)
        dialog_tips!!.setCanceledOnTouchOutside(true)
        val  windowManager = windowManager
        val  display = windowManager.defaultDisplay
        //达到全屏
        val lp = dialog_tips!!.window!!.attributes
        lp.width = display.width
        lp.y = display.height
        dialog_tips!!.window!!.attributes = lp

        dialog_tips!!.findViewById<MediumTextView>(R.id.text_cancel).setOnClickListener {
            dialog_tips!!.dismiss()
        }
        dialog_tips!!.findViewById<MediumTextView>(R.id.text_dialog_photo).setOnClickListener {
            // With permission, opens the camera with compression and result code CHOOSE_REQUEST.
            // Without it, asks for camera and storage access, and onRequestPermissionsResult
            // retries. The chooser closes in both cases.
            if (checkCameraPremission()) {
                PictureSelector.create(this).openCamera(PictureMimeType.ofImage())
                    .compress(true)
                    .forResult(PictureConfig.CHOOSE_REQUEST)
            } else {
                ActivityCompat.requestPermissions(
                    this, arrayOf(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ), CustomPop.CAMERA_PERMISSION_CODE
                )
            }
            dialog_tips!!.dismiss()
        }
        dialog_tips!!.findViewById<MediumTextView>(R.id.text_dialog_img).setOnClickListener {
            if (checkPhotoPremission()) {
                PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .minSelectNum(1)// 最小选择数量
                    .maxSelectNum(9-arrayImg.size)// 可选择总数
                    .previewImage(false)// 是否可预览图片
                    .selectionMode(PictureConfig.MULTIPLE)
                    .isCamera(true) // 是否显示拍照按钮
                    .enableCrop(false)// 是否裁剪
                    .compress(true) // 是否压缩
                    .glideOverride(160, 160) // int glide加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                    .withAspectRatio(1, 1) // int 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                    .rotateEnabled(false)//是否旋转
                    .forResult(PictureConfig.CHOOSE_REQUEST) //结果回调onActivityResult code
            } else {
                // Asks only for the two storage permissions; onRequestPermissionsResult opens the
                // gallery once both are granted.
                ActivityCompat.requestPermissions(
                    this, arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ), CustomPop.PHOTO_PERMISSION_CODE
                )
            }
            dialog_tips!!.dismiss()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Retries the camera or gallery only when every requested permission is granted. The size
        // checks cover an empty result, such as a cancelled prompt. A denial does nothing.
        if (requestCode == CustomPop.CAMERA_PERMISSION_CODE) {
            if (grantResults.size >= 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                PictureSelector.create(this).openCamera(PictureMimeType.ofImage())
                    .compress(true)
                    .forResult(PictureConfig.CHOOSE_REQUEST)
            }
        } else if (requestCode == CustomPop.PHOTO_PERMISSION_CODE) {
            if (grantResults.size >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .minSelectNum(1)// 最小选择数量
                    .maxSelectNum(9-arrayImg.size)// 可选择总数
                    .previewImage(false)// 是否可预览图片
                    .selectionMode(PictureConfig.MULTIPLE)
                    .isCamera(true) // 是否显示拍照按钮
                    .enableCrop(false)// 是否裁剪
                    .compress(true) // 是否压缩
                    .glideOverride(160, 160) // int glide加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                    .withAspectRatio(1, 1) // int 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                    .rotateEnabled(false)//是否旋转
                    .forResult(PictureConfig.CHOOSE_REQUEST) //结果回调onActivityResult code
            }
        }
    }

    /**
     * Camera and gallery both use CHOOSE_REQUEST, so one path handles both. Only RESULT_OK is
     * acted on, and each picked file's compressed path is uploaded.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                val imgSelect = PictureSelector.obtainMultipleResult(data)
                // Each picked file is uploaded as its own request, so photos are appended in the
                // order the responses arrive. The loading dialog is shown once per file and
                // dismissed once every response has arrived.
                var pending = imgSelect.size
                for(i in 0 until imgSelect.size) {
                    loadingDialog!!.show()
                    HttpUtil.getInstance().postImageOneNoProgress(
                        Config.UPLOAD_IMAGE_URL,
                        imgSelect[i].compressPath,
                        Share.getToken(this),
                        "image/png",
                        Config.UPLOAD_CODE,
                        object : Handler() {
                            override fun handleMessage(msg: Message) {
                                super.handleMessage(msg)
                                val body = msg.obj as String
                                if (msg.what == Config.UPLOAD_CODE) {
                                    // pending is counted down before the reply is parsed, so a
                                    // failed upload still counts toward dismissing the loading
                                    // dialog.
                                    pending--
                                    if (pending <= 0) {
                                        loadingDialog!!.dismiss()
                                    }
                                    val json = JSONObject(body)
                                    if (json.optInt("code") == 200) {
                                        val object1 = json.optJSONObject("data")
                                        // The url goes into strImg and the id and url into
                                        // arrayImg at the same moment, which keeps the two lists
                                        // parallel.
                                        strImg.add(object1!!.getString("url"))
                                        val info=MessageInfo()
                                        info.id=object1.getInt("id")
                                        info.url=object1.getString("url")
                                        arrayImg.add(info)
                                        initPhotoList()
                                    }
                                }
                            }
                        })
                }
            }


        }
    }

    /**
     * Category id from the picker. 0 means none chosen, and submit is blocked until it changes.
     */
    var type=0
    var video=0
    /**
     * Categories from the last fetch, handed to the picker dialog.
     */
    var listType= arrayListOf<MessageInfo>()
    var content=""
    /**
     * Comma-joined photo ids, rebuilt on every submit tap.
     */
    var imgarr=""
    /**
     * Photo urls in grid order, used by the image viewer.
     */
    var strImg=ArrayList<String>()
    /**
     * Uploaded photos with server id and url, in the order the upload replies arrived.
     */
    var arrayImg=ArrayList<MessageInfo>()

}
