/*
 * Lets the user pick a city from a server-supplied list and return it to the caller. The list is
 * loaded by one request, shown in an indexed list with a hot-city grid header, and filtered by the
 * search box. AMap location fills in the current city. Every click path (hot city, list row,
 * location header) branches the same way. The one hard-coded title returns at once with result 333
 * and extra "city". Any other title is stored in `city` and sent by getCity_2, and the reply opens
 * a dialog of counties whose pick is returned the same way. HttpUtil replies reach `handler`,
 * where msg.what echoes the request code: 1 for cities, 2 for counties.
 */
package com.valtavia.wxl.petspro.ui.user.act

import android.Manifest.permission
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.petspro.Apps
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.base.ProActivity
import com.valtavia.wxl.petspro.info.CityInfo
import com.valtavia.wxl.petspro.info.MessageInfo
import com.valtavia.wxl.petspro.ui.main.adapter.ContactCityAdapter
import com.valtavia.wxl.petspro.ui.main.adapter.HotCityAdapter1
import com.valtavia.wxl.petspro.ui.user.adapter.CityAdapter
import com.wt.weiutils.assets.MediumEditView
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

import me.yokeyword.indexablerv.IndexableHeaderAdapter
import me.yokeyword.indexablerv.IndexableLayout

import org.json.JSONException
import org.json.JSONObject

class CityActivity1 : ProActivity(), AMapLocationListener {

    var adapter: HotCityAdapter1? = null
    /**
     * Given to ContactCityAdapter in initAdapter; it reads the clicked CityInfo.HotBean from the
     * tag of the linear_all view.
     */
    private val listener = View.OnClickListener { view ->
        if (view.getId() == R.id.linear_all) {
            val contank: CityInfo.HotBean = view.getTag() as CityInfo.HotBean
            val s: String = contank.title
            // Same branch as the other three click paths: this one title is returned directly, and
            // any other title triggers a county lookup.
            if (s == "中山市") {
                val intent = Intent()
                intent.putExtra("city", s)
                setResult(333, intent)
                finish()
            } else {
                city = s
                getCity_2()
            }
        }
    }
    /**
     * Title sent by getCity_2; every caller assigns it just before calling.
     */
    var city = ""
    var dialog_tips: Dialog? = null
    /**
     * Replaced by the county response and read by position when a dialog row is clicked.
     */
    var collectListType: ArrayList<MessageInfo> = ArrayList()

    /**
     * Both branches dismiss the loading dialog before parsing, so it closes even when the reply's
     * code is not 200.
     */
    override fun handler(msg: Message) {
        val str: String = msg.obj.toString()
        when (msg.what) {
            1 -> try {
                getLoadingDialog()!!.dismiss()
                val jSONObject = JSONObject(str)
                if (jSONObject.getInt("code") == 200) {
                    val string = jSONObject.getString("data")
                    val cityInfo = getGson()!!.fromJson<CityInfo>(string, CityInfo::class.java)
                    // arrayList_city is the master list that search filters against and restores
                    // after the search box is cleared.
                    arrayList_city!!.addAll(cityInfo.all)
                    // Wrapped in an outer list because BannerHeaderAdapter binds only element 0 as
                    // its single header row.
                    val arrayList0: ArrayList<ArrayList<CityInfo.HotBean>> = ArrayList()
                    arrayList0.add(cityInfo.hot)
                    val bannerHeaderAdapter =
                        BannerHeaderAdapter(this@CityActivity1, "#", "", arrayList0)
                    findViewById<IndexableLayout>(R.id.indexableLayout).addHeaderAdapter(bannerHeaderAdapter)
                    mAdapter!!.setDatas(arrayList_city)
                    findViewById<IndexableLayout>(R.id.indexableLayout).setCompareMode(0)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            2 -> {
                getLoadingDialog()!!.dismiss()
                val jSONObject2 = JSONObject(str)
                if (jSONObject2.getInt("code") == 200) {
                    // The assignment below replaces the reference, so the dialog built next sees
                    // only the new counties.
                    collectListType.clear()
                    collectListType = getGson()!!.fromJson(jSONObject2.optString("data"),
                        object : TypeToken<ArrayList<MessageInfo>>() {}.type)
                    // The dialog opens only on code 200; other codes leave the screen unchanged.
                    dialogPhoto()
                }
            }
        }
    }

    override fun setContentView(): Int {
        return R.layout.ui_city
    }

    /**
     * The privacy calls run before any AMapLocationClient is constructed in startLocaion. If
     * permission is missing, locating starts later from onRequestPermissionsResult.
     */
    override fun initView() {
        AMapLocationClient.updatePrivacyShow(this, true, true)
        AMapLocationClient.updatePrivacyAgree(this, true)
        // Request code 200 is used for both requests.
        if (ContextCompat.checkSelfPermission(this, permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                arrayOf(permission.ACCESS_FINE_LOCATION),
                200)
        } else {
            startLocaion()
        }
        // Tapping text_ding repeats the same check, so the user can retry locating after a denial
        // or an error.
        findViewById<TextView>(R.id.text_ding).setOnClickListener { view: View? ->
            if (ContextCompat.checkSelfPermission(this@CityActivity1,
                    permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(this@CityActivity1,
                    arrayOf(permission.ACCESS_FINE_LOCATION),
                    200)
            } else {
                startLocaion()
            }
        }
        // These lists must exist before postCode, because handler case 1 and the search listener
        // dereference them with !!.
        arrayList_city = ArrayList()
        arrayList_search = ArrayList()
        initAdapter()
        postCode()
    }

    override fun initData() {
        setStatusBar(R.color.white)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is checked, since just one permission is requested. A denial
        // leaves the location header as it was.
        if (requestCode == 200 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startLocaion()
        }
    }

    override fun onDestroy() {
        // The client is stopped and released before super.onDestroy so no location callback
        // reaches a destroyed activity.
        mlocationClient?.stopLocation()
        mlocationClient?.onDestroy()
        mlocationClient = null
        super.onDestroy()
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.image_back).setOnClickListener { view: View? -> finish() }
        // The header is ignored while empty (no fix yet) and while it shows the failure text set
        // in onLocationChanged.
        findViewById<RelativeLayout>(R.id.relative_city).setOnClickListener { view: View? ->
            if (findViewById<TextView>(R.id.item_header_city_dw).text.toString() != "" &&
                findViewById<TextView>(R.id.item_header_city_dw).text.toString() != "定位失败") {
                val charSequence: String =
                    findViewById<TextView>(R.id.item_header_city_dw).text.toString()
                if (charSequence == "中山市") {
                    val intent = Intent()
                    intent.putExtra("city", findViewById<TextView>(R.id.item_header_city_dw).text.toString())
                    setResult(333, intent)
                    finish()
                } else {
                    city = charSequence
                    getCity_2()
                }
            }
        }
        // Search runs on IME_ACTION_SEARCH. A non-blank query filters the full list, and an empty
        // box restores it.
        findViewById<MediumEditView>(R.id.edit_search).setOnEditorActionListener { textView: TextView?, i: Int, keyEvent: KeyEvent? ->
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                val editText = findViewById<MediumEditView>(R.id.edit_search)
                if (!TextUtils.isEmpty(editText.text.toString())) {
                    val obj = editText.text.toString()
                    val sequence = obj
                    // strip characters <= ' ' from both ends
                    var length = sequence.length - 1
                    var startFound = false
                    var start = 0
                    // Example: for "  ab " start moves from 0 to 2 and length drops from 4 to 3,
                    // so subSequence(2, 4) gives "ab". For all-space input start passes length and
                    // the result is empty, which the check below skips.
                    while (start <= length) {
                        val isSpace = sequence[if (!startFound) start else length] <= ' '
                        if (!startFound) {
                            if (!isSpace) {
                                startFound = true
                            } else {
                                start++
                            }
                        } else if (!isSpace) {
                            break
                        } else {
                            length--
                        }
                    }
                    val substring = obj.subSequence(start, length + 1).toString()
                    if (!TextUtils.isEmpty(substring)) {
                        // Matching is a plain substring test on each title, so the results keep
                        // the master list's order.
                        if (arrayList_search != null && arrayList_search!!.size > 0) {
                            arrayList_search!!.clear()
                        }
                        for (hotBean in arrayList_city!!) {
                            if (hotBean.title.contains(substring)) {
                                arrayList_search!!.add(hotBean)
                            }
                        }
                        // Only arrayList_search is shown here; arrayList_city is left untouched
                        // for later searches.
                        mAdapter!!.setDatas(arrayList_search)
                    }
                } else {
                    editText.text.clear()
                    mAdapter!!.setDatas(arrayList_city)
                }
                true
            } else {
                // For other actions the event counts as handled only when the action id is 6.
                i == 6
            }
        }
    }

    var mlocationClient: AMapLocationClient? = null
    var mLocationOption: AMapLocationClientOption? = null
    private var arrayList_city: ArrayList<CityInfo.HotBean>? = null
    private var mAdapter: ContactCityAdapter? = null
    var arrayList_search: ArrayList<CityInfo.HotBean>? = null
    fun initAdapter() {
        findViewById<IndexableLayout>(R.id.indexableLayout).setLayoutManager(LinearLayoutManager(this))
        mAdapter = ContactCityAdapter(this, listener)
        findViewById<IndexableLayout>(R.id.indexableLayout).setAdapter(mAdapter)
        findViewById<IndexableLayout>(R.id.indexableLayout).setOverlayStyle_Center()
        // Only rows with a non-negative originalPosition act; the title then follows the common
        // branch.
        mAdapter!!.setOnItemContentClickListener { v: View, originalPosition: Int, currentPosition: Int, contank: CityInfo.HotBean ->
            if (originalPosition >= 0) {
                val title = contank.title
                if (title == "中山市") {
                    val intent = Intent()
                    intent.putExtra("city", title)
                    setResult(333, intent)
                    finish()
                } else {
                    city = title
                    getCity_2()
                }
            }
        }
    }

    /**
     * Posts an empty body; request code 1 routes the reply to handler case 1.
     */
    private fun postCode() {
        HttpUtil.getInstance()
            .postJson(Config.IP + "/Store/city",
                "",
                1,
                "",
                handler)
    }

    /**
     * Sends {"city": city}; request code 2 routes the reply to handler case 2, which opens
     * dialogPhoto.
     */
    private fun getCity_2() {
        val jsonObject = JSONObject()
        jsonObject.put("city", city)
        HttpUtil.getInstance()
            .postJson(Config.IP + "/Sign/get_county",
                jsonObject.toString(),
                2,
                "",
                handler)
    }

    /**
     * Builds a top-aligned, full-width dialog listing collectListType.
     */
    private fun dialogPhoto() {
        val view = layoutInflater.inflate(R.layout.dialog_city, null)
        val dialog = AlertDialog.Builder(this).create()
        dialog_tips = dialog
        val window = dialog.getWindow()
        window!!.setGravity(Gravity.TOP)
        // ColorDrawable() with no color is transparent, which removes the dialog's default framed
        // background.
        dialog_tips!!.getWindow()!!.setBackgroundDrawable(ColorDrawable())
        dialog_tips!!.show()
        // setContentView comes after show() because AlertDialog installs its own layout when first
        // shown, which would replace an earlier content view.
        dialog_tips!!.setContentView(view)
        dialog_tips!!.setCanceledOnTouchOutside(true)
        val defaultDisplay = windowManager.defaultDisplay
        val attributes = dialog_tips!!.getWindow()!!.attributes
        // Width matches the display; height is the display height plus 200 pixels.
        attributes.width = defaultDisplay.width
        attributes.height = defaultDisplay.height + 200
        dialog_tips!!.getWindow()!!.setAttributes(attributes)
        val imageView = view.findViewById<ImageView>(R.id.imageBack)
        val itemClickListener =
            object : ItemClickListener {
                // The position indexes collectListType, so it relies on CityAdapter showing that
                // same list in the same order.
                override fun onItemClick(position: Int) {
                    val intent = Intent()
                    intent.putExtra("city", collectListType[position].title)
                    setResult(333, intent)
                    dialog_tips!!.dismiss()
                    finish()
                }

                override fun onLongClick(position: Int) {}
            }
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerCity)
        recyclerView.setLayoutManager(LinearLayoutManager(this))
        val collectAdapter = CityAdapter(this, collectListType as ArrayList<MessageInfo?>)
        recyclerView.setAdapter(collectAdapter)
        collectAdapter.getListener(itemClickListener)
        imageView.setOnClickListener { view: View? -> dialog_tips!!.dismiss() }
    }

    /**
     * Any previous client is stopped and destroyed first, so repeated taps on text_ding never
     * leave two clients running. High-accuracy mode with a 2000 ms interval keeps updates coming
     * until an error or onDestroy.
     */
    private fun startLocaion() {
        mlocationClient?.stopLocation()
        mlocationClient?.onDestroy()
        mlocationClient = AMapLocationClient(this)
        mLocationOption = AMapLocationClientOption()
        mlocationClient!!.setLocationListener(this)
        mLocationOption!!.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        mLocationOption!!.interval =
            2000
        mlocationClient!!.setLocationOption(mLocationOption)
        mlocationClient!!.startLocation()
    }

    /**
     * Null callbacks are ignored. Because updates repeat, a successful fix refreshes Apps.lon,
     * Apps.lat and the header text on every interval.
     */
    override fun onLocationChanged(aMapLocation: AMapLocation?) {
        if (aMapLocation != null) {
            if (aMapLocation.errorCode == 0) {
                aMapLocation.locationType
                aMapLocation.latitude
                aMapLocation.longitude
                aMapLocation.accuracy
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(aMapLocation.time))
                val city = aMapLocation.city
                Apps.lon = aMapLocation.longitude
                Apps.lat = aMapLocation.latitude
                findViewById<TextView>(R.id.item_header_city_dw).text = city
            } else {
                Log.e("AmapError",
                    "location Error, ErrCode:" + aMapLocation.errorCode + ", errInfo:" + aMapLocation.errorInfo)
                // The header click ignores this failure text.
                findViewById<TextView>(R.id.item_header_city_dw).text = "定位失败"
                // Updates stop after the first error; only startLocaion, via text_ding or a
                // permission grant, resumes them.
                mlocationClient!!.stopLocation()
            }
        }
    }

    /**
     * Header adapter that places a three-column grid of hot cities above the indexed list. As a
     * nested class it reaches the activity by casting mContext, so it must be constructed with a
     * CityActivity1.
     */
    class BannerHeaderAdapter(val mContext: Context,
                              index: String?,
                              indexTitle: String?,
                              datas: List<ArrayList<CityInfo.HotBean>>?) :
        IndexableHeaderAdapter<Any>(
            index,
            indexTitle,
            datas) {
        private inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var recycler_hot: RecyclerView

            init {
                recycler_hot = itemView.findViewById<View>(R.id.recycler_hot) as RecyclerView
            }
        }

        /**
         * Only element 0 is ever read; handler case 1 puts the hot list there.
         */
        val list: List<ArrayList<CityInfo.HotBean>>?

        init {
            list = datas
        }

        override fun onCreateContentViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_hot_city, parent, false)
            return VH(view)
        }

        /**
         * Each bind creates a new GridLayoutManager and HotCityAdapter1, so rebinding redraws the
         * grid from list[0].
         */
        override fun onBindContentViewHolder(holder: RecyclerView.ViewHolder,
                                             entity: Any?) {
            val vh = holder as VH
            vh.recycler_hot.layoutManager = GridLayoutManager(mContext, 3)
            val hotCityAdapter1 = HotCityAdapter1(this.mContext, list!![0])
            vh.recycler_hot.adapter = hotCityAdapter1
            hotCityAdapter1.getListener(object : ItemClickListener {
                // Follows the same branch as the activity's own click handlers. The nested class
                // can call the private getCity_2 because it sits inside CityActivity1.
                override fun onItemClick(position: Int) {
                    val title = list!![0][position].title
                    if (title == "中山市") {
                        val intent = Intent()
                        intent.putExtra("city", title)
                        (mContext as CityActivity1).setResult(333, intent)
                        (mContext as CityActivity1).finish()
                    } else {
                        (mContext as CityActivity1).city = title
                        (mContext as CityActivity1).getCity_2()
                    }
                }

                override fun onLongClick(position: Int) {}
            })
        }

        /**
         * Every header row built by this adapter reports view type 1.
         */
        override fun getItemViewType(): Int {
            return TYPE
        }

        companion object {
            private const val TYPE = 1
        }
    }
}
