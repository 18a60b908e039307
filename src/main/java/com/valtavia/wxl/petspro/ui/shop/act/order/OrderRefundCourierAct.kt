/*
 * Collects a courier company and tracking number for a refund and submits them. The company list
 * is fetched only on the first tap of the company field, cached in mCompanyList, and shown in an
 * options picker whose choice is written into text_company. On submit, the chosen company text and
 * the trimmed code are checked, then sent with the refund apply id from the intent extras, and the
 * screen closes when the server accepts them.
 */
package com.valtavia.wxl.petspro.ui.shop.act.order

import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.info.BrandResp
import com.valtavia.wxl.petspro.pro.IRequestCallback
import com.valtavia.wxl.petspro.pro.ProAct
import com.wt.weiutils.pickerview.builder.OptionsPickerBuilder
import com.wt.weiutils.pickerview.view.OptionsPickerView
import kotlinx.android.synthetic.main.act_order_refund_courier.*
import org.json.JSONObject

/**
 * 填写快递单号
 * */
class OrderRefundCourierAct : ProAct() {

    /**
     * Courier company cache; stays empty until a fetch returns entries, so every tap refetches
     * while the server returns none.
     */
    var mCompanyList: ArrayList<BrandResp>? = null

    override fun getLayoutId(): Int {
        return R.layout.act_order_refund_courier
    }

    override fun initView() {
        setTitle("填写快递单号")
        mCompanyList = ArrayList()
    }

    override fun initData() {

    }

    override fun initListener() {
        text_company.setOnClickListener {
            if (mCompanyList!!.size == 0) {
                onLoadRefundCourierListAction()
            } else {
                showRefundCourierDialog(mCompanyList!!)
            }
        }
        btn_submit.setOnClickListener {
            onSubmitAction()
        }
    }

    /**
     * Reads the "orderId" extra, giving 0 when there are no extras or the key is absent.
     */
    val orderId: Int
        get
        () {
            val bundle = intent.extras ?: return 0
            return bundle.getInt("orderId", 0)
        }

    /**
     * Reads the "refundApplyId" extra, defaulting to 0 the same way; this is the id sent on
     * submit.
     */
    val orderApplyId: Int
        get
        () {
            val bundle = intent.extras ?: return 0
            return bundle.getInt("refundApplyId", 0)
        }

    private val editCode: String
        get
        () = edit_code.text.toString().trim()

    private fun showRefundCourierDialog(courierList: List<BrandResp>?) {
        // Guards against an empty fetch result, so the picker is never built without options.
        if (courierList == null || courierList.size == 0) {
            showToast("快递公司信息有误")
            return
        }
        val dialog: OptionsPickerView<BrandResp> = OptionsPickerBuilder(context) { option1, option2, option3, v ->
            if (courierList.isNotEmpty()) {
                // option1 is the selected row index into courierList; only the company title is
                // stored, and onSubmitAction reads it back from the view.
                text_company.text = courierList[option1].title
            }
        }
                .setTitleText("")
                .setSubmitColor(ContextCompat.getColor(context, R.color.theme))
                .setCancelColor(ContextCompat.getColor(context, R.color.edit_hint))
                .setDividerColor(ContextCompat.getColor(context, R.color.line)).setTextColorCenter(ContextCompat.getColor(context, R.color.theme)).setContentTextSize(20)
                .build()
        dialog.setPicker(courierList)
        dialog.show()
    }

    private fun onLoadRefundCourierListAction() {
        showLoading("")
        val map = HashMap<String, String>()
        map["uid"] = getUId().toString()
        map["token"] = getToken()
        onRequestAction(Config.ORDER_REFUND_COURIER_URL, getRequestBody(map), object : IRequestCallback {
            override fun onRequestSuccess(msg: String, response: String) {
                val json = JSONObject(response)
                val data = json.getString("data")
                // A JSON null in data gives a null list, replaced with an empty one so the cache
                // is never null.
                mCompanyList = Gson().fromJson<ArrayList<BrandResp>>(data, object : TypeToken<List<BrandResp>>() {}.type)
                if (mCompanyList == null) {
                    mCompanyList = ArrayList()
                }
                // Opens the picker straight after the first successful fetch, so one tap both
                // loads and shows the companies.
                showRefundCourierDialog(mCompanyList!!)
            }

            override fun onRequestError(response: String) {}

            override fun onRequestFinish() {
                hideLoading()
            }
        })
    }

    private fun onSubmitAction() {
        val company = text_company.text.toString()
        // text_company is filled only by the picker callback in this class, so an empty value
        // means no company was chosen.
        if (company.isEmpty()) {
            showToast("请选择快递公司")
            return
        }
        val code = editCode
        if (code.isEmpty()) {
            showToast("请输入快递单号")
            return
        }
        showLoading("")
        val map = HashMap<String, String>()
        map["uid"] = getUId().toString()
        map["token"] = getToken()
        // The server gets the refund apply id, not the order id, as "id".
        map["id"] = orderApplyId.toString()
        map["kuaidi_hao"] = code
        map["kuaidi_company"] = company
        onRequestAction(Config.ORDER_REFUND_COURIER_SUBMIT_URL, getRequestBody(map), object : IRequestCallback {
            override fun onRequestSuccess(msg: String, response: String) {
                showToast(msg)
                hideLoading()
                // Closes the screen only on success; on error the form stays filled in for another
                // try.
                finish()
            }

            override fun onRequestError(response: String) {}

            override fun onRequestFinish() {
                hideLoading()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any request in flight so its callback cannot reach views after the screen is
        // destroyed.
        onCancelRequest()
    }
}
