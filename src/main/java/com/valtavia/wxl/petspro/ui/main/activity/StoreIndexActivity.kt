/*
 * Shows pet stores as a five-column grid of store categories above a paged, pull-to-refresh list
 * of stores for one city. initData builds both adapters and requests the categories. It then
 * either starts an AMap location fix, asks for fine-location permission, or offers the system
 * location settings. A successful fix stores the city and coordinates in Apps and reloads page 1,
 * and onResume reloads page 1 too. Both HttpUtil requests answer through handler, which tells them
 * apart by msg.what and reads the JSON "data" array with gson, while page is shared between
 * refresh, load-more and handler.
 */
package com.valtavia.wxl.petspro.ui.main.activity

import android.Manifest
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.LocationManager
import android.os.Message
import android.provider.Settings
import android.util.Log
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode
import com.amap.api.location.AMapLocationClientOption.AMapLocationPurpose
import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.petspro.Apps
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.ui.user.act.CityActivity1
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.base.ProActivity
import com.valtavia.wxl.petspro.base.Share
import com.valtavia.wxl.petspro.info.StoreInfo
import com.valtavia.wxl.petspro.info.WenZhenIndex
import com.valtavia.wxl.petspro.ui.main.adapter.StoreAdapter
import com.valtavia.wxl.petspro.ui.main.adapter.StoreTypeAdapter
import com.valtavia.wxl.petspro.ui.user.act.UserLoginAct
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil
import kotlinx.android.synthetic.main.ui_store_index.*
import org.json.JSONObject
import java.util.ArrayList

class StoreIndexActivity : ProActivity() {
    var adapterType: StoreTypeAdapter? = null
    var adapter: StoreAdapter? = null
    /**
     * Never changed in this class, so every list request sends type 0.
     */
    var type = 0
    /**
     * 1-based page number sent with each list request; refresh and every reload reset it to 1, and
     * load-more increments it before fetching.
     */
    var page = 1
    /**
     * City name sent with list requests. While it is empty and location services are on, onResume
     * skips the reload.
     */
    var city = ""
    var mLocationOption: AMapLocationClientOption? = null
    var collectListType: ArrayList<WenZhenIndex.CategoryBean> = ArrayList()
    var collectList: ArrayList<StoreInfo> = ArrayList()
    var mLocationClient: AMapLocationClient? = null
    /**
     * Receives the HttpUtil responses, whose msg.obj is read as the raw JSON string. Only code 200
     * replies change the adapters.
     */
    override fun handler(msg: Message) {
        val s = (msg.obj) as String
        val jsonObject: JSONObject
        if (msg.what == Config.STORE_TYPE_CODE) {
            getLoadingDialog()!!.dismiss()
            jsonObject = JSONObject(s)
            if (jsonObject.optInt("code") == 200) {
                val jsonArray = jsonObject.optString("data")
                val data: ArrayList<WenZhenIndex.CategoryBean> = gson!!.fromJson(jsonArray,object : TypeToken<java.util.ArrayList<WenZhenIndex.CategoryBean>?>() {}.type)
                adapterType!!.updateDataClear(data)
            }
        } else if (msg.what == Config.STORE_LIST_CODE) {
            // Refresh and load-more animations are stopped and the no-more flag cleared on every
            // list reply, so the layout never stays spinning even when code is not 200.
            getLoadingDialog()!!.dismiss()
            jsonObject = JSONObject(s)
            val code = jsonObject.optInt("code")
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
            refreshLayout.resetNoMoreData()
            if (code == 200) {
                val jsonArray = jsonObject.optString("data")
                val data: ArrayList<StoreInfo> = gson!!.fromJson(jsonArray,object : TypeToken<java.util.ArrayList<StoreInfo?>?>() {}.type)
                // An empty page marks the end of the data so further load-more gestures stop, for
                // the first page as well as later ones.
                if (data.size==0) refreshLayout.finishLoadMoreWithNoMoreData()
                // Page 1 replaces the list and switches between the list and the empty-state view;
                // later pages are appended.
                if (page == 1) {
                    if (data.size==0) {
                        recycler_list.visibility = View.GONE
                        linear_no_data.visibility = View.VISIBLE
                    } else {
                        recycler_list.visibility = View.VISIBLE
                        linear_no_data.visibility = View.GONE
                    }
                    text_no_data.text = "暂无数据"
                    adapter!!.updateDataClear(data)
                } else {
                    adapter!!.updateData(data)
                }
            } else if (page > 1) {
                // Undoes the increment made by load-more, so the next load-more asks for the same
                // page again: a failed page 3 leaves page at 2, and the next gesture requests 3.
                page--
            }
        }
    }

    override fun initView() {
    }

    override fun initData() {
        titleBar!!.setTitle("宠物门店")
        setStatusBar(R.color.white)
        // The AMap privacy flags are set here, before startLocation creates any
        // AMapLocationClient.
        AMapLocationClient.updatePrivacyShow(context, true, true)
        AMapLocationClient.updatePrivacyAgree(context, true)
        initAdapter()
        initAdapterList()
        getType()
        // Starts from the city held in Apps, so onResume can reload before a fresh location fix
        // arrives.
        city = Apps.city
        linear_no_data.setBackgroundColor(Color.WHITE)
        image_no_data.setImageResource(R.drawable.icon_no_data)
        if (isLocServiceEnable()) {
            if (checkLocationPremission()) {
                loadingDialog!!.show()
                startLocation()
            } else {
                // Request code 200 is matched in onRequestPermissionsResult, which either starts
                // location or loads the list without a fix.
                ActivityCompat.requestPermissions(
                    this, arrayOf<String?>(Manifest.permission.ACCESS_FINE_LOCATION),
                    200
                )
            }
        } else {
            showLocServiceDialog(this)
        }
    }

    /**
     * Offers the device location settings when neither location provider is on. The 888 request
     * code is not handled in onActivityResult.
     */
    fun showLocServiceDialog(context: Context) {
        AlertDialog.Builder(context)
            .setTitle("手机未开启位置服务")
            .setMessage("请在 设置-位置信息 (将位置服务打开))")
            .setNegativeButton("取消", null)
            .setPositiveButton("去设置"
            ) { dialog, which ->
                val intent = Intent()
                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                try {
                    startActivityForResult(intent, 888)
                } catch (e: ActivityNotFoundException) {
                    // Falls back to the general settings screen when the location settings action
                    // has no handler; a second failure is only logged.
                    intent.setAction(Settings.ACTION_SETTINGS)

                    try {
                        startActivityForResult(intent, 888)
                    } catch (e1: Exception) {
                        e1.printStackTrace()
                    }
                }
            }.show()
    }

    /**
     * Counts location service as on if either the GPS or the network provider is enabled.
     */
    fun isLocServiceEnable(): Boolean {
        val locationManager =
            this.getSystemService(LOCATION_SERVICE) as LocationManager
        val isGps = locationManager.isProviderEnabled("gps")
        val isNetwork = locationManager.isProviderEnabled("network")
        return isGps || isNetwork
    }

    /**
     * Also runs after onActivityResult, so a city chosen in the picker is loaded here. It rebuilds
     * the list adapter and fetches page 1 each time the activity comes back.
     */
    override fun onResume() {
        super.onResume()
        if (isLocServiceEnable()) {
            // With location on, an empty city means no fix or stored city yet, so the location
            // callback does the load instead.
            if (city != "") {
                initAdapterList()
                page = 1
                getWen()
            }
        } else {
            // With location off, no fix can come, so the list loads with whatever city is set,
            // possibly empty.
            initAdapterList()
            page = 1
            getWen()
        }
    }

    /**
     * Stops and releases the location client so its callback no longer touches this activity's
     * views.
     */
    override fun onDestroy() {
        mLocationClient?.stopLocation()
        mLocationClient?.onDestroy()
        mLocationClient = null
        super.onDestroy()
    }

    override fun setContentView(): Int {
        return R.layout.ui_store_index
    }

    override fun initListener() {
        linear_forum_search.setOnClickListener {
            val it = Intent(context, SearchActivity::class.java)
            it.putExtra("id", 6)
            startActivity(it)
        }
        // Adding a store needs a login; an empty stored token sends the user to the login screen.
        image_store_add.setOnClickListener {
            if (Share.getToken(context) == "") {
                startActivity(Intent(context, UserLoginAct::class.java))
            } else {
                startActivity(Intent(context, StoreAddActivity::class.java))
            }
        }
        // The picked city returns through onActivityResult, which recognises it by result code
        // 333.
        linear_store_city.setOnClickListener {
            startActivityForResult(
                Intent(context, CityActivity1::class.java),
                333
            )
        }
        // Increments page first; handler rolls it back if the request fails.
        refreshLayout.setOnLoadMoreListener {
            page++
            getWen()
        }
        refreshLayout.setOnRefreshListener {
            page = 1
            getWen()
        }
    }

    /**
     * Category request; its reply is handled under STORE_TYPE_CODE, which dismisses the loading
     * dialog.
     */
    private fun getType() {
        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(context))
        HttpUtil.getInstance()
            .postJson(Config.STORE_TYPE_URL,jsonObject.toString(),Config.STORE_TYPE_CODE,"",handler)
        loadingDialog!!.show()
    }

    private fun getWen() {
        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(context))
        jsonObject.put("page", page)
        jsonObject.put("type", type)
        jsonObject.put("city", city)
        // Coordinates come from Apps, which the location callback fills; without a fix they hold
        // whatever Apps already had.
        jsonObject.put("lon", Apps.lon)
        jsonObject.put("lat", Apps.lat)
        HttpUtil.getInstance() .postJson(Config.STORE_LIST_URL,jsonObject.toString(),Config.STORE_LIST_CODE,"",handler)
        loadingDialog!!.show()
    }

    private fun initAdapter() {
        collectListType = ArrayList()
        recycler_type.layoutManager = GridLayoutManager(context, 5)
        adapterType = StoreTypeAdapter(context, collectListType)
        recycler_type.adapter = adapterType
        adapterType!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                val it = Intent(context, StoreListActivity::class.java)
                // Opens the category list with the category's id and title and the current city.
                it.putExtra("type", collectListType[position].id)
                it.putExtra("title", collectListType[position].title)
                it.putExtra("city", city)
                startActivity(it)
            }

            override fun onLongClick(position: Int) {
            }
        })
    }

    /**
     * 初始化列表
     */
    private fun initAdapterList() {
        // A new list and adapter are created on every reload, dropping all loaded pages before
        // page 1 is fetched.
        collectList = ArrayList()
        recycler_list.layoutManager = LinearLayoutManager(context)
        adapter = StoreAdapter(context, collectList)
        recycler_list.adapter = adapter
        adapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                val it = Intent(
                    context,
                    StoreDetailActivity::class.java
                )
                // Reads the store id from collectList at the clicked position.
                it.putExtra("id", collectList[position].id)
                startActivity(it)
            }

            override fun onLongClick(position: Int) {
            }
        })
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 200) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadingDialog!!.show()
                startLocation()
            } else {
                // When permission is refused, the list is still fetched with the current city and
                // stored coordinates.
                getWen()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Checks the result code, not the request code: the city picker answers with 333. page is
        // reset here and the fetch runs in onResume.
        if (resultCode == 333) {
            city = data!!.getStringExtra("city")!!
            text_store_city.text = city
            page = 1
        }
    }

    /**
     * Creates a new client each call after stopping and destroying the old one, so only one client
     * reports at a time.
     */
    private fun startLocation() {
        //初始化client
        mLocationClient?.stopLocation()
        mLocationClient?.onDestroy()
        mLocationClient = AMapLocationClient(applicationContext)
        //设置定位回调监听
        mLocationClient!!.setLocationListener { it ->
            if (it != null) {
                // Error code 0 means a fix: the city label, city and Apps city, lat and lon are
                // updated, then page 1 is reloaded.
                if (it.errorCode == 0) {
                    log("it.city===========>" + it.city)
                    text_store_city.text = it.city
                    city = it.city
                    Apps.city = it.city
                    Apps.lat = it.latitude
                    Apps.lon = it.longitude
                    //获取列表
                    initAdapterList()
                    page = 1
                    getWen()
                } else {
                    //定位失败
                    Log.e("AmapError", "location Error, ErrCode:"
                                + it.errorCode + ", errInfo:" + it.errorInfo)
                    // A failed fix only dismisses the loading dialog, and the list is not fetched
                    // here.
                    loadingDialog!!.dismiss()
                }
            }
        }
        // Two option objects are applied in turn. The first sets the SignIn purpose and starts the
        // client. The second sets high accuracy, a single fix with the latest result, and an
        // address, then starts the client again.
        mLocationOption = AMapLocationClientOption()
        val mOption = AMapLocationClientOption()
        val mPurpose = AMapLocationPurpose.SignIn
        mOption.locationPurpose = mPurpose
        if (null != mLocationClient) {
            mLocationClient!!.setLocationOption(mOption)
            //先停止再启动定位
            mLocationClient!!.stopLocation()
            mLocationClient!!.startLocation()
        }
        mLocationOption!!.locationMode =
            AMapLocationMode.Hight_Accuracy
        mLocationOption!!.isOnceLocation = true
        mLocationOption!!.isOnceLocationLatest = true
        mLocationOption!!.isNeedAddress = true
        //给定位客户端对象设置定位参数
        mLocationClient!!.setLocationOption(mLocationOption)
        //启动定位
        mLocationClient!!.startLocation()
    }
}
