/*
 * Verifies the logged-in account by SMS code before passing on to a password or mobile change
 * screen. The stored account is shown masked. The get-code button posts it to GET_CODE_URL and on
 * success disables itself and starts a 60 count, which the 1234 branch of handler turns into a
 * label. Next posts the account, token and code to ACCOUNT_YZ_URL, and on a 200 answer the type
 * extra picks the next activity and this one finishes. Each request shows the loading dialog, and
 * its matching handler branch dismisses it.
 */
package com.valtavia.wxl.petspro.ui.user.act

import android.content.Intent
import android.os.Message
import android.view.View

import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.base.ProActivity
import com.valtavia.wxl.petspro.base.Share
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.Time
import kotlinx.android.synthetic.main.ui_check_mobile.*

import org.json.JSONObject

class CheckMobileActivity : ProActivity() {

    /**
     * Read from the "type" intent extra in initData, defaulting to 0; only 3 leads to
     * ChangePwdActivity.
     */
    var type = 0//3验证后修改密码，其他验证后修改手机号
    var mobile = ""
    var yzm = ""

    override fun initView() {
        if (Share.getAccount(this) != "") {
            //手机号中间部分打码显示
            val toStr = Share.getAccount(this).substring(0, 3)
            val last =
                Share.getAccount(this)
                    .substring(Share.getAccount(this).length - 4, Share.getAccount(this).length)
            edit_mobile.setText(toStr + "****" + last)
        }
    }

    override fun onRightClick(v: View) {
        finish()
    }

    override fun handler(msg: Message) {
        val response = msg.obj as String
        when (msg.what) {
            Config.GET_CODE_CODE -> {
                loadingDialog!!.dismiss()
                val obj = JSONObject(response)
                val code = obj.optInt("code")
                if (code == 200) {
                    val message = obj.optString("msg")
                    showToastShort(message)
                    text_get_code.isClickable = false
                    // 1234 is the tag the countdown branch below matches; the button stays
                    // unclickable until that branch sees zero.
                    Time(60, 1234, handler).start()
                }
            }
            Config.ACCOUNT_YZ_CODE -> {
                loadingDialog!!.dismiss()
                val obj = JSONObject(response)
                val code = obj.optInt("code")
                if (code == 200) {
                    if (type == 3) {
                        startActivity(Intent(this, ChangePwdActivity::class.java))
                    } else {
                        startActivity(Intent(this, ChangeMobileActivity::class.java))
                    }
                    finish()
                }
            }
            1234 -> {
                // arg1 carries the seconds left; at zero or below the label resets and the button
                // accepts clicks again.
                val time = msg.arg1
                if (time > 0) {
                    text_get_code.text = "$time S"
                } else {
                    text_get_code.text = "重新发送"
                    text_get_code.isClickable = true
                }
            }
        }
    }

    override fun initData() {
        type = intent.getIntExtra("type", 0)
        text_title.text = "账号验证"
    }

    override fun initListener() {
        text_get_code.setOnClickListener {
            // The number comes from the stored account, not the masked field, so the empty check
            // only fires when no account is saved.
            mobile = Share.getAccount(this)
            if (mobile == "") {
                showToastShort("请输入电话号码")
                return@setOnClickListener
            }
            sendCode()
        }
        text_next.setOnClickListener {
            mobile = Share.getAccount(this)
            yzm = edit_code.text.toString()
            if (mobile == "") {
                showToastShort("请输入手机号")
                return@setOnClickListener
            }
            if (yzm == "") {
                showToastShort("验证码不能为空")
                return@setOnClickListener
            }
            sendLogin()
        }
    }

    private fun sendCode() {
        val obj = JSONObject()
        obj.put("mobile", mobile)
        HttpUtil.getInstance().postJson(Config.GET_CODE_URL, obj.toString(), Config.GET_CODE_CODE, "", handler)
        loadingDialog!!.show()
    }

    private fun sendLogin() {
        val obj = JSONObject()
        obj.put("token", Share.getToken(this))
        obj.put("mobile", mobile)
        obj.put("yzm", yzm)
        HttpUtil.getInstance().postJson(Config.ACCOUNT_YZ_URL, obj.toString(), Config.ACCOUNT_YZ_CODE, "", handler)
        loadingDialog!!.show()
    }

    override fun setContentView(): Int {
        return R.layout.ui_check_mobile
    }
}
