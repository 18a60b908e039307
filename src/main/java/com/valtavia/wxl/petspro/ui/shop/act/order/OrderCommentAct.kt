/*
 * Screen where a user rates each product of an order, writes a remark and attaches up to six
 * images per product, then submits all ratings in one request. The product rows come from the
 * intent's "pList" extra and go into the adapter. Row clicks write commentType and commentRemark
 * onto the row items. The add-image callback stores the row in mSelectItem and opens a
 * camera/gallery dialog; if permission must first be asked, onRequestPermissionsResult launches
 * the picker. onActivityResult uploads each picked image and attaches the returned id to that row.
 * Submit validates through getCommentInfo, asks for confirmation, posts the JSON, and ProHandler
 * shows the result and navigates away.
 */
package com.valtavia.wxl.petspro.ui.shop.act.order

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.valtavia.library.utils.log.HHLog
import com.valtavia.library.weight.font.MediumTextView
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.base.Share
import com.valtavia.wxl.petspro.info.ImgResp
import com.valtavia.wxl.petspro.info.OrderCommentItem
import com.valtavia.wxl.petspro.pro.ProAct
import com.valtavia.wxl.petspro.ui.shop.adapter.order.OrderCommentAddAdapter
import com.valtavia.wxl.petspro.utils.bga.BGASortableNinePhotoLayout
import com.valtavia.wxl.petspro.utils.dialog.OrderCommentContentDialog
import com.valtavia.wxl.petspro.utils.dialog.TipsShopDialog
import com.wt.weiutils.utils.AppManager
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.weight.CustomPop
import java.lang.ref.WeakReference
import org.json.JSONArray
import org.json.JSONObject
import pub.devrel.easypermissions.EasyPermissions

class OrderCommentAct : ProAct() {
    /**
     * Camera/gallery chooser built fresh by each dialogPhoto call; every one of its three buttons
     * dismisses it.
     */
    var dialog_tips: Dialog? = null

    var mAdapter: OrderCommentAddAdapter? = null

    /**
     * Row whose add or preview callback fired last; the gallery limit is read from its imgList, so
     * it must be set before the picker is opened.
     */
    var mSelectItem: OrderCommentItem? = null

    private var mIndex = 0

    private val RC_CHOOSE_PHOTO = 1
    private val RC_PHOTO_PREVIEW = 2


    override fun initView() {
        setTitle("发布评价") //设置顶部标题

        // Builds the list hidden; initData reveals it later.
        initOrderRecyclerView()
    }

    override fun initListener() {
        // Submission is two-step: rows are validated first, and the request is only sent after the
        // confirmation dialog.
        findViewById<MediumTextView>(R.id.btn_submit).setOnClickListener(View.OnClickListener {
            val data = getCommentInfo()
            HHLog.w("评论信息：" + data)
            // A null result means some row still lacks a remark or a rating, so only a tip dialog
            // is shown and nothing is sent.
            if (data == null) {
                val helper = TipsShopDialog(getContext(), null)
                helper!!.show()
                helper.setTipsTitle("温馨提示")
                helper.setTips("您还有商品未发布评价信息，请发布后再提交。")
                return@OnClickListener
            }

            // Confirmation dialog warning that the ratings cannot be edited after submission.
            val helper =
                TipsShopDialog(getContext(), object : TipsShopDialog.OnClick {
                    override fun click(view: View?) {
                        // Only a click on the confirm button starts the submission. Any other
                        // click does nothing here.
                        if (view!!.id == R.id.tv_confirm) {
                            onSubmitCommentAction()
                        }
                    }

                })
            helper!!.show()
            helper.setTips("提交后不可修改，请确认内容后提交")
        })
    }

    override fun initData() {

        // Permission request runs before the list is revealed but does not wait for the user's
        // answer.
        getPermissions()
        // The list, hidden in initOrderRecyclerView, is scrolled to the top and made visible 200
        // ms later.
        findViewById<RecyclerView>(R.id.recyclerView).postDelayed(
            {
                findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
                findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
            },
            200
        )

    }

    /**
     * Requested together at start with request code 9999; onRequestPermissionsResult here reacts
     * only to the camera and photo codes, so this grant alone launches nothing.
     */
    private val permissionsGroups = arrayOf(
        Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    private fun getPermissions() {
        // Only asks when the inherited check reports that the group is not fully granted.
        if (!hasLocationAndContactsPermissions(*permissionsGroups)) {
            EasyPermissions.requestPermissions(
                this,
                "请求文件读写权限",
                9999,
                *permissionsGroups
            )
        }
    }

    /**
     * Position from the last add or preview callback; after uploads finish it is the position
     * redrawn. -1 until a callback runs.
     */
    var mSelectPosition = -1

    private fun initOrderRecyclerView() {
        findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
        findViewById<RecyclerView>(R.id.recyclerView).setLayoutManager(LinearLayoutManager(getContext()))
        this.mAdapter = OrderCommentAddAdapter(findViewById<RecyclerView>(R.id.recyclerView))
        findViewById<RecyclerView>(R.id.recyclerView).setAdapter(mAdapter)

        findViewById<RecyclerView>(R.id.recyclerView).setItemAnimator(DefaultItemAnimator()) //动画

        // productList builds a new list from the extras on each read, so the adapter's rows are
        // the single place where ratings, remarks and images accumulate.
        mAdapter!!.setData(this.productList as MutableList<OrderCommentItem?>?)

        // Each rating layout sets commentType to 1, 2 or 3 on the clicked row and refreshes only
        // that row with the "update-item" payload.
        mAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            val item: OrderCommentItem = mAdapter!!.data.get(position)
            if (view.id == R.id.good_layout) {
                //好评
                item.commentType = 1
                mAdapter!!.notifyItemChanged(position, "update-item")
            } else if (view.id == R.id.center_layout) {
                //中评
                item.commentType = 2
                mAdapter!!.notifyItemChanged(position, "update-item")
            } else if (view.id == R.id.bad_layout) {
                //差评
                item.commentType = 3
                mAdapter!!.notifyItemChanged(position, "update-item")
            } else if (view.id == R.id.comment_content) {
                //编辑评论信息
                val helper = OrderCommentContentDialog(getContext(), object : OrderCommentContentDialog.OnClick{
                    override fun click(msg: String?) {
                        item.commentRemark = msg
                        mAdapter!!.notifyItemChanged(position, "update-item")
                    }
                })
                helper!!.show()
                helper.setShowEditText(item.commentRemark)
            }
        }
        mAdapter!!.setOnChildItemClickListener(object : OrderCommentAddAdapter.IChildItemListener {
            override fun onAddImgClick(
                snplPhotos: BGASortableNinePhotoLayout,
                position: Int,
                item: OrderCommentItem
            ) {
                // Row and position are stored before the dialog opens, because the picker result
                // arrives later in onActivityResult with no link back to the row.
                mSelectItem = item
                mSelectPosition = position
                dialogPhoto()

            }

            override fun onPreViewClick(
                snplPhotos: BGASortableNinePhotoLayout, position: Int,
                item: OrderCommentItem) {
                // Also updated on preview, so a later upload targets the row from whichever
                // callback fired last.
                mSelectItem = item
                mSelectPosition = position
                val photoPickerPreviewIntent = BGAPhotoPreviewActivity.IntentBuilder(mContext)
                    .saveImgDir(null) // 保存图片的目录，如果传 null，则没有保存图片功能

                // One photo uses the single-photo preview; several open the gallery preview at the
                // tapped index.
                if (snplPhotos.getItemCount() == 1) {
                    //预览单张图片
                    photoPickerPreviewIntent.previewPhoto(snplPhotos.getData()[0])
                } else if (snplPhotos.getItemCount() > 1) {
                    //预览多张图片
                    photoPickerPreviewIntent.previewPhotos(snplPhotos.getData())
                        .currentPosition(position) // 当前预览图片的索引
                }

                startActivity(photoPickerPreviewIntent.build())
            }

        })
    }

    /**
     * Shows a full-width chooser offering camera, gallery or cancel. Both picker paths deliver
     * their result under PictureConfig.CHOOSE_REQUEST.
     */
    private fun dialogPhoto() {
        val inflater = layoutInflater

        val view: View = inflater.inflate(R.layout.dialog_photo, null)

        //对话框
        dialog_tips = AlertDialog.Builder(this).create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent) //背景透明处理
        dialog_tips!!.show()
        dialog_tips!!.setContentView(view)
        dialog_tips!!.setCanceledOnTouchOutside(true)
        val display = windowManager.defaultDisplay
        val p = dialog_tips!!.window!!.attributes //获取对话框当前的参数值
        // Width is set to the display width, and the y offset of the display height pushes the
        // window toward the bottom edge.
        p.width = display.width //宽度等于屏幕宽度
        p.y = display.height
        dialog_tips!!.getWindow()!!.setAttributes(p)

        dialog_tips!!.findViewById<com.wt.weiutils.assets.MediumTextView>(R.id.text_cancel)
            .setOnClickListener(View.OnClickListener {
                dialog_tips!!.dismiss() //关闭dialog
            })
        //打开相机
        dialog_tips!!.findViewById<com.wt.weiutils.assets.MediumTextView>(R.id.text_dialog_photo)
            .setOnClickListener(View.OnClickListener {
                // With permission the camera opens at once; otherwise three permissions are
                // requested, and onRequestPermissionsResult opens the camera only if all three are
                // granted.
                if (checkCameraPremission()) {
                    PictureSelector.create(this@OrderCommentAct)
                        .openCamera(PictureMimeType.ofImage())
                        .compress(true) // 是否压缩
                        .forResult(PictureConfig.CHOOSE_REQUEST) //结果回调onActivityResult code
                } else {
                    ActivityCompat.requestPermissions(
                        this@OrderCommentAct, arrayOf(
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ),
                        CustomPop.CAMERA_PERMISSION_CODE
                    )
                }
                // The dialog closes whichever branch ran, including while the permission prompt is
                // shown.
                dialog_tips!!.dismiss() //关闭dialog

            })
        //打开相册
        dialog_tips!!.findViewById<com.wt.weiutils.assets.MediumTextView>(R.id.text_dialog_img)
            .setOnClickListener(View.OnClickListener {

                // Without permission, the two storage permissions are requested, and the gallery
                // is reopened from onRequestPermissionsResult.
                if (checkPhotoPremission()) {

                    PictureSelector.create(this@OrderCommentAct)
                        .openGallery(PictureMimeType.ofImage())
                        .minSelectNum(1)
                        .maxSelectNum(6 - mSelectItem!!.imgList.size) //选择最大上传张数
                        .selectionMode(PictureConfig.MULTIPLE) // 单选模式 or 多选模式 PictureConfig.SINGLE PictureConfig.MULTIPLE
                        .previewImage(false) //是否可预览图片
                        .isCamera(true) // 是否显示拍照按钮
                        .enableCrop(false) // 是否裁剪
                        .compress(true) // 是否压缩
                        .glideOverride(160, 160) // 长宽设置
                        .withAspectRatio(1, 1) // 裁剪比例
                        .rotateEnabled(false) //是否可旋转图片
                        .forResult(PictureConfig.CHOOSE_REQUEST) //结果回调onActivityResult code
                } else {
                    ActivityCompat.requestPermissions(
                        this@OrderCommentAct,
                        arrayOf<String>(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ), CustomPop.PHOTO_PERMISSION_CODE
                    )
                }

                dialog_tips!!.dismiss() //关闭dialog
            })
    }

    /**
     * Relaunches the picker that a missing permission interrupted. The grant indices follow the
     * order of the request arrays in dialogPhoto. If any permission is denied, or the code is a
     * different one, nothing more happens.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == CustomPop.CAMERA_PERMISSION_CODE) {
            // Camera needs all three results (camera, read, write) granted.
            if (grantResults.size >= 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults.get(1) == PackageManager.PERMISSION_GRANTED && grantResults.get(
                    2
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                PictureSelector.create(this)
                    .openCamera(PictureMimeType.ofImage())
                    .compress(true) // 是否压缩
                    .forResult(PictureConfig.CHOOSE_REQUEST) //结果回调onActivityResult code
            }
        } else if (requestCode == CustomPop.PHOTO_PERMISSION_CODE) {
            // Gallery needs both storage results granted.
            if (grantResults.size >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults.get(1) == PackageManager.PERMISSION_GRANTED) {

                PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .minSelectNum(1)
                    .maxSelectNum(6 - mSelectItem!!.imgList.size) //选择最大上传张数
                    .selectionMode(PictureConfig.MULTIPLE) // 单选模式 or 多选模式 PictureConfig.SINGLE PictureConfig.MULTIPLE
                    .previewImage(false) //是否可预览图片
                    .isCamera(true) // 是否显示拍照按钮
                    .enableCrop(false) // 是否裁剪
                    .compress(true) // 是否压缩
                    .glideOverride(160, 160) // 长宽设置
                    .withAspectRatio(1, 1) // 裁剪比例
                    .rotateEnabled(false) // 裁剪是否可旋转图片
                    .forResult(PictureConfig.CHOOSE_REQUEST) //结果回调onActivityResult code

            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Camera and gallery results both arrive under CHOOSE_REQUEST; cancelled picks (non-OK
        // result) are ignored.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            // 图片选择结果回调
            // 例如 LocalMedia 里面返回三种path
            // 1.media.getPath(); 为原图path
            // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
            // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
            // 如果裁剪并压缩了，以取压缩路径为准，因为是先裁剪后压缩的
            val images = PictureSelector.obtainMultipleResult(data)
            // Row and position are copied into locals, so a tap on another row while uploads are
            // running does not redirect these results.
            val selectItem = mSelectItem
            val selectPosition = mSelectPosition
            // Each picked image goes up in its own request. The loading indicator is shown per
            // request and hidden by the last response to arrive, so responses can come back in any
            // order.
            var pending = images.size
            for (i in images.indices) {
                // showLoading is called once per image, while hideLoading runs only when the
                // pending count reaches zero.
                showLoading("");
                // compressPath is sent because both pickers are configured with compress(true).
                HttpUtil.getInstance().postImageOneNoProgress(
                    Config.UPLOAD_IMAGE_URL,
                    images[i].compressPath,
                    Share.getToken(this),
                    "image/png",
                    Config.UPLOAD_CODE,
                    object : Handler() {
                        override fun handleMessage(msg: Message) {
                            super.handleMessage(msg)
                            val json = msg.obj as String
                            // Only UPLOAD_CODE messages count down. For example, with 3 images
                            // pending goes 3, 2, 1, 0, and loading hides on the third reply,
                            // whatever order the replies arrive in.
                            if (msg.what == Config.UPLOAD_CODE) {
                                pending--
                                if (pending <= 0) {
                                    hideLoading()
                                }
                                val jsonObject = JSONObject(json)
                                // Any response without code 200 is skipped, so that image is not
                                // attached to the row.
                                if (jsonObject.optInt("code") == 200) {

                                    // The server's image id from data.id is what later goes into
                                    // imgarr on submission.
                                    val imgId = jsonObject.getJSONObject("data").getInt("id")

                                    val imgResp = ImgResp()
                                    imgResp.img_id = imgId
                                    imgResp.imgurl = images[i].compressPath
                                    // The returned server id and the local compressed path are
                                    // attached to the item captured when the picker result arrived.
                                    selectItem!!.addImgItem(imgResp)

                                    // Only the row captured with that item is redrawn.
                                    mAdapter!!.notifyItemChanged(selectPosition)

                                }
                            }
                        }
                    })
            }
        }
    }

    val orderId: Int
        //获取订单Id
        get() {
            // Falls back to 0 when the intent has no extras or no "orderId" key.
            val bundle = this.intent.extras ?: return 0
            return bundle.getInt("orderId", 0)
        }

    //获取 提交评论商品 信息
    val productList: ArrayList<OrderCommentItem>
        get() {
            // Empty when there are no extras or no "pList" entry; otherwise the serialized list is
            // cast and copied.
            val list = ArrayList<OrderCommentItem>()

            val bundle = this.intent.extras ?: return list

            val product = bundle.getSerializable("pList") ?: return list

            list.addAll(product as ArrayList<OrderCommentItem>)
            return list
        }

    //获取评论集合
    fun getCommentInfo(): JSONArray? {

        //获取所有评论信息
        val itemData = mAdapter!!.getData() //comment_data

        // Builds one object per row with product_id, content, imgarr and comment_type. The loop
        // stops at the first incomplete row and returns null. For example, with three rows where
        // the second has commentType 0, the result is null even though the first row is complete.
        // An empty adapter yields an empty array, not null.
        val array = JSONArray()

        var isAll = true

        for (item in itemData) {
            val data = JSONObject()
            data.put("product_id", item!!.pId) //商品id
            val content = item.commentRemark //评价内容
            val commentType = item.commentType //评论类型：好评1、中评2、差评3
            // A row is incomplete when its remark is empty or no rating was picked (commentType
            // still 0).
            if (content!!.isEmpty() || commentType == 0) {
                isAll = false
                break
            }
            data.put("content", content)
            data.put("imgarr", item.imgIds) // 图片id数组
            data.put("comment_type", commentType)
            array.put(data)
        }
        if (!isAll) {
            return null
        }
        return array
    }

    //提交评论
    fun onSubmitCommentAction() {
        // Loading stays up until ProHandler receives a reply.
        showLoading("");

        HHLog.e(">提交商品信息>>>>>>>>>>" + getCommentInfo())
        // Body carries the user id, token, order id and the rating array under "arrinfo".
        val json = JSONObject()
        json.put("uid", getUId())
        json.put("token", getToken())
        json.put("order_id", orderId)
        json.put("arrinfo", getCommentInfo())

        HttpUtil.getInstance()
            .postJson(Config.ORDER_COMMENT_ADD_URL, json.toString(), 123456,"", ProHandler(this))

    }

    override fun onDestroy() {
        super.onDestroy()
        onCancelRequest()
    }

    override fun getLayoutId(): Int = R.layout.act_order_comment


     /**
      * Runs on the main looper. It hides loading for any message, but acts only on what 123456
      * with response code 200. On success it shows a dialog that cannot be dismissed by back or
      * outside taps, so the user must pick a destination, and the activity finishes either way.
      */
     class ProHandler(act: OrderCommentAct) : Handler(Looper.getMainLooper()) {
        var mAct = act
        val weak: WeakReference<ProAct> = WeakReference<ProAct>(act)
        val a = weak.get()
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            mAct!!.hideLoading();
            if (msg.what == 123456) {
                val json = msg.obj as String
                HHLog.e("提交评论>>>>>>>>" + json)
                val obj = JSONObject(json)
                val code = obj.optInt("code")
                if (code == 200) {
                    val helper =
                        TipsShopDialog(mAct, object : TipsShopDialog.OnClick {
                            override fun click(view: View?) {
                                // tv_cancel is the button relabelled "返回订单详情". It finishes
                                // OrderDetailsAct through AppManager, then opens a new one with
                                // afterType 2 and this order id.
                                if (view!!.id == R.id.tv_cancel) {
                                    AppManager.getInstance()
                                        .finishActivity(OrderDetailsAct::class.java);
                                    val bundle = Bundle()
                                    bundle.putInt("afterType", 2)
                                    bundle.putInt("orderId", mAct!!.orderId);
                                    mAct!!.onIntent(OrderDetailsAct::class.java, bundle);

                                } else {
                                    // Confirm button ("查看评价") opens the rating list for this
                                    // order.
                                    val bundle = Bundle()
                                    bundle.putInt("orderId", mAct!!.orderId);
                                    mAct!!.onIntent(OrderCommentListAct::class.java, bundle);
                                }
                                mAct!!.finish()
                            }
                        })
                    helper.setCancelable(false)
                    helper.setCanceledOnTouchOutside(false)
                    helper!!.show()
                    helper.setTipsTitle("提交成功")
                    helper.setTips("感谢您的评价")
                    helper.setCancelText("返回订单详情")
                    helper.setConfirmText("查看评价")
                }
            }
        }
    }
}
