/*
 * Shows the detail screen for one store, whose id arrives as the "id" extra. Each time the screen
 * resumes, it resets the banner and posts a detail request. The reply comes back through handler,
 * which fills in the store fields, the description, the favourite icon and the banner images. The
 * phone, favourite, map and address taps first send users with no stored token to the login
 * screen. Dialling and navigation rely on telephone and info, and only a successful detail reply
 * sets those.
 */
package com.valtavia.wxl.petspro.ui.main.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.app.ActivityCompat
import com.valtavia.library.utils.image.ImageUtil
import com.valtavia.wxl.petspro.Apps
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.base.ProActivity
import com.valtavia.wxl.petspro.base.Share
import com.valtavia.wxl.petspro.info.BannerResp
import com.valtavia.wxl.petspro.info.StoreDetail
import com.valtavia.wxl.petspro.ui.user.act.UserLoginAct
import com.scwang.smartrefresh.layout.util.DensityUtil
import com.stx.xhb.androidx.XBanner
import com.stx.xhb.androidx.transformers.Transformer
import com.wt.weiutils.image.ImagePagerActivity
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.StringUtils
import kotlinx.android.synthetic.main.ui_store_detail.*
import org.json.JSONObject

class StoreDetailActivity : ProActivity() {

    /**
     * Defaults to 0 when the extra is missing, and is sent as "id" in the detail request and as
     * "info_id" in the favourite request.
     */
    var id = 0
    /**
     * Only a successful detail reply assigns this, so startDao and the favourite reply branch
     * check isInitialized before reading it.
     */
    lateinit var info:StoreDetail
    /**
     * Stays empty until a detail reply arrives, and the phone click handler treats an empty value
     * as having no number to dial.
     */
    var telephone = ""
    /**
     * Created in initBanner, so the !! in setBannerList depends on initBanner having run before
     * the detail reply arrives, which the order of calls in onResume keeps.
     */
    var mBannerList: ArrayList<BannerResp>? = null
    /**
     * Holds the image URLs in the same order as the banner items, so a banner click position can
     * be used directly as an index into it.
     */
    var imgList = ArrayList<String>()

    override fun initView() {
    }

    override fun setContentView(): Int = R.layout.ui_store_detail

    override fun initData() {
        setTranslucentForImageView(true,relative_top)
        id = intent.getIntExtra("id",0)
    }

    override fun onResume() {
        super.onResume()
        initBanner()
        // Runs on every return to the foreground, such as after login, so the detail and favourite
        // state are fetched again with the current token.
        getInfo()
    }

    override fun initListener() {

        image_back.setOnClickListener { finish() }
        text_send_phone.setOnClickListener {
            // An empty token counts as not logged in, here and in the other three click handlers.
            if(Share.getToken(this)==""){
                startActivity(Intent(this,UserLoginAct::class.java))
            }else{
                if(telephone==""){
                    showToastShort("电话号码为空，不能拨打")
                }else{
                    // When this check fails, CALL_PHONE is requested with code 200, and
                    // onRequestPermissionsResult dials only when that request is granted.
                    if(checkPhonePremission()){
                        //call
                        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$telephone"))
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                    }else{
                        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CALL_PHONE), 200)
                    }
                }
            }
        }
        image_collection.setOnClickListener {
            if(Share.getToken(this)==""){
                startActivity(Intent(this,UserLoginAct::class.java))
            }else{
                addCollection()
            }
        }
        // The map icon and the address text both start navigation to the store address.
        image_right.setOnClickListener {
            if(Share.getToken(this)==""){
                startActivity(Intent(this,UserLoginAct::class.java))
            }else{
                startDao()
            }
        }
        text_address.setOnClickListener {
            if(Share.getToken(this)==""){
                startActivity(Intent(this,UserLoginAct::class.java))
            }else{
                startDao()
            }
        }
    }

    /**
     * Replaces the contents of mBannerList in place and rebuilds imgList in the same order, so
     * three banner items give three URLs and tapping position 1 opens the second one.
     */
    fun setBannerList(bannerList: List<BannerResp>){
        mBannerList!!.clear();
        mBannerList!!.addAll(bannerList)
        imgList = ArrayList()
        for (i in bannerList.indices) {
            imgList.add(bannerList[i].imgurl)
        }
        xbanner.setBannerData(R.layout.include_banner_radius_item, mBannerList!!)
    }

    /**
     * 开始导航
     */
    fun startDao(){
        // Returns silently when the detail has not arrived, because the destination comes from
        // info.address.
        if (!::info.isInitialized) return
        // Baidu Map is tried first, then AMap, and a toast is shown when neither package is
        // installed.
        if (isAvilible(this, "com.baidu.BaiduMap")){//传入指定应用包名
            showToastShort("即将用百度地图打开导航")
            val intent = Intent()
            // The address is URI-encoded so that spaces and Chinese characters do not break the
            // query string.
            intent.setData(Uri.parse("baidumap://map/direction?destination=" + Uri.encode(info.address) + "&mode=driving&src="+packageName))
            startActivity(intent);//启动调用

        }else if (isAvilible(this, "com.autonavi.minimap")){//传入指定应用包名
            val stringBuilder = StringBuilder()
                    .append("amapuri://route/plan/?")
                    .append("sname=").append("我的位置")
                    .append("&dname=").append(Uri.encode(info.address))
                    .append("&dev=").append("0")
                    .append("&t=").append("0")
            //将功能Scheme以URI的方式传入data
            val uri = Uri.parse(stringBuilder.toString())
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // Limits the intent to the AMap app, so no other handler of the amapuri scheme is
            // chosen.
            intent.setPackage("com.autonavi.minimap")
            startActivity(intent)
        } else{
            showToastShort("请安装第三方地图方可导航")
        }
    }

    /** 检查是否安装某应用
     *  @param packageName  包名
     */
    private fun isAvilible(context: Context, packageName: String): Boolean{
        //获取packagemanager
        val packageManager = context.getPackageManager()
        //获取所有已安装程序的包信息
        val packageInfos = packageManager.getInstalledPackages(0)
        //用于存储所有已安装程序的包名
        val packageNames = mutableListOf<String>()
        //从pinfo中将包名字逐一取出，压入pName list中
        for (i in 0..packageInfos.size-1) {
            // Collects every installed package name, then checks membership in a single contains
            // call.
            val packName = packageInfos[i].packageName
            packageNames.add(packName)
        }
        //判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
        return packageNames.contains(packageName)
    }

    fun getInfo() {
        val obj = JSONObject()
        obj.put("token", Share.getToken(this))
        obj.put("id", id)
        obj.put("lat", Apps.lat)
        obj.put("lon", Apps.lon)
        // The reply reaches handler with what set to STORE_DETAIL_CODE, and the loading dialog
        // shown next is dismissed there.
        HttpUtil.getInstance().postJson(Config.STORE_DETAIL_URL,obj.toString(), Config.STORE_DETAIL_CODE,"",handler)
        loadingDialog!!.show()
    }

    fun addCollection(){
        val obj = JSONObject()
        obj.put("token", Share.getToken(this))
        obj.put("info_id", id)
        obj.put("type", 2)
        // 66 is the code that handler matches for this reply, and type 2 is sent along with
        // info_id.
        HttpUtil.getInstance().postJson(Config.SHOP_COLLECT_URL,obj.toString(), 66,"",handler)
        loadingDialog!!.show()
    }

    override fun handler(msg: Message) {
        // Both reply branches expect msg.obj to be the response body as a String.
        val resp = msg.obj as String
        when (msg.what) {
            Config.STORE_DETAIL_CODE -> {
                loadingDialog!!.dismiss()
                val obj = JSONObject(resp)
                // Any code other than 200 only dismisses the dialog and leaves the screen
                // unchanged.
                if (obj.optInt("code") == 200) {
                    val data: String = obj.optString("data")
                    info  = gson!!.fromJson(data,StoreDetail::class.java)
                    telephone = info.mobile
                    // A null is_collect is treated the same as not collected, which gives the
                    // white icon.
                    if(info.is_collect!=null && info.is_collect==1){
                        image_collection.setImageResource(R.drawable.collection_orange)
                    }else{
                        image_collection.setImageResource(R.drawable.collection_white)
                    }
                    text_store_name.text = info.name
                    text_store_type.text = info.type_name
                    text_distance.text = info.distance
                    text_address.text = info.address
                    text_time.text = info.start_time
                    text_phone.text = info.mobile

                    // The description is wrapped by StringUtils.getHtmlData and loaded as UTF-8
                    // HTML with no base URL.
                    text_content.loadDataWithBaseURL(null, StringUtils.getHtmlData(info.content), "text/html", "utf-8", null);

                    val imgList = mutableListOf<String>()
                    for (i in 0..info.imgarr.size-1) {
                        imgList.add(info.imgarr[i].imgurl)
                    }
                    // Fills both the banner and the imgList field that banner clicks read from.
                    setBannerList(info.imgarr)
                }
            }

            66 ->{
                loadingDialog!!.dismiss()
                val obj = JSONObject(resp)
                // On success the state is toggled locally rather than read again, so is_collect 1
                // becomes 0 with the white icon, and null or 0 becomes 1 with the orange icon.
                if (obj.optInt("code") == 200 && ::info.isInitialized) {
                    if(info.is_collect!=null && info.is_collect==1){
                        info.is_collect = 0
                        image_collection.setImageResource(R.drawable.collection_white)
                    }else{
                        info.is_collect = 1
                        image_collection.setImageResource(R.drawable.collection_orange)
                    }
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // grantResults can be empty when the request is cancelled, so it is checked before reading
        // index 0.
        if(requestCode==200 && grantResults.isNotEmpty() && grantResults[0]== PackageManager.PERMISSION_GRANTED){
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$telephone"))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }
    }

    private fun initBanner() {
        mBannerList = ArrayList()
        val margin = Apps.getPhoneWidth() - DensityUtil.dp2px(16f) * 2
        // Width matches the parent, and height comes from the qb_px_600 dimension resource.
        val params = RelativeLayout.LayoutParams(
              RelativeLayout.LayoutParams.MATCH_PARENT,
              resources.getDimension(R.dimen.qb_px_600).toInt()
        )
        xbanner.layoutParams = params
        xbanner.setPageTransformer(Transformer.Default)
        xbanner.setPageChangeDuration(1000)
        // Pages advance every 3000 ms, with a page change animation of 1000 ms.
        xbanner.autoPalyTime = 3000
        xbanner.setSlideScrollMode(1)
        xbanner.setAllowUserScrollable(true);
        xbanner.setAutoPlayAble(true)
        // Each model is cast to BannerResp, and the item layout include_banner_radius_item must
        // contain iv_banner.
        xbanner.loadImage { banner: XBanner?, model: Any?, view: View?, position: Int ->
            val videoSource: BannerResp = model as BannerResp
            val iv_banner: ImageView = view!!.findViewById(R.id.iv_banner)
            ImageUtil.getInstance().loadImage(context, iv_banner, videoSource.getImgurl())
        }
        // The click position indexes imgList, which matches mBannerList because setBannerList
        // builds both together.
        xbanner.setOnItemClickListener { banner: XBanner?, model: Any?, view: View?, position: Int ->
            imageBrower(position,imgList)
        }
    }


    /**
     * 查看大图
     */
    protected fun imageBrower(position: Int, urls2: ArrayList<String>) {
        // ImagePagerActivity receives the URL list and the starting index as the "image_urls" and
        // "image_index" extras.
        val intent = Intent(this, ImagePagerActivity::class.java)
        intent.putExtra("image_urls", urls2)
        intent.putExtra("image_index", position)
        startActivity(intent)
    }
}
