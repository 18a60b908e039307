/*
 * Lets the user choose a place on an AMap map and hands it back to the calling screen as an
 * activity result. The map uses this activity as its location source, so `activate` starts an AMap
 * location client. The first successful fix moves the location dot, stops the client and creates
 * the reverse geocoder. Every time the camera settles, the map centre is stored and reverse
 * geocoded, and a nearby POI search fills the first list. Typing a keyword runs an input-tips
 * search that fills a second list. Tapping a row in either list returns result code 888 with
 * address, lat, lon and city extras, then closes the screen.
 */
package com.valtavia.wxl.petspro.ui.user.act

import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.LocationSource
import com.amap.api.maps2d.MapView
import com.amap.api.maps2d.model.CameraPosition
import com.amap.api.maps2d.model.LatLng
import com.amap.api.maps2d.model.MyLocationStyle
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.help.Inputtips
import com.amap.api.services.help.InputtipsQuery
import com.amap.api.services.help.Tip
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.google.gson.Gson
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.info.MessageInfo
import com.valtavia.wxl.petspro.ui.user.adapter.AddressMapAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.wt.weiutils.assets.MediumTextView
import com.wt.weiutils.assets.RegularEditView
import com.wt.weiutils.listener.ItemClickListener

import java.util.ArrayList

/**
 * Acts both as the map's `LocationSource` and as the AMap client's listener. Fixes from the client
 * reach `onLocationChanged(AMapLocation)`, which forwards them to the listener the map passed to
 * `activate`. The Android `LocationListener` callbacks are empty.
 */
class MainMapActivity : AppCompatActivity(), LocationSource, LocationListener
    , AMap.OnMapClickListener, AMap.OnCameraChangeListener, AMapLocationListener, PoiSearch.OnPoiSearchListener, GeocodeSearch.OnGeocodeSearchListener, Inputtips.InputtipsListener {
    var type = 0
    // Set only in `onCameraChangeFinish` and read by `doSearchQuery()`, so a POI search can run
    // only after at least one camera move has finished.
    lateinit var mFinalChoosePosition: LatLng
    // Stays null until the first successful location fix, and getAddress skips while it is null,
    // so reverse geocoding only works after that fix.
    var geocoderSearch: GeocodeSearch? = null
    lateinit var mLocationOption: AMapLocationClientOption
    lateinit var myLocationStyle: MyLocationStyle
    lateinit var aMap: AMap
    lateinit var mlocationClient: AMapLocationClient
    // Assigned by `activate`; `onLocationChanged` forwards fixes through it, so fixes are only
    // delivered once the map has activated this source.
    lateinit var mListener: LocationSource.OnLocationChangedListener
    //当前视图范围的地址
    var  adapter: AddressMapAdapter?=null
    //模糊搜索出来的地址
    var  adapter1: AddressMapAdapter?=null
    // Page index for the nearby POI search. It is reset to 1 on camera stop or refresh and
    // incremented on load-more. `onPoiSearched` decrements it again when that page fails.
    var pageNum=0
    // Never changed here, so it stays 1 and every input-tips result replaces the keyword list.
    var pageNum1=1
    var all_address=""
    var lat=""
    var lon=""
    var city=""
    //当前视图范围的地址
    var collectList=ArrayList<MessageInfo>()
    //模糊搜索出来的地址
    var collectList1=ArrayList<MessageInfo>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_main_map)
        // The MapView has to receive `onCreate` with the saved state before its map is read below.
        findViewById<MapView>(R.id.mMapView).onCreate(savedInstanceState)
        type = intent.getIntExtra("type", 0)
        aMap = findViewById<MapView>(R.id.mMapView).map
        aMap.moveCamera(CameraUpdateFactory.zoomTo(18f))
        myLocationStyle = MyLocationStyle() //设置定位蓝点的Style
        myLocationStyle!!.interval(2000)
        aMap!!.setMyLocationStyle(myLocationStyle) //设置定位蓝点的Style
        aMap!!.isMyLocationEnabled = true// 启动显示定位蓝点
        myLocationStyle!!.myLocationType(0)
        myLocationStyle!!.showMyLocation(true)
        // Registering this activity as the location source, with the location layer enabled, is
        // what makes the map call `activate` and start the client.
        aMap!!.setLocationSource(this) // 设置定位监听
        aMap!!.isMyLocationEnabled = true // 是否可触发定位并显示定位层
        aMap!!.setMyLocationType(2) // 定位图层的模式
        aMap!!.setOnMapClickListener(this)
        aMap!!.setOnCameraChangeListener(this)
        initAdapter()
        findViewById<ImageView>(R.id.image_back).setOnClickListener { finish() }


        // Every edit that leaves non-empty text sends a new input-tips request. Emptying the field
        // sends nothing, so old suggestions stay until `text_status_type` hides them.
        findViewById<RegularEditView>(R.id.edit_keyword).addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                if(findViewById<RegularEditView>(R.id.edit_keyword).text.toString()!="") {
                    doSearchQuery(findViewById<RegularEditView>(R.id.edit_keyword).text.toString())
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        // Setting empty text fires `afterTextChanged`, which skips the search because the text is
        // empty, and then the suggestion list is hidden.
        findViewById<MediumTextView>(R.id.text_status_type).setOnClickListener {
            findViewById<RegularEditView>(R.id.edit_keyword).setText("")
            findViewById<RecyclerView>(R.id.recyclerAddress).visibility=View.GONE
        }


        // Asks for the next page around the same stored centre. `onPoiSearched` appends it and
        // stops the loading indicator.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            pageNum+=1
            doSearchQuery()
        }

        // Restarting at page 1 makes `onPoiSearched` replace the list instead of appending to it.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            pageNum=1
            doSearchQuery()
        }
    }

    // Destroys any earlier client first, so a repeated activation does not leave two clients
    // running. It then starts a new high-accuracy client whose fixes arrive in
    // `onLocationChanged(AMapLocation)`.
    override fun activate(listener: LocationSource.OnLocationChangedListener) {
        mListener = listener
        //初始化定位
        if (::mlocationClient.isInitialized) mlocationClient.onDestroy()
        mlocationClient = AMapLocationClient(this)
        //初始化定位参数
        mLocationOption = AMapLocationClientOption()
        //设置定位回调监听
        mlocationClient!!.setLocationListener(this)
        //设置为高精度定位模式
        mLocationOption!!.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        //设置定位参数
        mlocationClient!!.setLocationOption(mLocationOption)
        mlocationClient!!.startLocation()//启动定位
    }

    // Does nothing; the client is only destroyed by a later `activate` or by `onDestroy`.
    override fun deactivate() {}

    override fun onDestroy() {
        super.onDestroy()
        // The guard is needed because `activate` may never have run, leaving the lateinit client
        // unset.
        if (::mlocationClient.isInitialized) mlocationClient.onDestroy()
    }


    override fun onMapClick(latLng: LatLng?) {
    }

    override fun onCameraChange(cameraPosition: CameraPosition?) {
    }

    // Each time the camera settles, the centre becomes the new search point. It is reverse
    // geocoded (only once `geocoderSearch` exists) and the POI search restarts from page 1,
    // replacing the nearby list.
    override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
        mFinalChoosePosition = cameraPosition!!.target
        getAddress(cameraPosition.target)

        pageNum=1
        doSearchQuery()
    }


    override fun onPoiSearched(poiResult: PoiResult?, rCode: Int) {
        // Both indicators are finished on every result, success or not, whichever gesture started
        // the search.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (poiResult != null && poiResult.query != null) {// 搜索poi的结果

                val poiItems = poiResult.pois

                if (poiItems.isNotEmpty()) {
                    Log.i("MapLog", "snippet===========>${Gson().toJson(poiItems[0].snippet)}")
                    Log.i("MapLog", "title===========>${Gson().toJson(poiItems[0].title)}")
                    Log.i("MapLog", "adName===========>${Gson().toJson(poiItems[0].adName)}")
                    Log.i("MapLog", "distance===========>${Gson().toJson(poiItems[0].distance)}")
                    Log.i("MapLog", "businessArea===========>${Gson().toJson(poiItems[0].businessArea)}")
                    Log.i("MapLog", "cityName===========>${Gson().toJson(poiItems[0].cityName)}")
                }


                var listAddress=ArrayList<MessageInfo>()

                // Each POI becomes a row with the title, the snippet as `name`, and `city` as
                // province, city and district joined by spaces. Coordinates are stored as strings,
                // e.g. latitude 31.2 becomes "31.2".
                for (item in poiItems.indices) {
                    var itemList= MessageInfo()
                    itemList.title=poiItems[item].title
                    itemList.name=poiItems[item].snippet
                    itemList.city=poiItems[item].provinceName+" "+poiItems[item].cityName+" "+poiItems[item].adName
                    itemList.lat=poiItems[item].latLonPoint.latitude.toString()
                    itemList.lon=poiItems[item].latLonPoint.longitude.toString()
                    listAddress.add(itemList)
                }

                // Page 1 replaces the adapter's rows; any later page is appended after them.
                if(pageNum==1){
                    adapter!!.updateDataClear(listAddress)
                }else{
                    adapter!!.updateData(listAddress)
                }

            }
        } else if (pageNum > 1) {
            pageNum--
        }
    }

    override fun onPoiItemSearched(poiItem: PoiItem?, i: Int) {

    }

    // Only fixes with error code 0 are used; failures are just logged. A good fix is passed to the
    // map, the client is stopped, and the geocoder is built before reverse geocoding that point.
    override fun onLocationChanged(aMapLocation: AMapLocation?) {
        if (aMapLocation != null) {
            if (aMapLocation.errorCode == 0) {

                mListener!!.onLocationChanged(aMapLocation)
                // Stopping after the first good fix means later movement of the device is not
                // tracked. From then on, searches follow the map centre, not the device.
                mlocationClient!!.stopLocation()//停止定位
                //地址解析
                val latLng=LatLng(aMapLocation.latitude, aMapLocation.longitude)
                // Must be created before getAddress, which skips reverse geocoding while it is
                // still null.
                geocoderSearch = GeocodeSearch(this)
                geocoderSearch!!.setOnGeocodeSearchListener(this)
                getAddress(latLng)
            } else {
                //定位失败

                Log.e(
                    "AmapErr",
                    "定位失败," + aMapLocation.errorCode + ": " + aMapLocation.errorInfo
                )
            }
        }
    }

    override fun onLocationChanged(location: Location) {}

    override fun onProviderEnabled(provider: String?) {}

    override fun onProviderDisabled(provider: String?) {
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

    override fun onGeocodeSearched(geocodeResult: GeocodeResult?, rCode: Int) {}

    //响应逆地理编码
    override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
        // The formatted address is read only when the code is success and both the result and its
        // address object are non-null.
        if (rCode == AMapException.CODE_AMAP_SUCCESS  //解析成功
            && result != null && result.regeocodeAddress != null) {
            val addressName = result.regeocodeAddress.formatAddress

        }
    }


    //将LatLng转化为LatLonPoint
    fun convertToLatLonPoint(latlon: LatLng): LatLonPoint {
        // Copies latitude and longitude into the services-package point type that the search
        // queries take.
        return LatLonPoint(latlon.latitude, latlon.longitude)
    }

    /**
     * 开始搜索poi
     */
    protected fun doSearchQuery() {
        // With empty keyword, type and city, the query is narrowed only by the circular bound set
        // below.
        val query = PoiSearch.Query("", "", "")// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query.pageSize = 20 // 设置每页最多返回多少条poiitem
        query.pageNum       = pageNum//设置查询页码
        val center = mFinalChoosePosition//获取界面中心点的经纬度
        val lp = convertToLatLonPoint(center!!)
        val poiSearch = PoiSearch(this, query)
        poiSearch.setOnPoiSearchListener(this)
        // 设置搜索区域为以lp点为圆心，其周围5000米范围
        poiSearch.bound = PoiSearch.SearchBound(lp, 5000, true)
        poiSearch.searchPOIAsyn()// 异步搜索

    }
    //模糊搜索
    protected fun doSearchQuery(keywords:String) {
        // A null city plus `cityLimit` false lets tips come from anywhere, not just one city.
        val inputquery = InputtipsQuery(keywords, null)
        inputquery.cityLimit = false //不限制在当前城市

        val inputTips = Inputtips(this, inputquery)
        inputTips.setInputtipsListener(this)
        inputTips.requestInputtipsAsyn()
    }

    //进行逆地址编码
    fun getAddress(latLonPoint: LatLng) {
        // 第一个参数表示经纬度坐标， 第二个参数表示范围多少米， 第三个参数表示是火星坐标系还是GPS原生坐标系
        val query = RegeocodeQuery(convertToLatLonPoint(latLonPoint), 500f, GeocodeSearch.AMAP)
        geocoderSearch?.getFromLocationAsyn(query)
    }


    // Sets up two lists. `recycler_address` shows nearby POIs from `collectList`, and
    // `recyclerAddress` shows keyword tips from `collectList1`. Both click handlers read the row
    // at the tapped position from their own list, so that list must line up with the rows the
    // adapter shows.
    private fun initAdapter() {
        //当前视图地址
        findViewById<RecyclerView>(R.id.recycler_address).layoutManager =LinearLayoutManager(this)
        adapter = AddressMapAdapter(this,collectList)
        findViewById<RecyclerView>(R.id.recycler_address).adapter = adapter
        adapter!!.getListener(object :ItemClickListener{
            override fun onItemClick(position: Int) {
                var intent =Intent()
                intent.putExtra("address", collectList[position].name)
                intent.putExtra("lat",collectList[position].lat)
                intent.putExtra("lon",collectList[position].lon)
                intent.putExtra("city",collectList[position].city)
                // The caller receives code 888 with `address` (the row's `name` field, not its
                // title), `lat` and `lon` as strings, and `city`.
                setResult(888,intent)
                finish()
            }

            override fun onLongClick(position: Int) {
            }

        })

        //模糊搜索关键字
        findViewById<RecyclerView>(R.id.recyclerAddress).layoutManager =LinearLayoutManager(this)
        adapter1 = AddressMapAdapter(this,collectList1)
        findViewById<RecyclerView>(R.id.recyclerAddress).adapter = adapter1
        adapter1!!.getListener(object :ItemClickListener{
            override fun onItemClick(position: Int) {
                var intent =Intent()
                intent.putExtra("address", collectList1[position].name)
                intent.putExtra("lat",collectList1[position].lat)
                intent.putExtra("lon",collectList1[position].lon)
                intent.putExtra("city",collectList1[position].city)
                // Same result contract as the nearby list, so the caller cannot tell which list
                // the choice came from.
                setResult(888,intent)
                finish()
            }

            override fun onLongClick(position: Int) {
            }

        })
    }

    // Ignores `rCode` and acts only on a non-null list; even an empty list still makes the
    // suggestion view visible.
    override fun onGetInputtips(tipList: MutableList<Tip>?, rCode: Int) {
        if(tipList!=null){
            if (tipList.isNotEmpty()) {
                Log.i("MapLog", "address===========>${Gson().toJson(tipList[0].address)}")
                Log.i("MapLog", "name===========>${Gson().toJson(tipList[0].name)}")
            }
            var listAddress1=ArrayList<MessageInfo>()

            for (item in tipList.indices) {
                // Tips without a point have no coordinates to return, so they get no row.
                if (tipList[item].point == null) continue
                var itemList= MessageInfo()

                itemList.title=tipList[item].name
                itemList.name=tipList[item].address
                // Here `city` carries the tip's name, whereas POI rows carry province, city and
                // district.
                itemList.city=tipList[item].name
                itemList.lat=tipList[item].point.latitude.toString()
                itemList.lon=tipList[item].point.longitude.toString()
                listAddress1.add(itemList)
            }
            findViewById<RecyclerView>(R.id.recyclerAddress).visibility=View.VISIBLE
            if(pageNum1==1){
                adapter1!!.updateDataClear(listAddress1)
            }else{
                adapter1!!.updateData(listAddress1)
            }

        }
    }
}
