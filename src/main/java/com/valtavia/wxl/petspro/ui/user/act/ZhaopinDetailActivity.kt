/*
 * Shows the detail screen for one job posting. On start it reads a job id from the launching
 * intent and posts it, with the stored token, to the detail endpoint. The shared handler then
 * fills the text fields, the related-jobs list, the map camera and marker, and the collection icon
 * from the parsed JobDetailInfo. The collection icon posts a toggle request tagged 88, and a 200
 * reply flips is_sc locally and swaps the icon. The company-page and navigation listeners check
 * that info is initialized, because info is only set once the detail reply arrives.
 */
package com.valtavia.wxl.petspro.ui.user.act

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.view.View

import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.model.BitmapDescriptorFactory
import com.amap.api.maps2d.model.CameraPosition
import com.amap.api.maps2d.model.LatLng
import com.amap.api.maps2d.model.MarkerOptions
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.base.ProActivity
import com.valtavia.wxl.petspro.base.Share
import com.valtavia.wxl.petspro.info.JobDetailInfo
import com.valtavia.wxl.petspro.ui.user.adapter.ZhaopinAdapter1
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ImageUtil
import kotlinx.android.synthetic.main.ui_zhaopin_detail.*

import org.json.JSONObject

class ZhaopinDetailActivity : ProActivity(){

    /**
     * Sends the collect request with type 3 and request code 88, so the handler's second branch
     * processes the reply; the icon is not changed here but only after a reply with code 200.
     */
    private fun addCollection() {
        val body = JSONObject().apply {
            put("token", Share.getToken(this@ZhaopinDetailActivity))
            put("info_id", id)
            put("type", 3)
        }
        HttpUtil.getInstance().postJson(Config.SHOP_COLLECT_URL,body.toString(),88,"",handler)
        loadingDialog!!.show()
    }


    /**
     * Created in initAdapterList; the handler dereferences it with !!, so initAdapterList must run
     * before any detail reply is handled.
     */
    var adapter:ZhaopinAdapter1? = null
    /**
     * Backing list given to the adapter in initAdapterList; the item-click handler looks up the
     * tapped job's id here by position.
     */
    var collectList:ArrayList<JobDetailInfo.JobListBean> = arrayListOf()
    override fun setContentView(): Int {
        return R.layout.ui_zhaopin_detail
    }

    /**
     * Dispatches on msg.what: JOB_DETAIL_CODE fills the screen and 88 toggles the collection
     * state. Both branches expect msg.obj to be the response String.
     */
    override fun handler(msg: Message) {
        val json = msg.obj as String
        if (msg.what==Config.JOB_DETAIL_CODE){
            loadingDialog!!.dismiss()
            val jsonObject = JSONObject(json)
            // Only a reply with code 200 updates the views; any other code just dismisses the
            // loading dialog and leaves the screen as it was.
            if (jsonObject.optInt("code")==200){
                val data = jsonObject.optString("data")
                info = gson!!.fromJson(data, JobDetailInfo::class.java)
                text_name.text = info.job.name
                // Joins the welfare entries with " · ", e.g. ["A","B","C"] becomes "A · B · C"; an
                // empty list leaves an empty string.
                var ss = ""
                for (s in info.job.welfare){
                    if (ss==""){
                        ss = s
                    }else{
                        ss =  "$ss · $s"
                    }

                }
                // Education, age and work time are joined the same way, e.g. "X · Y · Z".
                text_other.text = info.job.edu + " · " + info.job.age + " · " + info.job.work_time
                text_welfare.text = ss
                text_money.text = info.job.money
                text_content.text = info.job.content

                ImageUtil.getInstance().loadRoundCircleImage(this@ZhaopinDetailActivity,image_logo,info.company.logo)
                text_company_name.text = info.company.name
                // Scale, nature and trade are separated by " | ".
                text_hangye.text =  info.company.scale + " | " + info.company.nature + " | " + info.company.trade
                // An empty related-job list hides the recycler and shows the no-data placeholder
                // configured in initData.
                if (info.job_list.size==0){
                    recycler_list.visibility = View.GONE
                    linear_no_data.visibility = View.VISIBLE
                }else{
                    recycler_list.visibility = View.VISIBLE
                    linear_no_data.visibility = View.GONE
                }
                text_address.text = info.company.address
                // Kept for the dial button, which refuses to dial while this is still empty.
                telephone = info.company.mobile
                adapter!!.updateDataClear(info.job_list)
                // Runs only after info is assigned, because the camera target and marker both read
                // the company coordinates from it.
                initAMap()

                // An is_sc of 0 means not collected and shows zhao_collection; any other value
                // shows the orange icon.
                if (info.job.is_sc == 0){
                    image_collection.setImageResource(R.drawable.zhao_collection)
                }else{
                    image_collection.setImageResource(R.drawable.collection_orange)
                }
            }
        }else if (msg.what==88){
            loadingDialog!!.dismiss()
            val jsonObject = JSONObject(json)
            // The isInitialized guard drops a collect reply that arrives before the detail has
            // loaded. The toggle flips the local is_sc rather than reading a state from the reply.
            if (jsonObject.optInt("code")==200 && ::info.isInitialized){
                if (info.job.is_sc == 0){
                    info.job.is_sc = 1
                    image_collection.setImageResource(R.drawable.collection_orange)
                }else{
                    info.job.is_sc = 0
                    image_collection.setImageResource(R.drawable.zhao_collection)
                }
            }
        }

    }

    var position = 0

    /**
     * Job id from the intent, 0 when the extra is missing; sent as id in the detail request and as
     * info_id in the collect request.
     */
    var id = 0

    /**
     * Builds the adapter before starting the detail request, so the handler finds it non-null when
     * the reply comes back.
     */
    override fun initData() {
        setStatusBar(R.color.white)
        linear_no_data.setBackgroundColor(resources.getColor(R.color.white))
        text_no_data.text = "暂无数据"
        image_no_data.setImageResource(R.drawable.icon_no_data)

        id = intent.getIntExtra("id", 0)
        initAdapterList()
        getInfo_2()
    }

    override fun initView() {
    }



    var aMap: AMap? = null

    /**
     * Forwards savedInstanceState to the map view and caches its AMap with zoom buttons hidden;
     * drawMarkers uses this cached instance.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mMapView.onCreate(savedInstanceState)

        if (aMap == null) {
            aMap = mMapView.map
        }
        aMap!!.uiSettings.isZoomControlsEnabled = false
    }

    /**
     * The camera centres on the company at zoom 15 with tilt 0 and bearing 30, then the company
     * marker is added.
     */
    private fun initAMap() {
        val aMap = mMapView.map
        aMap.moveCamera(
            CameraUpdateFactory
                .newCameraPosition(
                    CameraPosition(
                        LatLng(info.company.lat.toDouble(), info.company.lon.toDouble()),
                        15f, 0f, 30f
                    )
                )
        )

        drawMarkers()

    }

    /**
     * Adds a draggable marker at the company position, titled with its address, and opens its info
     * window so the address shows without a tap.
     */
    fun drawMarkers() {
        val marker = aMap!!.addMarker(
            MarkerOptions()
                .position(LatLng(info.company.lat.toDouble(), info.company.lon.toDouble()))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.dignwei))
                .title(info.company.address)
                .draggable(true)  //设置Marker可拖动
        )
        marker.showInfoWindow()// 设置默认显示一个infowinfow
    }

    /**
     * Each lifecycle callback is forwarded to mMapView, which the map SDK needs in order to
     * render, pause and free the map with the activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        mMapView.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        mMapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mMapView.onPause()
    }

    lateinit var info:JobDetailInfo
    override fun initListener() {
        // The collect request can be sent before the detail loads; its reply is then ignored by
        // the handler's guard.
        image_collection.setOnClickListener {
            addCollection()
        }
        image_back.setOnClickListener { finish() }
        relative_company.setOnClickListener {
            if (!::info.isInitialized) return@setOnClickListener
            var intent = Intent(this,CompanyDetailActivity::class.java)
            intent.putExtra("id",info.company.id)
            startActivity(intent)
        }
        // Dials at once when checkPhonePremission passes; otherwise it requests CALL_PHONE with
        // code 200 and onRequestPermissionsResult completes the dial.
        text_call_phone.setOnClickListener {
            if (telephone==""){
                showToastShort("电话号码为空，不能拨打")
                return@setOnClickListener
            }
            if (checkPhonePremission()){
                var intent =  Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+telephone))
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            }else{
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.CALL_PHONE), 200)
            }
        }
        linear_daohang.setOnClickListener {
            if (!::info.isInitialized) return@setOnClickListener
            startDao()
        }
    }

    /**
     * Posts the token and job id tagged JOB_DETAIL_CODE and shows the loading dialog, which the
     * handler dismisses when the reply arrives.
     */
    private fun getInfo_2(){
        val body = JSONObject().apply {
            put("token",Share.getToken(this@ZhaopinDetailActivity))
            put("id",id)
        }
        HttpUtil.getInstance().postJson(Config.JOB_DETAIL_URL,body.toString(),Config.JOB_DETAIL_CODE,"",handler)
        loadingDialog!!.show()
    }

    /**
     * Tapping a related job opens a new instance of this activity for that id and finishes the
     * current one, so Back does not return through every job viewed.
     */
    private fun initAdapterList(){
        collectList = arrayListOf()
        recycler_list.layoutManager = LinearLayoutManager(this@ZhaopinDetailActivity)
        adapter = ZhaopinAdapter1(this@ZhaopinDetailActivity,collectList)
        recycler_list.adapter = adapter
        adapter!!.getListener(object:ItemClickListener{
            override fun onItemClick(position: Int) {
                var intent = Intent(this@ZhaopinDetailActivity,ZhaopinDetailActivity::class.java)
                intent.putExtra("id",collectList.get(position).id)
                startActivity(intent)
                finish()
            }

            override fun onLongClick(position: Int) {
            }
        })
    }


    var telephone = ""



    /**
     * Only request code 200, which the dial button uses, is handled; a grant dials the stored
     * telephone, and a denial or empty result does nothing.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode==200){
            if (grantResults.isNotEmpty() && grantResults[0]== PackageManager.PERMISSION_GRANTED){
                var intent =  Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+telephone))
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            }
        }
    }



    /**
     * Tries Baidu Maps first, then the AMap app, and shows a toast if neither is installed. Both
     * routes target the URL-encoded city plus address; Baidu gets driving mode and this app's
     * package as the source, while AMap starts from the user's location.
     */
    fun startDao() {
        if (isAvilible(this, "com.baidu.BaiduMap")) {//传入指定应用包名
            showToastShort("即将用百度地图打开导航")
            val intent = Intent()
            intent.setData(Uri.parse("baidumap://map/direction?destination=" + Uri.encode(info.company.city + info.company.address)+"&mode=driving&" + "src=" + packageName))
            startActivity(intent)
        } else if (isAvilible(this, "com.autonavi.minimap")) {//传入指定应用包名
            val uri = Uri.parse("amapuri://route/plan/?sname=我的位置&dname=" + Uri.encode(info.company.city + info.company.address) + "&dev=0&t=0")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.setPackage("com.autonavi.minimap")
            startActivity(intent)
        } else {
            showToastShort("请安装第三方地图方可导航")
        }

    }

    /**
     * 判断地图软件是否安装
     */
    private fun isAvilible(context: Context, packageName: String): Boolean {
        //获取packagemanager
        val packageManager = context.packageManager
        //获取所有已安装程序的包信息
        val packageInfos = packageManager.getInstalledPackages(0)
        //用于存储所有已安装程序的包名
        val packageNames = ArrayList<String>()
        //从packageInfos中将包名字逐一取出，压入packageNames中
        for (i in packageInfos.indices) {
            val packName = packageInfos[i].packageName
            packageNames.add(packName)
        }
        //判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
        return packageNames.contains(packageName)
    }




}
