/*
 * Shows a paged list of postings fetched from Config.JOB_LIST_URL, narrowed by a keyword, a city,
 * an orderby tab and edu and work_time choices, and sent with the device position. getInfo posts
 * every current filter field with the page number, and handler gets the reply under JOB_LIST_CODE.
 * It either replaces the list (page 1) or appends to it. getType fills the option lists that
 * dialogType shows as toggles; confirming joins the chosen titles into comma strings for the next
 * request. Location flows from initData or the permission result into startLocation, which stores
 * the fix in Apps and reloads from page 1.
 */
package com.valtavia.wxl.petspro.ui.user.act

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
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
import android.view.inputmethod.EditorInfo
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.petspro.Apps
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.base.ProActivity
import com.valtavia.wxl.petspro.base.Share
import com.valtavia.wxl.petspro.info.CompanyType
import com.valtavia.wxl.petspro.info.MessageInfo
import com.valtavia.wxl.petspro.info.ZhaopinInfo
import com.valtavia.wxl.petspro.ui.main.adapter.ForumTypeAdapter
import com.valtavia.wxl.petspro.ui.user.adapter.DialogTypeAdapter
import com.valtavia.wxl.petspro.ui.user.adapter.ZhaopinAdapter
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil
import kotlinx.android.synthetic.main.dialog_shaixuan.view.*
import kotlinx.android.synthetic.main.ui_zhaopin.*
import org.json.JSONObject

class ZhaopinActivity : ProActivity() {

    //    地图
    var mLocationClient: AMapLocationClient? = null //高德地图
    var mLocationOption: AMapLocationClientOption? = null
    /**
     * Holds the filter dialog opened last so its close and confirm buttons can dismiss it;
     * dialogType replaces it on every open.
     */
    var dialog_tips: Dialog? = null
    //职位列表
    var adapter: ZhaopinAdapter? = null
    //  排序类别
    var adapterType: ForumTypeAdapter? = null

    //请求 列表的接口 参数
    var orderby: Int = 0

    var position: Int = 0

    override fun initView() {

    }

    override fun setContentView(): Int {
        return R.layout.ui_zhaopin
    }

    /**
     * Every reply is cast to String before its code is checked, so both branches rely on HttpUtil
     * putting a JSON string in msg.obj.
     */
    override fun handler(msg: Message) {
        val s = msg.obj as String
        when (msg.what) {

            Config.JOB_LIST_CODE -> {//列表
                loadingDialog!!.dismiss()
                val json = JSONObject(s)
                val code = json.optInt("code")

                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                refreshLayout.resetNoMoreData()
                if (code == 200) {
                    val strData = json.optString("data")
                    val data =
                        gson!!.fromJson<ArrayList<ZhaopinInfo>>(
                            strData,
                            object : TypeToken<ArrayList<ZhaopinInfo>>() {}.type
                        )
                    // An empty page ends load-more, for example page 3 returning [] blocks further
                    // paging until the next reply resets it.
                    if (data.size == 0) {
                        refreshLayout.finishLoadMoreWithNoMoreData()
                    }
                    // Only page 1 toggles the empty view and goes through updateDataClear; later
                    // pages go through updateData and leave the empty view as it was.
                    if (page == 1) {
                        if (data.size == 0) {
                            recycler_list.visibility = View.GONE
                            linear_no_data.visibility = View.VISIBLE
                        } else {
                            recycler_list.visibility = View.VISIBLE
                            linear_no_data.visibility = View.GONE
                        }
                        adapter!!.updateDataClear(data!!);
                    } else {
                        adapter!!.updateData(data!!);
                    }

                } else if (page > 1) {
                    // A failed page is taken back so the next load-more asks for it again, for
                    // example page 2 failing drops page to 1 and the next swipe requests 2. A
                    // failed page 1 stays at 1.
                    page--
                }
            }
            Config.JOB_TYPE_CODE -> {//类别
                loadingDialog!!.dismiss()
                val json = JSONObject(s)
                val code = json.optInt("code")
                if (code == 200) {
                    val strData = json.optString("data")
                    val data =
                        gson!!.fromJson(strData, CompanyType::class.java)
                    // Fresh lists replace the old ones on each response; their marks are then set
                    // from the active edu and work_time filters. The dialog
                    // reads these lists only when it opens.
                    listedu = ArrayList()
                    listtime = ArrayList()
                    listedu.addAll(data.edu)
                    listtime.addAll(data.work_time)
                    // edu and work_time are split on commas and each option's title is matched
                    // whole, so options chosen before the reload stay marked.
                    listedu.forEach { it.status = if (edu.split(",").contains(it.title)) 1 else 0 }
                    listtime.forEach { it.status = if (work_time.split(",").contains(it.title)) 1 else 0 }
                }
            }
        }
    }

    //筛选
    var listedu = ArrayList<MessageInfo>()
    /**
     * Each option uses status 1 for chosen and 0 for not chosen. The dialog adapters are built on
     * these same list objects, so toggling in the dialog changes them in place.
     */
    var listtime = ArrayList<MessageInfo>()


    /**
     * Changes only on the search key action; until then requests send it empty.
     */
    var keywords = ""
    /**
     * Set only from the city picker result in onActivityResult.
     */
    var city = ""
    /**
     * The privacy calls run before startLocation can build an AMapLocationClient. Both adapters
     * exist before any reply can reach handler.
     */
    override fun initData() {
        setStatusBar(R.color.white)
        text_no_data.setText("暂无数据")

        //        初始化 定位配置
        AMapLocationClient.updatePrivacyShow(context, true, true)
        AMapLocationClient.updatePrivacyAgree(context, true)

//        排序标签初始化
        initAdapter()

        //        列表初始化
        initAdapterList()
        // Location off shows the settings dialog, a granted permission locates now, and otherwise
        // the request goes out with code 200. onResume still fetches page 1 in every case.
        if (isLocServiceEnable()) {
            if (checkLocationPremission()) {
                loadingDialog!!.show()
                //定位开始
                startLocation()
            } else {
                run {
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                        200
                    )
                }
            }
        } else {
            showLocServiceDialog(this)
        }
    }

    /**
     * The positive button opens the location-source settings screen. If no activity handles that
     * action, it retries with the general settings screen and only logs a second failure.
     */
    fun showLocServiceDialog(context: Context) {
        AlertDialog.Builder(context)
            .setTitle("手机未开启位置服务")
            .setMessage("请在 设置-位置信息 (将位置服务打开))")
            .setNegativeButton("取消", null)
            .setPositiveButton("去设置") { dialog, which ->
                val intent =
                    Intent()
                intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                intent.flags =
                    Intent.FLAG_ACTIVITY_NEW_TASK
                try {
                    startActivityForResult(intent, 888)
                } catch (e: ActivityNotFoundException) {
                    intent.action =
                        Settings.ACTION_SETTINGS
                    try {
                        startActivityForResult(
                            intent,
                            888
                        )
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            }
            .show()
    }

    /**
     * 判断是否开启了GPS或网络定位开关
     */
    fun isLocServiceEnable(): Boolean {
        // Returns true when either the GPS or the network provider is on, so network-only location
        // is enough to skip the settings dialog.
        val locationManager: LocationManager =
            getSystemService(LOCATION_SERVICE) as LocationManager

        //gps定位
        val isGpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)

        //网络定位
        val isNetWorkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        return if (isGpsProvider || isNetWorkProvider) {
            true
        } else false
    }

    /**
     * Every resume, including a return from a detail screen or JobManagerActivity, rebuilds an
     * empty list and asks for page 1 and the option lists again. The type reply then rebuilds
     * listedu and listtime.
     */
    override fun onResume() {
        super.onResume()
        initAdapterList()
        page = 1
        getInfo()

        getType()
    }

    override fun initListener() {
        //选择城市
        text_quyu.setOnClickListener {
            val intent = Intent(this, CityActivity1::class.java)
            // The picked city comes back through onActivityResult, which runs before onResume, so
            // the reload in onResume already sends the new city.
            startActivityForResult(intent, 333)
        }

        //添加岗位
        image_add_forum.setOnClickListener {
            startActivity(Intent(this, JobManagerActivity::class.java))
        }

        image_back.setOnClickListener {
            finish()
        }
        //    加载更多
        refreshLayout.setOnLoadMoreListener {
            // page is raised before the request; handler lowers it again if the reply code is not
            // 200.
            page++
            getInfo()
        }

        refreshLayout.setOnRefreshListener {
            page = 1
            getInfo()
        }
        // The search action stores the keyword and restarts from page 1. Done is consumed without
        // searching, and any other action is left to the default handling.
        edit_keyword.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                keywords = edit_keyword.text.toString()
                page = 1
                getInfo()
                return@setOnEditorActionListener true
            } else if (actionId == EditorInfo.IME_ACTION_DONE) {
                return@setOnEditorActionListener true
            }
            false
        }

        //筛选
        text_type.setOnClickListener {
            dialogType()
        }
    }

    //筛选
    var work_time = ""
    var edu = ""


    //    获取职位列表//////////////////////////////////////////////////////////////////////////////////////////////////
    var page = 1
    /**
     * Sends the whole current state: page, Apps.lat and Apps.lon, keywords, city, the comma-joined
     * edu and work_time, and orderby. For example, confirming two edu options A and B sends edu
     * "A,B".
     */
    private fun getInfo() {
        val builder = JSONObject()
        builder.put("token", Share.getToken(this))
        builder.put("page", page)
        builder.put("lat", Apps.lat)
        builder.put("lon", Apps.lon)
        builder.put("keywords", keywords)
        builder.put("city", city)
        builder.put("edu", edu)
        builder.put("work_time", work_time)
        builder.put("orderby", orderby)
        HttpUtil.getInstance().postJson(
            Config.JOB_LIST_URL,
            builder.toString(),
            Config.JOB_LIST_CODE,
            "", handler
        )
        // Dismissed in handler when the JOB_LIST_CODE reply arrives.
        loadingDialog!!.show()
    }

    private fun getType() {
        val builder = JSONObject()
        builder.put("token", Share.getToken(this))
        HttpUtil.getInstance().postJson(
            Config.JOB_TYPE_URL,
            builder.toString(),
            Config.JOB_TYPE_CODE,
            "", handler
        )
        // onResume starts both requests, so the dialog is shown twice and each reply dismisses it.
        loadingDialog!!.show()
    }


    //    临时列表数据
    var collectListType = ArrayList<MessageInfo>()

    /**
     * Replaced in initAdapterList each time a new ZhaopinAdapter is built; the item click there
     * reads the id from this list by position.
     */
    var collectList = ArrayList<ZhaopinInfo>()
    /**
     * Builds two sort tabs with ids 0 and 1, the first marked as chosen. A tab's id becomes
     * orderby, and the default orderby of 0 matches that first tab.
     */
    private fun initAdapter() {
        collectListType = ArrayList<MessageInfo>()
        var p = 0
        while (p < 2) {
            val info = MessageInfo()
            when (p) {
                0 -> {
                    info.title = "附近"
                    info.id = 0
                    info.status = 1
                }
                1 -> {
                    info.title = "最新"
                    info.id = 1
                    info.status = 0
                }
            }
            collectListType.add(info)
            p++
        }
        recycler_type.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        adapterType = ForumTypeAdapter(this, collectListType)
        recycler_type.adapter = adapterType
        adapterType!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                // The tapped tab sets orderby, clears the list and reloads page 1; the other tabs
                // are unmarked, and notifyDataSetChanged runs once per tab.
                var i = 0
                while (i < collectListType.size) {
                    if (i == position) {
                        orderby = collectListType[i].id
                        collectListType[i].status = 1
                        initAdapterList()
                        page = 1
                        getInfo()
                    } else {
                        collectListType[i].status = 0
                    }
                    adapterType!!.notifyDataSetChanged()
                    i++
                }
            }

            override fun onLongClick(position: Int) {}
        })
    }

    private fun initAdapterList() {
        // A new list and adapter each time, so the screen empties at once and the next page-1
        // reply fills it. Called from initData, onResume, tab clicks and a location fix.
        collectList = ArrayList<ZhaopinInfo>()
        recycler_list.layoutManager = LinearLayoutManager(this)
        adapter = ZhaopinAdapter(this, collectList)
        recycler_list.adapter = adapter
        adapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                val intent = Intent(this@ZhaopinActivity, ZhaopinDetailActivity::class.java)
                // The tapped posting's id goes to ZhaopinDetailActivity under the extra "id".
                val id = collectList[position].id
                intent.putExtra("id", id)
                startActivity(intent)
            }

            override fun onLongClick(position: Int) {}
        })
    }

    /**
     * 筛选
     */
    private fun dialogType() {
        // A new view and dialog are built on each open; the toggle adapters share listedu and
        // listtime instead of copying them.
        val inflate = layoutInflater.inflate(R.layout.dialog_shaixuan, null)
        dialog_tips = AlertDialog.Builder(this).create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips!!.show()
        dialog_tips!!.setContentView(inflate)
        dialog_tips!!.setCanceledOnTouchOutside(true)

        //屏幕宽高
        val defaultDisplay = windowManager.defaultDisplay
        val attrs = dialog_tips!!.window!!.attributes
        // The dialog spans the screen width at three quarters of its height, divided before
        // multiplying. For example, a 1999 px screen gives 1999/4 = 499, times 3 = 1497 px.
        attrs.width = defaultDisplay.width
        attrs.y = defaultDisplay.height
        attrs.height = defaultDisplay.height / 4 * 3
        dialog_tips!!.window!!.attributes = attrs

        inflate.recycler_edu.layoutManager = GridLayoutManager(this, 3)
        val typeAdapter = DialogTypeAdapter(this, listedu)
        inflate.recycler_edu.adapter = typeAdapter
        typeAdapter.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                // Tapping an option flips its status between 0 and 1 and redraws only that cell.
                if (listedu[position].status == 0) {
                    listedu[position].status = 1
                } else {
                    listedu[position].status = 0
                }
                typeAdapter.notifyItemChanged(position, "notify")
            }

            override fun onLongClick(position: Int) {}
        })

        inflate.recycler_time.layoutManager = GridLayoutManager(this, 3)
        val typeAdapter1 = DialogTypeAdapter(this, listtime)
        inflate.recycler_time.adapter = typeAdapter1
        typeAdapter1.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                if (listtime[position].status == 0) {
                    listtime[position].status = 1
                } else {
                    listtime[position].status = 0
                }
                typeAdapter1.notifyItemChanged(position, "notify")
            }

            override fun onLongClick(position: Int) {}
        })

        //重置
        inflate.text_reset.setOnClickListener {
            // Reset clears only the marks; edu and work_time keep their old values until confirm.
            // Closing the dialog without confirming leaves the marks changed, until the next type
            // reply sets them again from the strings.
            for (p in listtime.indices) {
                listtime[p].status = 0
            }
            for (p in listedu.indices) {
                listedu[p].status = 0
            }
            typeAdapter.notifyDataSetChanged()
            typeAdapter1.notifyDataSetChanged()
        }

        inflate.image_dismiss.setOnClickListener { dialog_tips!!.dismiss() }
        inflate.text_sure.setOnClickListener {
            //            重新接口筛选
            work_time = ""
            edu = ""
            for (p in listtime.indices) {
                if (listtime[p].status == 1) {
                    if (work_time == "") {
                        work_time = listtime[p].title
                    } else {
                        work_time += "," + listtime[p].title
                    }
                }
            }
            for (p in listedu.indices) {
                if (listedu[p].status == 1) {
                    if (edu == "") {
                        edu = listedu[p].title
                    } else {
                        edu += "," + listedu[p].title
                    }
                }
            }
            // The filter label shows whether any filter is active: one colour with none chosen,
            // another otherwise.
            if (edu == "" && work_time == "") {
                text_type.setTextColor(Color.parseColor("#6a6a6a"))
            } else {
                text_type.setTextColor(Color.parseColor("#15D3CF"))
            }
            dialog_tips!!.dismiss()
            // Only page is reset here and the adapter is kept, so the page-1 reply replaces the
            // rows through updateDataClear.
            page = 1
            getInfo()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 200 matches the request made in initData. On denial the list is fetched anyway, with
        // whatever Apps.lat and Apps.lon already hold.
        if (requestCode == 200) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadingDialog!!.show()
                //定位开始
                startLocation()
            } else {
                getInfo()
            }
        }
    }

    override fun onDestroy() {
        // The location client is stopped and released before the activity ends, so no callback
        // reaches a destroyed screen.
        mLocationClient?.stopLocation()
        mLocationClient?.onDestroy()
        mLocationClient = null
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This branch is keyed on the result code, not the request code. It stores the city and
        // resets page without fetching, since onResume does the fetch next.
        if (resultCode == 333) {
            city = data!!.getStringExtra("city")!!
            text_quyu.text = city
            page = 1
        }
    }

    //开始定位
    private fun startLocation() {
        // Any earlier client is stopped and released first, so a repeated call never leaves two
        // clients running.
        mLocationClient?.stopLocation()
        mLocationClient?.onDestroy()
        mLocationClient = AMapLocationClient(applicationContext)
        //设置定位回调监听
        mLocationClient!!.setLocationListener { aMapLocation ->
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    // A good fix is stored in Apps, which getInfo reads for lat and lon, and the
                    // list restarts at page 1 with the new position.
                    Apps.city = aMapLocation.city
                    Apps.lat = aMapLocation.latitude
                    Apps.lon = aMapLocation.longitude
                    initAdapterList()
                    page = 1
                    getInfo()
                } else {
                    /*定位失败，记录失败原因后重新定位*/
                    Log.e(
                        "AmapError",
                        "location Error, ErrCode:"
                                + aMapLocation.getErrorCode() + ", errInfo:"
                                + aMapLocation.getErrorInfo()
                    )
                    // A failed fix starts the same client again. This
                    // repeats for as long as the error code stays non-zero.
                    mLocationClient!!.startLocation()
                }
            }
        }
        //声明AMapLocationClientOption对象
        mLocationOption = AMapLocationClientOption()
        //签到场景
        val option = AMapLocationClientOption()
        // The client is first started with an option that sets only the SignIn purpose. Below it
        // is set again to mLocationOption (high accuracy, one fix, latest fix, with address) and
        // started a second time.
        option.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn)
        if (mLocationClient != null) {
            mLocationClient!!.setLocationOption(option)
            //设置场景后先停止再启动定位
            mLocationClient!!.stopLocation()
            mLocationClient!!.startLocation()
        }
        //高精度定位模式
        mLocationOption!!.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
        //只定位一次
        mLocationOption!!.setOnceLocation(true)
        // Together with setOnceLocation, asks for one fix and uses the most recent one.
        mLocationOption!!.setOnceLocationLatest(true)
        //返回地址信息
        mLocationOption!!.setNeedAddress(true)
        //给定位客户端对象设置定位参数
        mLocationClient!!.setLocationOption(mLocationOption)
        //启动定位
        mLocationClient!!.startLocation()
    }
}
