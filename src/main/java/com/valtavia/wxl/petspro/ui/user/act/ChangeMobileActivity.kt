/*
 * Changes the phone number of the logged-in account using an SMS code. The flow matches the
 * binding screen: sendCode asks for a code and starts a 60-step countdown on the resend button,
 * and sendLogin submits the new number with the code. handler routes both replies and the
 * countdown ticks by msg.what. Unlike binding, the request uses the token already stored in Share,
 * and success only saves the new number and closes the screen.
 */
package com.valtavia.wxl.petspro.ui.user.act

import android.os.Message
import android.view.View

import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.base.ProActivity
import com.valtavia.wxl.petspro.base.Share
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.Time

import kotlinx.android.synthetic.main.ui_change_mobile.*

import org.json.JSONObject

open class ChangeMobileActivity : ProActivity() {
    var mobile: String = ""
    var yzm: String = ""
    var type: Int = 9
    override fun setContentView(): Int {
        return R.layout.ui_change_mobile
    }
    override fun handler(msg: Message) {
        var result: String = msg.obj as String
        when (msg.what) {
            Config.CHANGE_MOBILE_CODE -> {
                loadingDialog!!.dismiss()
                var json: JSONObject = JSONObject(result)
                var code: Int = json.optInt("code")
                // Any other code leaves the dialog dismissed with no message and the screen open
                // for another try.
                if (code == 200) {
                    var info = json.optString("msg")
                    showToastShort(info)
                    // Only the account number is updated; the stored token is kept.
                    Share.saveAccount(this, mobile)
                    finish()
                }
            }
            Config.GET_CODE_CODE -> {
                loadingDialog!!.dismiss()
                var json: JSONObject = JSONObject(result)
                var code: Int = json.optInt("code")
                if (code == 200) {
                    var info = json.optString("msg")
                    showToastShort(info)
                    // Stays disabled until a countdown tick with arg1 at 0 re-enables it.
                    text_get_code.isClickable = false
                    Time(60, 1234, handler).start()
                }
            }
            // countdown ticks posted by Time
            1234 -> {
                // Ticks carry the seconds left in arg1, so 15 shows "15 S"; at 0 the resend label
                // returns.
                var result: Int = msg.arg1
                if (result > 0) {
                    text_get_code.text = "" + result + " S"
                } else {
                    text_get_code.text = "重新发送"
                    text_get_code.isClickable = true
                }

            }
        }
    }

    override fun initView() {
    }

    override fun initData() {

    }

    override fun onRightClick(v: View) {
        finish()
    }
    override fun initListener() {
        text_get_code.setOnClickListener {
            mobile = edit_mobile.getText().toString()
            if ("" == mobile) {
                showToastShort("请输入电话号码")
                return@setOnClickListener
            }
            sendCode()
        }
        text_next.setOnClickListener {
            // The number is read again here, so a number edited after the code was sent is the one
            // submitted.
            mobile = edit_mobile.getText().toString()
            yzm = edit_code.getText().toString()
            if ("" == mobile) {
                showToastShort("请输入电话号码")
                return@setOnClickListener
            }
            if ("" ==yzm) {
                showToastShort("请输入验证码")
                return@setOnClickListener
            }
            sendLogin()
        }
    }

    private fun sendCode() {
        var json: JSONObject = JSONObject()
        json.put("mobile", mobile)
        HttpUtil
            .getInstance()
            .postJson(Config.GET_CODE_URL, json.toString(), Config.GET_CODE_CODE, "", handler)
        loadingDialog!!.show()
    }

    private fun sendLogin() {
        var json: JSONObject = JSONObject()
        // The stored session token identifies which account's number is changed.
        json.put("token", Share.getToken(this))
        json.put("mobile", mobile)
        json.put("yzm", yzm)
        HttpUtil
            .getInstance()
            .postJson(Config.CHANGE_MOBILE_URL, json.toString(), Config.CHANGE_MOBILE_CODE, "", handler)
        loadingDialog!!.show()
    }
}
