/*
 * Shows a paged, searchable list of WuliuInfo posts for one city, with two tabs that switch a type
 * filter, a city picker, a disclaimer page and links to detail, add and login screens. At startup
 * initData checks the device's location service and permission and starts an AMap fix; the fix's
 * callback stores the city and loads page 1. Every load goes through getInfo, which reads the
 * shared fields page, keywords, city and type at call time, so each listener sets them first and
 * then calls it. HttpUtil replies arrive in handler, which matches them by message code and either
 * replaces or appends the adapter's rows.
 */
package com.valtavia.wxl.petspro.ui.main.activity

import android.Manifest
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.LocationManager
import android.os.Bundle
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.LinearLayout

import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.petspro.Apps
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.ui.user.act.CityActivity1
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.base.ProActivity
import com.valtavia.wxl.petspro.base.Share
import com.valtavia.wxl.petspro.info.WuliuInfo
import com.valtavia.wxl.petspro.ui.WebViewAct
import com.valtavia.wxl.petspro.ui.main.adapter.WuliuAdapter
import com.valtavia.wxl.petspro.ui.user.act.MyWuliuDetailActivity
import com.valtavia.wxl.petspro.ui.user.act.UserLoginAct
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.wt.weiutils.assets.BoldTextView
import com.wt.weiutils.assets.MediumTextView
import com.wt.weiutils.assets.RegularEditView
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil

import org.json.JSONObject

class WuliuActivity : ProActivity() {
    /**
     * Rebuilt by initAdapterList each time the list is reset, so it is nullable and is reached
     * with !! in handler.
     */
    var adapter: WuliuAdapter? = null
    var mLocationClient: AMapLocationClient? = null
    var mLocationOption: AMapLocationClientOption? = null
    /**
     * Row index of the last item button clicked, parsed from that view's tag in the adapter click
     * listener.
     */
    var position = 0
    var keywords = ""
    var city = ""
    /**
     * 1-based page sent to the server; refresh and every filter change set it back to 1, and
     * load-more adds 1.
     */
    var page = 1
    /**
     * Tab filter sent as "type": text_xuqiu sets 1 and text_gong sets 2.
     */
    var type = 1
    var collectList = ArrayList<WuliuInfo>()
    var type_status = 1

    /**
     * Handles both HTTP replies: Config.WULIU_INDEX_CODE carries list pages from getInfo, and 66
     * carries the disclaimer from onLoadAuthInfoAction.
     */
    override fun handler(msg: Message) {
        val info = msg.obj as String
        if (msg.what == Config.WULIU_INDEX_CODE) {
            // Every getInfo call shows the loading dialog, so each list reply dismisses it here,
            // whatever its code.
            loadingDialog!!.dismiss()
            val jsonObject = JSONObject(info)
            val code = jsonObject.optInt("code")
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            // The no-more-data flag is cleared on every reply, so an empty page below can set it
            // again and a later non-empty page makes load-more work once more.
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).resetNoMoreData()
            if (code == 200) {
                val data = jsonObject.optString("data")
                // "data" is parsed as a JSON array of WuliuInfo; a body without that field or with
                // another shape makes Gson return null or throw.
                val messageList: ArrayList<WuliuInfo> = gson!!.fromJson(
                    data,
                    object : TypeToken<ArrayList<WuliuInfo?>?>() {
                    }.type
                )
                if (messageList.size == 0) {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                }
                // Page 1 replaces all rows and switches between the list and the empty-state view;
                // later pages are appended and leave visibility as it is.
                if (page == 1) {
                    if (messageList.size==0){
                        findViewById<RecyclerView>(R.id.recycler_list).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.linear_no_data).visibility = View.VISIBLE
                    }else{
                        findViewById<RecyclerView>(R.id.recycler_list).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.linear_no_data).visibility = View.GONE
                    }
                    adapter!!.updateDataClear(messageList)
                } else {
                    adapter!!.updateData(messageList)
                }
            } else if (page > 1) {
                // A failed load-more rolls page back, so the next load asks for the same page
                // again: a failure on page 3 leaves page at 2, and the next swipe requests 3.
                page--
            }
        } else if (msg.what == 66) {
            loadingDialog!!.dismiss()
            val jsonObject = JSONObject(info)
            // Reads data.content; getJSONObject and getString throw if either key is missing,
            // while the list branch uses opt* reads.
            val dataObject = jsonObject.getJSONObject("data")
            val content = dataObject.getString("content")
            val bundle = Bundle()
            bundle.putString("content",content)
            bundle.putString("title","免责声明")
            onIntent(WebViewAct::class.java, bundle)
        }
    }

    /**
     * Starts activity c on top of this one, copying the bundle into the intent's extras only when
     * one is given.
     */
    fun onIntent(c: Class<*>?, bundle: Bundle?) {
        val intent = Intent(this, c)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        startActivity(intent)
    }

    /**
     * The two AMap privacy calls come before any AMapLocationClient is built in startLocation.
     * With the location service off, the settings dialog opens and no fix starts. With no
     * permission, the prompt opens and onRequestPermissionsResult continues the flow.
     */
    override fun initData() {
        setStatusBar(R.color.white)
        getTitleBar()!!.title = "物流主页"
        getTitleBar()!!.setRightTitle("发布")
        getTitleBar()!!.setRightColor(Color.parseColor("#15D3CF"))
        findViewById<MediumTextView>(R.id.text_no_data).text = "暂无数据"
        city = Apps.city
        AMapLocationClient.updatePrivacyShow(context, true, true)
        AMapLocationClient.updatePrivacyAgree(context, true)
        initAdapterList()
        if (isLocServiceEnable()) {
            if (checkLocationPremission()) {
                loadingDialog!!.show()
                startLocation()
            } else {
                // Request code 200 is the value onRequestPermissionsResult checks.
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    200
                )
            }
        } else {
            showLocServiceDialog(this)
        }
    }

    override fun setContentView() =R.layout.ui_wuliu_index

    override fun initView() {}

    /**
     * An empty stored token means no user is logged in, so the publish button opens login instead
     * of the add screen.
     */
    override fun onRightClick(v: View) {
        if (Share.getToken(this)==""){
            startActivity(Intent(this,UserLoginAct::class.java))
        }else{
            startActivity(Intent(this,WuliuAddActivity::class.java))
        }

    }

    /**
     * Offers a jump to the system location settings. If no activity handles that action, it falls
     * back to the general settings screen, and if that also fails it only prints the stack trace.
     */
    fun showLocServiceDialog(context: Context) {
        AlertDialog.Builder(context)
            .setTitle("手机未开启位置服务")
            .setMessage("请在 设置-位置信息 (将位置服务打开))")
            .setNegativeButton("取消", null)
            .setPositiveButton("去设置",
                DialogInterface.OnClickListener { dialog, which ->
                    val intent = Intent()
                    intent.action =
                        "android.settings.LOCATION_SOURCE_SETTINGS"
                    // NEW_TASK is set on the same intent that is also used for the fallback
                    // action.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    try {
                        startActivityForResult(intent, 888)
                    } catch (e: ActivityNotFoundException) {
                        intent.action = "android.settings.SETTINGS"
                        try {
                            startActivityForResult(intent, 888)
                        } catch (e2: Exception) {
                            e2.printStackTrace()
                        }
                    }
                }).show()
    }

    /**
     * True when either the GPS or the network provider is on; false only when both are off.
     */
    fun isLocServiceEnable(): Boolean {
        val locationManager =
            this.getSystemService(LOCATION_SERVICE) as LocationManager
        var gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        var network =
            locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        return gps || network
    }

    override fun onDestroy() {
        // Stops and frees the AMap client before the activity goes away. Nulling the field lets a
        // later startLocation skip the stop and destroy calls on it.
        mLocationClient?.stopLocation()
        mLocationClient?.onDestroy()
        mLocationClient = null
        super.onDestroy()
    }

    /**
     * With location on but city still empty, nothing loads here; the first load waits for the
     * location callback. With location off, page 1 loads at once with whatever city holds, which
     * may be empty.
     */
    override fun onResume() {
        super.onResume()

        if (isLocServiceEnable()) {
            if (city!=""){
                initAdapterList()
                page = 1
                getInfo()
                findViewById<MediumTextView>(R.id.text_store_city).text = city
            }
        }else{
            initAdapterList()
            page = 1
            getInfo()

        }
    }

    override fun initListener() {
        findViewById<LinearLayout>(R.id.linear_store_city).setOnClickListener {
            // Opens the city picker with request code 333; the chosen city is read in
            // onActivityResult.
            startActivityForResult(Intent(this,CityActivity1::class.java),333)
        }
        findViewById<MediumTextView>(R.id.text_search).setOnClickListener {

            // The label works as a two-state toggle: in the first state it sends the edit text as
            // keywords and changes the label; in the second it clears the field and keywords and
            // reloads the unfiltered list.
            if (findViewById<MediumTextView>(R.id.text_search).text.toString()=="搜索"){
                keywords = findViewById<RegularEditView>(R.id.edit_search).text.toString()
                page = 1
                getInfo()
                findViewById<MediumTextView>(R.id.text_search).text = "清空"
            }else{
                findViewById<RegularEditView>(R.id.edit_search).setText("")
                findViewById<MediumTextView>(R.id.text_search).text = "搜索"
                keywords = ""
                page = 1
                getInfo()
            }
        }

        findViewById<BoldTextView>(R.id.text_xuqiu).setOnClickListener {
            findViewById<BoldTextView>(R.id.text_xuqiu).setTextColor(Color.parseColor("#15d3cf"))
            findViewById<BoldTextView>(R.id.text_gong).setTextColor(Color.parseColor("#000000"))
            type = 1
            page = 1
            getInfo()
        }
        findViewById<BoldTextView>(R.id.text_gong).setOnClickListener {
            findViewById<BoldTextView>(R.id.text_gong).setTextColor(Color.parseColor("#15d3cf"))
            findViewById<BoldTextView>(R.id.text_xuqiu).setTextColor(Color.parseColor("#000000"))

            type = 2
            page = 1
            getInfo()
        }


        // Load-more raises page before the request; handler rolls it back if the reply's code is
        // not 200.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            page += 1
            getInfo()
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            page = 1
            getInfo()
        }
        findViewById<MediumTextView>(R.id.text_mainze).setOnClickListener {
            onLoadAuthInfoAction()
        }
    }
    fun onLoadAuthInfoAction() {
        val json = JSONObject()
        // Id 4 is sent to Config.AUTH_INFO_URL, and the reply comes back with code 66, the
        // disclaimer branch of handler.
        json.put("id", 4)
        HttpUtil.getInstance()
            .postJson(
                Config.AUTH_INFO_URL,
                json.toString(), 66, "", getHandler()
            )
        loadingDialog!!.show()
    }
    /**
     * Posts the current filters as JSON. The token is sent even when it is empty. The reply
     * reaches handler under Config.WULIU_INDEX_CODE, which also dismisses the dialog shown here.
     */
    private fun getInfo() {
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("page", page)
        json.put("keywords", keywords)
        json.put("city", city)
        json.put("type", type)


        HttpUtil.getInstance()
            .postJson(
                Config.WULIU_INDEX_URL,
                json.toString(), Config.WULIU_INDEX_CODE, "", getHandler()
            )
        loadingDialog!!.show()
    }

    /**
     * Creates a new empty list, a new adapter and a new layout manager, so any rows shown before
     * are dropped until the next reply fills them.
     */
    private fun initAdapterList() {
        collectList = ArrayList()
        findViewById<RecyclerView>(R.id.recycler_list).layoutManager =
            LinearLayoutManager(this)
        adapter = WuliuAdapter(this, collectList, View.OnClickListener {
            // The clicked view's tag must hold a number; a tag that does not parse throws
            // NumberFormatException before any branch runs.
            position = it.tag.toString().toInt()
            when (it.id) {
                R.id.text_baojia -> {

                    // Four of the five buttons open WuliuDetailActivity with the row's id as an
                    // int extra. Only text_see_all checks login and opens MyWuliuDetailActivity
                    // instead.
                    startIntent(collectList[position].id.toInt())
                }
                R.id.text_see_all -> {
                    if (Share.getToken(this) == "") {
                        startActivity(Intent(this, UserLoginAct::class.java))
                    } else {
                        val intent = Intent(this, MyWuliuDetailActivity::class.java)
                        intent.putExtra("id",collectList[position].id.toInt())
                        startActivity(intent)
                    }

                }
                R.id.text_see_baojia -> {
                    startIntent(collectList[position].id.toInt())
                }
                R.id.text_liuyan -> {
                    startIntent(collectList[position].id.toInt())
                }
                R.id.text_see_liuyan -> {
                    startIntent(collectList[position].id.toInt())
                }
            }
        })
        findViewById<RecyclerView>(R.id.recycler_list).adapter = adapter
        // Both item callbacks are left empty, so a plain tap or long press on a row does nothing
        // here.
        adapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {

            }

            override fun onLongClick(position: Int) {

            }
        })
    }
    private fun startIntent(i: Int) {
        var intent = Intent(this,WuliuDetailActivity::class.java)
        intent.putExtra("id",i)
        startActivity(intent)
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == 200) {
            // An empty grantResults counts as denied. Denial still loads the list, using the city
            // that initData copied from Apps.city.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadingDialog!!.show()
                startLocation()
            } else {
                getInfo()
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only resultCode is compared with 333. The new city is shown and page is reset, but the
        // list itself reloads in onResume when this activity comes back.
        if (resultCode==333){
            city = data!!.getStringExtra("city")!!
            findViewById<MediumTextView>(R.id.text_store_city).text = city
            page = 1
        }
    }
    /**
     * Any earlier client is stopped and destroyed before a new one is built, so repeated calls
     * keep only one client.
     */
    private fun startLocation() {

        mLocationClient?.stopLocation()
        mLocationClient?.onDestroy()
        mLocationClient = AMapLocationClient(getApplicationContext())
        // 设置定位回调监听
        mLocationClient!!.setLocationListener(AMapLocationListener { aMapLocation ->
            if (null != aMapLocation) {
                // A successful fix writes the city and coordinates into Apps as well, so they
                // outlast this screen, then resets the list and loads page 1 for that city.
                if (aMapLocation.getErrorCode() == 0) {//可在其中解析amapLocation获取相应内容。
                    findViewById<MediumTextView>(R.id.text_store_city).text =
                        aMapLocation.getCity()
                    city = aMapLocation.getCity()
                    Apps.city = aMapLocation.getCity()
                    Apps.lat = aMapLocation.latitude
                    Apps.lon = aMapLocation.longitude
                    initAdapterList()
                    page = 1
                    getInfo()
                } else {
                    //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息。
                    Log.e(
                        "AmapError",
                        "location Error, ErrCode:"
                                + aMapLocation.getErrorCode()
                                .toString() + ", errInfo:"
                                + aMapLocation.getErrorInfo()
                    )

                    // A failed fix logs the error code and calls startLocation again, which
                    // replaces the client and starts a fresh request.
                    startLocation()
                }
            }
        })


        mLocationOption = AMapLocationClientOption()

        val locationOption = AMapLocationClientOption()
        // The client is first started with the sign-in purpose option; after that, mLocationOption
        // is set and the client is started again.
        locationOption.locationPurpose = AMapLocationClientOption.AMapLocationPurpose.SignIn

        if (null != mLocationClient) {
            mLocationClient!!.setLocationOption(locationOption)
            //设置场景模式后最好调用一次stop，再调用start以保证场景模式生效
            mLocationClient!!.stopLocation()
            mLocationClient!!.startLocation()
        }

        mLocationOption!!.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)

        //一次定位
        mLocationOption!!.isOnceLocation = true //获取一次定位结果：
        // 获取最近3s内精度最高的一次定位结果
        mLocationOption!!.isOnceLocationLatest = true
        // 返回地址信息
        mLocationOption!!.setNeedAddress(true)
        // Applied last, this option replaces the purpose-only option set above and takes effect
        // with the start call that follows.
        mLocationClient!!.setLocationOption(mLocationOption)
        //启动定位
        mLocationClient!!.startLocation()
    }

}
