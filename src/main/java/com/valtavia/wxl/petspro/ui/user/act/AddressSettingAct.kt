/*
 * Collects or edits a delivery address: a consignee name, a phone number, a province, city and
 * county picked from a three-level picker, a street address and a default flag. When the launching
 * intent carries an AddressResp under "address", the fields and region ids are filled from it, and
 * the save request also sends that record's id. The region tree is fetched on the first tap of the
 * zone field and kept in three parallel lists that later taps reuse. The save button's state is
 * rechecked after every text edit, region pick and default toggle.
 */
package com.valtavia.wxl.petspro.ui.user.act

import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher

import androidx.core.content.ContextCompat

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.info.AddressInfoPO
import com.valtavia.wxl.petspro.info.AddressResp
import com.valtavia.wxl.petspro.info.PCACodePO
import com.valtavia.wxl.petspro.pro.IRequestCallback
import com.valtavia.wxl.petspro.pro.ProAct
import com.wt.weiutils.pickerview.builder.OptionsPickerBuilder

import kotlinx.android.synthetic.main.act_address_setting.*

import org.json.JSONObject

class AddressSettingAct : ProAct() {

    /**
     * A value of -1 means no region is chosen. Province and city must both be set before saving,
     * while the county may stay -1 and is then left out of the request.
     */
    var mProvinceId: Int = -1
    var mCityId: Int = -1
    var mCountyId: Int = -1
    /**
     * These three lists run in parallel: cityItems[i] holds the cities of provinceItems[i], and
     * areaItems[i][j] holds the counties of cityItems[i][j]. getZoneListAction only appends to
     * them.
     */
    var provinceItems: MutableList<AddressInfoPO> = ArrayList()
    var cityItems: MutableList<MutableList<AddressInfoPO>> = ArrayList()
    var areaItems: MutableList<MutableList<MutableList<AddressInfoPO>>> = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.act_address_setting
    }

    /**
     * A value of 1 marks the address as default and 2 marks it as not default. It is sent as
     * is_default.
     */
    var isDefult = 2

    /**
     * The ids are copied from the passed record, so an unchanged edit passes the save checks
     * without opening the picker again. checkDefultAddress also re-evaluates the save button.
     */
    override fun initView() {
        setTitle("设置地址")
        initRefreshView()

        val info = getAddressInfo()
        if (info != null) {
            text_name.setText(info.username)
            text_phone.setText(info.mobile)
            text_zone.setText(info.ad)
            text_address.setText(info.address)
            mProvinceId = info.province_id
            mCityId = info.city_id
            mCountyId = info.county_id
            isDefult = info.is_default
            checkDefultAddress()
        }
    }

    /**
     * Pulling to refresh loads nothing and only ends the spinner after 500 ms. Load-more is
     * switched off.
     */
    private fun initRefreshView() {
        smartRefreshLayout.setEnableLoadMore(false)
        smartRefreshLayout.setOnRefreshListener {
            Handler().postDelayed({
                smartRefreshLayout.finishRefresh()
            }, 500)
        }
    }

    override fun initListener() {
        btn_save.setOnClickListener {
            addAddressAction()
        }
        text_zone.setOnClickListener {
            // An empty province list means the tree is not loaded yet. The picker then opens from
            // the fetch's success callback.
            if (provinceItems.size == 0) {
                getZoneListAction()
            } else {
                showOptionsDialog(provinceItems, cityItems, areaItems)
            }
        }
        img_defult.setOnClickListener {
            // A value of 2 flips to 1, and any other value becomes 2.
            isDefult = if (isDefult == 2) {
                1
            } else {
                2
            }
            checkDefultAddress()
        }
        text_name.addTextChangedListener(onEditTextChangeListener)
        text_phone.addTextChangedListener(onEditTextChangeListener)
        text_address.addTextChangedListener(onEditTextChangeListener)
    }

    override fun initData() {
        btnCompleteIsClick()
    }

    /**
     * One watcher is shared by the name, phone and address fields, and it rechecks the button
     * after each edit.
     */
    private val onEditTextChangeListener: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
        override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
        override fun afterTextChanged(editable: Editable?) {
            btnCompleteIsClick()
        }
    }

    fun checkDefultAddress() {
        if (isDefult == 1) {
            img_defult.setImageResource(R.mipmap.pic_address_defult_select)
        } else {
            img_defult.setImageResource(R.mipmap.pic_address_defult_normal)
        }
        btnCompleteIsClick()
    }

    /**
     * The fields are checked untrimmed here but trimmed in addAddressAction. So input made only of
     * spaces enables the button, and tapping it still shows a toast.
     */
    private fun btnCompleteIsClick() {
        if (!text_name.text.toString().isNullOrEmpty() && !text_phone.text.toString()
                .isNullOrEmpty() && !text_address.text.toString()
                .isNullOrEmpty() && mProvinceId != -1 && mCityId != -1
        ) {
            btn_save.isClickable = true
            btn_save.setBackgroundResource(R.drawable.base_radius_fill_theme_10)
        } else {
            btn_save.isClickable = false
            btn_save.setBackgroundResource(R.drawable.base_radius_fill_d2d2d2_10)
        }
    }

    /**
     * Returns the AddressResp passed under "address", or null when the intent has no extras. It is
     * read again at save time to get the record id.
     */
    private fun getAddressInfo(): AddressResp? {
        if (intent.extras == null) {
            return null
        }
        val bundle: Bundle = intent.extras!!
        return bundle.getSerializable("address") as AddressResp
    }

    private fun showOptionsDialog(
        provinces: MutableList<AddressInfoPO>, cities: MutableList<MutableList<AddressInfoPO>>,
        areas: MutableList<MutableList<MutableList<AddressInfoPO>>>
    ) {
        // The callback gets the chosen indexes into the three lists. For example, options 2, 0 and
        // 3 give mProvinceId = provinces[2].id, mCityId = cities[2][0].id and mCountyId =
        // areas[2][0][3].id, and the zone text shows the three titles separated by spaces.
        val optionsPickerView = OptionsPickerBuilder(context,
            { options1, options2, options3, v ->
                var tx: String = ""
                if (provinces.size > 0) {
                    mProvinceId = provinces[options1].id
                    tx = provinces[options1].title
                }
                if (cities[options1].size > 0) {
                    mCityId = cities[options1][options2].id
                    tx += " " + cities[options1][options2].title
                }
                // When the chosen city has no counties, mCountyId is reset to -1 so that an
                // earlier county choice is not sent.
                if (areas[options1].size > 0 && areas[options1][options2].size > 0) {
                    mCountyId = areas[options1][options2][options3].id
                    tx += " " + areas[options1][options2][options3].title
                } else {
                    mCountyId = -1
                }
                text_zone.text = tx
                btnCompleteIsClick()
            }).setTitleText("城市选择").setSubmitColor(ContextCompat.getColor(context!!, R.color.theme))
            .setCancelColor(ContextCompat.getColor(context!!, R.color.edit_hint))
            .setDividerColor(ContextCompat.getColor(context!!, R.color.line))
            .setTextColorCenter(ContextCompat.getColor(context!!, R.color.theme))
            .setContentTextSize(20).build<AddressInfoPO>()
        optionsPickerView.setPicker(provinces, cities, areas)
        optionsPickerView.show()
    }

    /**
     * Checks name, phone, region and street in that order, shows a toast for the first one missing
     * and stops there. Trimmed values are sent.
     */
    private fun addAddressAction() {
        val username: String = text_name.text.toString().trim()
        if (username.isEmpty()) {
            showToast("请输入收货人姓名")
            return
        }
        val mobile: String = text_phone.text.toString().trim()
        if (mobile.isEmpty()) {
            showToast("请输入收货人手机号码")
            return
        }
        if (mProvinceId == -1 || mCityId == -1) {
            showToast("请选择省市区(县)")
            return
        }
        val address: String = text_address.text.toString().trim()
        if (address.isEmpty()) {
            showToast("请输入街道、门牌号")
            return
        }
        showLoading("")
        val map: HashMap<String, String> = HashMap()
        map["uid"] = getUId().toString()
        map["token"] = getToken()
        map["username"] = username
        map["mobile"] = mobile
        map["province_id"] = mProvinceId.toString()
        map["city_id"] = mCityId.toString()
        if (mCountyId != -1) {
            map["county_id"] = mCountyId.toString()
        }
        map["address"] = address
        map["is_default"] = isDefult.toString()
        // When the screen was opened with an existing address, its id is included in the request.
        val info = getAddressInfo()
        if (info != null) {
            map["id"] = info.id.toString()
        }
        onRequestAction(Config.ADDRESS_ADD_URL, getRequestBody(map), object : IRequestCallback {
            override fun onRequestSuccess(msg: String, response: String) {
                showToast(msg)
                // The screen closes 500 ms after the success toast is shown.
                val handler = Handler()
                handler.postDelayed(
                    {
                        finish()
                    }, 500
                )
            }

            // Errors get no handling here, but onRequestFinish still hides the loading view.
            override fun onRequestError(response: String) {}
            override fun onRequestFinish() {
                hideLoading()
                smartRefreshLayout.finishRefresh()
            }
        })
    }

    private fun getZoneListAction() {
        showLoading("")
        val map: HashMap<String, String> = HashMap()
        map["uid"] = getUId().toString()
        map["token"] = getToken()
        onRequestAction(Config.ZONE_LIST_URL, getRequestBody(map), object : IRequestCallback {
            override fun onRequestSuccess(msg: String, response: String) {
                // The response must be JSON whose "data" array parses into PCACodePO items. Each
                // item has a son_list of cities, and each city has a son_list of counties.
                val jsonObject = JSONObject(response)
                val regions: MutableList<PCACodePO> = Gson().fromJson(
                    jsonObject.getString("data"),
                    object :
                        TypeToken<MutableList<PCACodePO>>() {}.type
                )
                // Flatten province -> city -> county tree into the picker's three parallel lists
                regions.forEach({ po ->
                    val cityList: MutableList<AddressInfoPO> = ArrayList()
                    val areaList: MutableList<MutableList<AddressInfoPO>> = ArrayList()
                    po.son_list.forEach({ po1 ->
                        cityList.add(AddressInfoPO(po1.id, po1.title))
                        val tem: MutableList<AddressInfoPO> = ArrayList()
                        po1.son_list.forEach({ po2 ->
                            tem.add(po2)
                        })
                        areaList.add(tem)
                    })
                    // Each province is added together with its city and county lists, so index i
                    // points to matching entries in all three lists.
                    provinceItems.add(AddressInfoPO(po.id, po.title))
                    cityItems.add(cityList)
                    areaItems.add(areaList)
                })
                showOptionsDialog(provinceItems, cityItems, areaItems)
            }

            override fun onRequestError(response: String) {}
            override fun onRequestFinish() {
                hideLoading()
            }
        })
    }

    /**
     * Any request still pending is cancelled once the screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        onCancelRequest()
    }

}
