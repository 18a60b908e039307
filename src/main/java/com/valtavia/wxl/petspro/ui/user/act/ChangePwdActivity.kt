/*
 * Collects a new password twice, checks that both entries are non-empty and equal, then posts them
 * as JSON with the stored token and account. The screen closes once the server answers with code
 * 200. The click listener fills password and re_password, and sendLogin sends them tagged with
 * CHANGE_PWD_CODE and shows the loading dialog. The handler matches that tag to dismiss the
 * dialog.
 */
package com.valtavia.wxl.petspro.ui.user.act

import android.os.Message
import android.view.View

import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.base.ProActivity
import com.valtavia.wxl.petspro.base.Share
import com.wt.weiutils.utils.HttpUtil
import kotlinx.android.synthetic.main.ui_change_pwd.*

import org.json.JSONObject

class ChangePwdActivity : ProActivity() {

    /**
     * Set on each Next click from the two input fields and read by sendLogin, so they hold the
     * last checked pair.
     */
    var password = ""
    var re_password = ""

    override fun initView() {
    }

    override fun onRightClick(v: View) {
        finish()
    }

    override fun handler(msg: Message) {
        val response = msg.obj as String
        when (msg.what) {
            Config.CHANGE_PWD_CODE -> {
                loadingDialog!!.dismiss()
                val obj = JSONObject(response)
                val code = obj.optInt("code")
                // Any other code only closes the dialog and leaves the screen open for another
                // try.
                if (code == 200) {
                    val message = obj.optString("msg")
                    showToastShort(message)
                    finish()
                }
            }
        }
    }

    override fun initData() {
    }

    override fun initListener() {
        text_next.setOnClickListener {
            password = edit_mobile.text.toString()
            re_password = edit_code.text.toString()
            // The checks run in order: empty, confirmation empty, then mismatch. The first one
            // that fails shows its toast and stops the request.
            if (password == "") {
                showToastShort("新密码不能为空")
                return@setOnClickListener
            }
            if (re_password == "") {
                showToastShort("请确认新密码")
                return@setOnClickListener
            }
            if (re_password != password) {
                showToastShort("两次密码输入不一致")
                return@setOnClickListener
            }
            sendLogin()
        }
    }

    private fun sendLogin() {
        val obj = JSONObject()
        obj.put("token", Share.getToken(this))
        obj.put("password", password)
        obj.put("re_password", re_password)
        obj.put("mobile", Share.getAccount(this))
        HttpUtil.getInstance().postJson(
            Config.CHANGE_PWD_URL,
            obj.toString(),
            Config.CHANGE_PWD_CODE,
            "",
            handler
        )
        loadingDialog!!.show()
    }

    override fun setContentView(): Int {
        return R.layout.ui_change_pwd
    }
}
