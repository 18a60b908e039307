/*
 * Shows one product's details screen. It reads the product id from the launching Intent extras and
 * posts it, with the user's uid and token, to the details endpoint. From the response it fills a
 * banner, title and stock, an HTML description WebView, a one-item comment preview, the favourite
 * icon and the cart badge. The loaded details, stock count and product type are kept in fields
 * that the click handlers read later, and most actions send a user without a token to the login
 * screen first. Favourite and add-to-cart post their own requests and update the icon and badge,
 * and coming back from the cart screen reloads the whole page.
 */
package com.valtavia.wxl.petspro.ui.shop.act

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity

import com.example.weblibrary.Bean.WebProphetMessage
import com.example.weblibrary.Manager.VP53Manager
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valtavia.library.utils.image.ImageUtil
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.base.Share
import com.valtavia.wxl.petspro.info.CommentResp
import com.valtavia.wxl.petspro.info.ImgResp
import com.valtavia.wxl.petspro.info.ProductDetailsResp
import com.valtavia.wxl.petspro.info.ShareContent
import com.valtavia.wxl.petspro.pro.BaseSDPath
import com.valtavia.wxl.petspro.pro.IRequestCallback
import com.valtavia.wxl.petspro.pro.ProAct
import com.valtavia.wxl.petspro.ui.shop.act.order.OrderSubmitAct
import com.valtavia.wxl.petspro.ui.shop.adapter.ShopCommentAdapter
import com.valtavia.wxl.petspro.ui.user.act.UserLoginAct
import com.stx.xhb.androidx.transformers.Transformer

import java.io.File
import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.act_shop_details.*

import org.json.JSONObject

class ShopDetailsAct : ProAct() {

    /**
     * Stock taken from details.num when details load. The buy and add-to-cart handlers show the
     * low-stock toast instead of proceeding while it is 0.
     */
    var count = 0
    /**
     * Favourite state as sent by the server under is_sc: 1 shows the selected icon, anything else
     * shows the normal one. It is flipped locally after each successful collect request.
     */
    private var isCollect = 0
    var mAdapter: ShopCommentAdapter? = null
    private var mProductDetails: ProductDetailsResp? = null
    /**
     * Product type copied from details.type. A value of 2 switches the page to the points-exchange
     * layout and changes the order type sent on buy.
     */
    var type: Int = 0

    /**
     * Backing list for the banner and for the full-screen preview. It is created empty in
     * initBanner, so it must run before setProductDetails uses it with !!.
     */
    private var mBannerList: ArrayList<ImgResp>? = null

    /**
     * Raw body of the last successful details response. It is only assigned in this class.
     */
    var mDetailsObject =""
    /**
     * Link taken from help_url in the details response and used as the share URL.
     */
    var help_url = ""


    override fun getLayoutId(): Int {
        return R.layout.act_shop_details
    }

    override fun initView() {
        // Pads the title bar down by the status bar height so its content sits below the status
        // bar.
        findViewById<LinearLayout>(R.id.titleBar_layout).setPadding(0,getStatusBarHeight(),0,0)
        initCollapsingToolbarLayout()
        initBanner()
        initCommentList()
        // JavaScript is needed for the onload script that setProductDetails injects to resize
        // images. Wide viewport plus overview mode lets the page scale to the view width.
        findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.webView).getSettings().setSupportZoom(false)
        findViewById<WebView>(R.id.webView).getSettings().setBuiltInZoomControls(false)
        findViewById<WebView>(R.id.webView).getSettings().setUseWideViewPort(true)
        findViewById<WebView>(R.id.webView).getSettings().setLoadWithOverviewMode(true)


    }

    override fun initListener() {
        img_back.setOnClickListener { finish() }
        text_share.setOnClickListener {
            // An empty token is treated as logged out. The same check guards collect, cart, buy
            // and add-to-cart.
            if (Share.getToken(this) == "") {
                startActivity(Intent(this, UserLoginAct::class.java))
            } else {
                var content = ShareContent()
                // Reads mProductDetails and its first image, so it relies on details having loaded
                // with at least one image.
                Log.d("ddd",mProductDetails!!.imgarr.get(0).imgurl)
                content.title = mProductDetails!!.name
                content.content =""
                content.picUrl = mProductDetails!!.imgarr.get(0).imgurl
                content.url = help_url
                content.type =1
                Share.share1(this, content,1)
            }


        }
        text_comment.setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("pId",getPId())
            onIntent(ShopCommentAct::class.java ,bundle)
        }
        img_collect.setOnClickListener {
            if (Share.getToken(this) == "") {
                startActivity(Intent(this, UserLoginAct::class.java))
            } else {
                onCollectAction()
            }

        }
        car_layout.setOnClickListener {
            if (Share.getToken(this) == "") {
                startActivity(Intent(this, UserLoginAct::class.java))
            } else {
                onIntentForResult(ShopCarAct::class.java, null, 8888)
            }

        }
        text_buy.setOnClickListener {
            if (Share.getToken(this) == "") {
                startActivity(Intent(this, UserLoginAct::class.java))
            } else {
                // Example: with details.num = 0, tapping buy shows the toast and opens nothing.
                if (count == 0) {
                    showToast("库存不足")
                } else {
                    val bundle = Bundle()

                    // Points products (type 2) are submitted as orderType 3 and all others as 1.
                    // The product id goes in orderCarIds as a string, e.g. pId 42 becomes "42".
                    if(type == 2){
                        bundle.putInt("orderType",3)
                    }else{
                        bundle.putInt("orderType",1)
                    }

                    bundle.putString("orderCarIds",getPId().toString())
                    onIntent(OrderSubmitAct::class.java, bundle)
                }


            }

        }
        text_add_card.setOnClickListener {
            if (Share.getToken(this) == "") {
                startActivity(Intent(this, UserLoginAct::class.java))
            } else {
                if (count == 0) {
                    showToast("库存不足")
                } else {
                    onAddCarAction()
                }


            }
        }
        img_message.setOnClickListener {

            joinChatAction()

        }
    }
    override fun initData() {
        // Content stays hidden until onRequestFinish makes it visible, whether the load succeeded
        // or failed.
        nestedScrollView.visibility = View.GONE
        onLoadProductDetailsAction()
    }
    private fun initCollapsingToolbarLayout() {
        collapsing_toolbar.scrimAnimationDuration = 500 //伸缩动画时间
        // Example with totalScrollRange 400: offset 0 (fully expanded) or -200 (partway) clears
        // the scrim, and offset -400 (fully collapsed) paints it white behind the title bar.
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            if (verticalOffset == 0) {
                collapsing_toolbar.setContentScrim(null)
            } else if (Math.abs(verticalOffset) >= appBarLayout.totalScrollRange) {
                collapsing_toolbar.setContentScrimColor(Color.parseColor("#ffffff"))
            } else {
                collapsing_toolbar.setContentScrim(null)
            }
        })
    }

    private fun joinChatAction(){
        val webProphetMessage = WebProphetMessage()
        // Falls back to empty strings when details or banner images have not loaded, so chat can
        // open before the page is filled.
        webProphetMessage.img = mBannerList?.firstOrNull()?.imgurl ?: "" //图片链接
        webProphetMessage.msg = mProductDetails?.name ?: ""//消息内容
        webProphetMessage.type ="1"
        val list = ArrayList<WebProphetMessage>()
        list.add(webProphetMessage)
        VP53Manager.getInstance().startChatActivity("YOUR_53KF_ID", "1", "在线客服", this, list) {
            Log.e("TAG", ">>>>>>>>>>>>进入聊天页面完成onChatActivityFinished")
        }

    }

    private fun initBanner() {
        mBannerList = ArrayList<ImgResp>()
        xbanner.setPageTransformer(Transformer.Default)
        xbanner.setPageChangeDuration(1000)
        xbanner.setAutoPalyTime(3000)
        xbanner.setSlideScrollMode(1)
        xbanner.setAllowUserScrollable(true)
        xbanner.setAutoPlayAble(true)
        xbanner.setPointsIsVisible(false) //不显示底部的小点
        xbanner.setPointPosition(1)
        // Each banner model is the ImgResp placed in mBannerList, so the cast holds as long as
        // setBannerData is only given that list.
        xbanner.loadImage { banner, model, view, position ->
            val info: ImgResp = model as ImgResp
            ImageUtil.getInstance().loadImage(context, view as ImageView?, info.imgurl)
        }
        // Builds the URL list from every banner image, not just the tapped one. One image opens
        // the single preview, several open the gallery at the tapped position. An empty list adds
        // no photo to the builder.
        xbanner.setOnItemClickListener { banner, model, view, position ->
            val mPicUrlList: MutableList<String> = java.util.ArrayList()
            for (info in mBannerList!!) {
                mPicUrlList.add(info.imgurl)
            }
            val downloadDir = File(BaseSDPath.BASE_ALBUM_IMG_PATH)
            val builder = BGAPhotoPreviewActivity.IntentBuilder(this)
                .saveImgDir(null) // 保存图片的目录，如果传 null，则没有保存图片功能
            if (mPicUrlList.size == 1) { // 预览单张图片
                builder.previewPhoto(mPicUrlList[0])
            } else if (mPicUrlList.size > 1) { // 预览多张图片
                builder.previewPhotos(mPicUrlList).currentPosition(position)
            }
            startActivity(builder.build())
        }
    }

    private fun initCommentList() {
        recyclerView.setHasFixedSize(true)
        // Nested scrolling is off so the list scrolls with the surrounding scroll view instead of
        // on its own.
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.isFocusableInTouchMode = false
        recyclerView.layoutManager = LinearLayoutManager(context)
        mAdapter = ShopCommentAdapter(recyclerView)
        mAdapter!!.setIsShowImg(false)
        recyclerView.adapter = mAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()
        mAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            val resp: CommentResp = mAdapter!!.data[position]
        }
    }
    /**
     * A null result shows the error toast and leaves every view as it was.
     */
    private fun setProductDetails(details: ProductDetailsResp?) {
        if (details == null) {
            showToast("商品信息有误")
            return
        }
        mProductDetails = details
        val picUrlList: List<ImgResp> = details.getImgarr()
        // The banner list is only replaced when the server sends images. An empty imgarr keeps the
        // previous images, which still get re-set on the banner below.
        if (picUrlList.size > 0) {
            mBannerList!!.clear()
            mBannerList!!.addAll(picUrlList)
        }
        xbanner.setBannerData(mBannerList!!)
        text_title.setText(details.name)
        text_sales.setText("销量：" + details.sell_num + "  |  库存：" + details.num)
        count = details.num
        text_city.setText(details.address)
        text_courier.setText("快递：￥" + details.StringFormatToTwo(details.address_price))

        // Wraps the HTML description in a font tag with a script that, once the page loads, sets
        // every img to 100% width and auto height so images fit the screen width.
        webView.loadDataWithBaseURL( "http://webhost.net","<p><font size=\"6\"><script type='text/javascript'> window.onload = function(){var \$img = document.getElementsByTagName('img');for(var p in  \$img){\$img[p].style.width = '100%'; \$img[p].style.height ='auto'}}</script>" + details.content + "</font></p>", "text/html",  "UTF-8",null);


        // Status 2 or 3 marks the product as off sale: the notice is shown and both purchase
        // buttons are greyed and made non-clickable.
        if (details.status == 2 || details.status == 3) {
            text_lose.visibility = View.VISIBLE
            text_lose.text = "商品已经下架啦~要不要瞧瞧别的~"
            text_add_card.isClickable = false
            text_add_card.setTextColor(Color.parseColor("#CACACA"))
            text_buy.isClickable = false
            text_buy.setTextColor(Color.parseColor("#CACACA"))
        } else {
            text_lose.visibility = View.GONE
            text_add_card.isClickable = true
            text_add_card.setTextColor(Color.parseColor("#000000"))
            text_buy.isClickable = true
            text_buy.setTextColor(Color.parseColor("#FFFFFF"))
        }
        // Runs after the status block and disables the buttons when out of stock. It re-enables
        // them only for products that are not off sale.
        if (count <= 0) {
            text_add_card.isClickable = false
            text_add_card.setTextColor(Color.parseColor("#CACACA"))
            text_buy.isClickable = false
            text_buy.setTextColor(Color.parseColor("#CACACA"))
        } else if (details.status != 2 && details.status != 3) {
            text_add_card.isClickable = true
            text_add_card.setTextColor(Color.parseColor("#000000"))
            text_buy.isClickable = true
            text_buy.setTextColor(Color.parseColor("#FFFFFF"))
        }

        type =details.type
        // Points products show the gold value with a points suffix as the price. They also hide
        // the add-to-cart button and the old-price row.
        if(details.type == 2){
            text_buy.text = "立即兑换"
            text_add_card.visibility =View.INVISIBLE
            text1.visibility =View.GONE
            text_old_price.visibility =View.GONE

            text_price.setText(""+details.StringFormatToTwo("${details.gold}")+"积分")
        }else{
            text_share.visibility = View.VISIBLE
            text_price.setText(details.StringFormatToTwo(details.getOld_price()))
            // Example: old price "99.00" and price 79.0 differ, so the row is shown with 20.0
            // passed through StringFormatToTwo. When the two are equal the row is hidden, but its
            // text is still set.
            if (details.getOld_price().toDouble() == details.price) {
                text_old_price.visibility = View.GONE
            } else {
                text_old_price.visibility = View.VISIBLE
            }
            text_old_price.setText("已还：￥" + details.StringFormatToTwo((details.getOld_price().toDouble() - details.price).toString()))
        }


    }
    /**
     * count is the server's total, while the list shows at most one entry. Example: count 12 with
     * 5 comments gives the header "（12）" and the adapter one item, list[0].
     */
    private fun setCommentInfo(count: Int, list: ArrayList<CommentResp>) {
        comment_layout.visibility = View.VISIBLE
        text_comment_count.setText("商品评价（" + count + "）")
        if (list.size > 1) {
            val temp: ArrayList<CommentResp> = ArrayList<CommentResp>()
            temp.add(list[0])
            mAdapter!!.setData(temp)
        } else {
            mAdapter!!.setData(list)
        }
    }
    private fun setCollectInfo() {
        if (isCollect == 1) {
            img_collect.setImageResource(R.mipmap.pic_shop_collection_select)
        } else {
            img_collect.setImageResource(R.mipmap.pic_shop_collection_normal)
        }
    }
    /**
     * Example: 0 or below hides the badge, 7 shows "7", and 15 is capped to "10+".
     */
    fun setCarNum(carNum: Int) {
        if (carNum <= 0) {
            car_layout.hiddenBadge()
        } else if (carNum <= 10) {
            car_layout.showTextBadge(carNum.toString() + "")
        } else {
            car_layout.showTextBadge("10+")
        }
    }


    /**
     * Returns -1 both when the Intent has no extras and when the extras lack pId. Callers treat -1
     * as an invalid id.
     */
    private fun getPId(): Int {
        val bundle: Bundle = getIntent().extras ?: return -1
        return bundle.getInt("pId", -1)
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 8888 is the request code used when opening the cart. Any return from it reloads the
        // details, whatever resultCode is, so stock, favourite state and the badge reflect edits
        // made there.
        if (requestCode == 8888) {
            onLoadProductDetailsAction()
        }
    }
    private fun onLoadProductDetailsAction() {
        if (getPId() == -1) {
            showToast("商品id有误")
            return
        }
        showLoading("")
        val map: HashMap<String, String> = HashMap<String, String>()
        map.put("uid", getUId().toString())
        map.put("token", getToken())
        map.put("product_id", getPId().toString())
        onRequestAction(Config.SHOP_DETAILS_URL, getRequestBody(map), object :
            IRequestCallback {
            override fun onRequestSuccess(msg: String, response: String) {
                // Keeps the raw body before parsing, so it is stored even if a parse step below
                // throws.
                mDetailsObject = response!!
                val jsonObject: JSONObject = JSONObject(response).getJSONObject("data")
                // products_info is read as a JSON string and mapped onto ProductDetailsResp.
                // setProductDetails runs first so that the share visibility set below can override
                // what it chose.
                val details: ProductDetailsResp = Gson().fromJson(jsonObject.optString("products_info"), ProductDetailsResp::class.java)
                setProductDetails(details)
                // The comment object must be present: the !! throws if the response lacks it.
                val comment: JSONObject = jsonObject.optJSONObject("comment")!!
                val commentCount: Int = comment.optInt("num")
                val commentList = Gson().fromJson<java.util.ArrayList<CommentResp>>(comment.getString("list"), object : TypeToken<List<CommentResp>>() {}.type)
                setCommentInfo(commentCount, commentList)
                isCollect = jsonObject.optInt("is_sc")
                setCollectInfo()
                val carNumber: Int = jsonObject.optInt("cart_num")
                help_url = jsonObject.optString("help_url")
                // Applied after setProductDetails, so is_help decides share visibility even for
                // products that method already made it visible for.
                if(details.is_help == 1){
                    text_share.visibility =View.VISIBLE
                }else{
                    text_share.visibility =View.GONE
                }
                setCarNum(carNumber)
            }
            // On failure the page is still revealed by onRequestFinish, but with the notice shown
            // and both purchase buttons greyed and non-clickable.
            override fun onRequestError(msg: String) {

                text_lose.visibility = View.VISIBLE
                text_add_card.isClickable = false
                text_add_card.setTextColor(Color.parseColor("#CACACA"))
                text_buy.isClickable = false
                text_buy.setTextColor(Color.parseColor("#CACACA"))
            }

            override fun onRequestFinish() {
                nestedScrollView.visibility = View.VISIBLE
                hideLoading()
            }
        })
    }


     /**
      * The same endpoint serves both adding and removing a favourite. type 1 and the product id go
      * as info_id, and the icon state is toggled locally on success rather than read back.
      */
     fun onCollectAction() {
        showLoading("")
        var map: HashMap<String, String> = HashMap<String, String>()
        map.put("uid", getUId().toString())
        map.put("token", getToken())
        map.put("type", 1.toString())
        map.put("info_id", getPId().toString())
        onRequestAction(Config.SHOP_COLLECT_URL, getRequestBody(map), object : IRequestCallback {
            override fun onRequestSuccess(msg: String, response: String) {
                showToast(msg)
                // Example: isCollect 0 becomes 1 and the selected icon is shown. Any other value,
                // such as 1, becomes 0.
                if (isCollect == 1) {
                    isCollect = 0
                } else {
                    isCollect = 1
                }
                setCollectInfo()
            }

            override fun onRequestFinish() {
                hideLoading()
            }

            // Errors leave isCollect and the icon unchanged, and onRequestFinish still hides the
            // loading view.
            override fun onRequestError(msg: String) {
            }
        })
    }

    fun onAddCarAction() {
        showLoading("")
        val map: HashMap<String, String> = HashMap<String, String>()
        map.put("uid", getUId().toString())
        map.put("token", getToken())
        map.put("product_id", getPId().toString())
        onRequestAction(Config.CAR_ADD_URL, getRequestBody(map), object : IRequestCallback {
            override fun onRequestSuccess(msg: String, response: String) {
                showToast(msg)
                val jsonObject: JSONObject = JSONObject(response)
                // The response's data field carries the new cart count, which feeds the badge.
                // optInt yields 0 when it is missing, which hides the badge.
                val carNumber: Int = jsonObject.optInt("data")
                setCarNum(carNumber)
            }

            override fun onRequestFinish() {
                hideLoading()
            }

            override fun onRequestError(msg: String) {
            }
        })
    }

}
