/*
 * A centered dialog that collects a courier company and a tracking number and passes both to the
 * caller's OnClick. Tapping text_company calls getInfo, which posts the stored token, fills two
 * index-aligned lists of titles and ids from the reply, and opens a list sheet. Picking a row sets
 * k_name, k_id and the label. Confirm checks both inputs, hides the keyboard, calls click(k_name,
 * content) and dismisses.
 */
package com.valtavia.wxl.petspro.utils.dialog

import android.content.Context
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.petspro.Apps
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.base.Share
import com.valtavia.wxl.petspro.info.BrandResp
import com.wt.weiutils.utils.CustomToast
import com.wt.weiutils.utils.HttpUtil

import kotlinx.android.synthetic.main.dialog_kuaidi.*

import org.json.JSONObject

class WuliuDialog(context: Context, click: OnClick) : ProDialog(context) {
    private val onClick: WuliuDialog.OnClick = click
    var data = ""
    var mDialog: ActionSheetSizeListDialog? = null
    /**
     * Replaced by the parsed list on each successful load and reset to an empty list if parsing
     * yields null.
     */
    var mCompanyList: ArrayList<BrandResp>? = ArrayList()
    /**
     * Stays empty until a row is picked; confirm refuses to proceed while it is empty.
     */
    var k_name = ""
    var k_id = 0
    /**
     * dataList holds titles and dataList1 holds ids, filled in the same order, so one sheet
     * position indexes both.
     */
    var dataList: ArrayList<String> = ArrayList()
    var dataList1: ArrayList<Int> = ArrayList()
    var content: String = ""

    override fun initView() {
    }

    override fun initLayoutId(): Int = R.layout.dialog_kuaidi

    override fun initWindow() {
        val params = window!!.attributes
        // Integer division runs first, so a 1080-pixel-wide phone gives 1080/5*4 = 864.
        params.width = Apps.getPhoneWidth() / 5 * 4
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window!!.attributes = params
        window!!.setGravity(Gravity.CENTER)
        setCanceledOnTouchOutside(false)
    }

    override fun setCanceledOnTouchOutside(cancel: Boolean) {
        super.setCanceledOnTouchOutside(cancel)

    }

    fun getInfo() {
        // Cleared before each request so repeated taps on text_company do not append duplicate
        // rows.
        mCompanyList!!.clear()
        dataList.clear()
        dataList1.clear()
        val json = JSONObject()
        json.put("token", Share.getToken(context))
        // 99 tags the courier company list response
        HttpUtil.getInstance().postJson(Config.ORDER_REFUND_COURIER_URL, json.toString(), 99, "", object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                val s = msg.obj as String
                // Only replies tagged 99 are parsed; a reply whose code is not 200 shows nothing.
                if (msg.what == 99) {
                    val json = JSONObject(s)
                    if (json.optInt("code") == 200) {
                        val string = json.getString("data")
                        mCompanyList = Gson().fromJson(string, object : TypeToken<List<BrandResp>>() {
                        }.type)
                        // Gson returns null for a literal JSON null, so this keeps the loop below
                        // from failing.
                        if (mCompanyList == null) mCompanyList = ArrayList()
                        var i = 0
                        while (i < mCompanyList!!.size) {
                            dataList.add(mCompanyList!![i].title)
                            dataList1.add(mCompanyList!![i].id)
                            i++
                        }
                        showDialog()
                    }
                }
            }
        })
    }

    private fun showDialog() {
        // The sheet is built only on the first call; later calls show the existing sheet without
        // calling setDataList again.
        if (mDialog == null) {
            mDialog = ActionSheetSizeListDialog(context)
            mDialog!!.builder()
            mDialog!!.setCancelable(true)
            mDialog!!.setCanceledOnTouchOutside(true)
            mDialog!!.setDataList(dataList)
            mDialog!!.setItemClickListener { pos, name ->
                k_name = dataList[pos]
                k_id = dataList1[pos]
                text_company.text = name
            }
        }
        mDialog!!.show()
    }

    override fun initData() {
        setOnClickListener(R.id.button_cancel)
        setOnClickListener(R.id.button_confirm)
        setOnClickListener(R.id.text_company)
    }

    override fun onViewClick(v: View) {
        when (v.id) {
            R.id.button_cancel -> {
                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // Hides the soft keyboard through the window token before dismissing.
                imm.hideSoftInputFromWindow(window!!.decorView.windowToken, 0)
                dismiss()
            }
            R.id.button_confirm -> {
                content = edit_code.text.toString()
                // The company is checked before the number, so when both are missing only the
                // company toast appears.
                if (k_name == "") {
                    CustomToast.showToast(context, Gravity.CENTER, 0, "请选择快递公司")
                    return
                }
                if (content == "") {
                    CustomToast.showToast(context, Gravity.CENTER, 0, "请输入快递单号")
                    return
                }
                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(window!!.decorView.windowToken, 0)
                onClick.click(k_name, content)
                dismiss()
            }
            R.id.text_company -> getInfo()

        }
    }


    /**
     * Receives the chosen company title and the typed tracking code on confirm.
     */
    interface OnClick {

        fun click(k_name: String, code: String)
    }

}
