/*
 * Binds a phone number to an account whose token arrives in the launching intent, then opens the
 * main screen. The user first asks for an SMS code (sendCode), and a successful reply starts a
 * 60-step countdown on the resend button. The user then submits the number and code (sendLogin).
 * Server replies and countdown ticks all come back through handler, keyed by msg.what. The account
 * and token are saved only after the bind request succeeds, and the login screen is closed at that
 * same point.
 */
package com.valtavia.wxl.petspro.ui.user.act

import android.content.Intent
import android.os.Message
import android.view.View

import com.valtavia.wxl.petspro.MainActivity
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.base.ProActivity
import com.valtavia.wxl.petspro.base.Share
import com.wt.weiutils.utils.AppManager
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.Time

import kotlinx.android.synthetic.main.ui_change_mobile.*

import org.json.JSONObject

open class BangMobileActivity : ProActivity() {
    var mobile: String = ""
    var yzm: String = ""
    var type: Int = 9
    /**
     * Token read from the intent in initView and sent with the bind request; it is persisted only
     * once binding succeeds.
     */
    var token1 = ""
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
                // Any other code only dismisses the dialog; no message is shown and the screen
                // stays open.
                if (code == 200) {
                    var info = json.optString("msg")
                    showToastShort(info)
                    // Saving the number and token here makes them the stored session; the login
                    // activity is finished before MainActivity starts.
                    Share.saveAccount(this, mobile)
                    Share.saveToken(this, token1)
                    AppManager.getInstance().finishActivity(UserLoginAct::class.java)
                    startActivity(Intent(this, MainActivity::class.java))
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
                    // The button stays unclickable until the countdown reaches zero, which blocks
                    // a second code request mid-countdown.
                    text_get_code.isClickable = false
                    Time(60, 1234, handler).start()
                }
            }
            // countdown ticks posted by Time
            1234 -> {
                // arg1 holds the seconds left; 42 is shown as "42 S", and at zero the resend label
                // appears and the button is enabled again.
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
        token1 = intent.getStringExtra("token").toString()!!
    }

    override fun initData() {
        text_title.text = "绑定账号"
        edit_mobile.hint = "请输入手机号"
    }

    override fun initListener() {
        // Only emptiness of the number is checked before requesting a code.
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
        // The bind request uses the token from the intent, not the one held in Share.
        json.put("token", token1)
        json.put("mobile", mobile)
        json.put("yzm", yzm)
        HttpUtil
            .getInstance()
            .postJson(Config.BANG_MOBILE_URL, json.toString(), Config.CHANGE_MOBILE_CODE, "", handler)
        loadingDialog!!.show()
    }

    override fun onRightClick(v: View) {
        finish()
    }
}
