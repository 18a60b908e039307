/*
 * Runs the password login screen. Once the terms box is ticked and the phone and password are
 * filled, it posts them; on a 200 reply it passes the parsed UserInfoResp to the hosting
 * UserLoginAct. Its links swap the activity's container to a LoginCodeFragment, built with false
 * for SMS login or true for registration. The third-party rows defer to the activity, passing the
 * tapped view's id.
 */
package com.valtavia.wxl.petspro.ui.user.fragment

import android.os.Bundle
import android.view.View
import com.google.gson.Gson
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.info.UserInfoResp
import com.valtavia.wxl.petspro.pro.IRequestCallback
import com.valtavia.wxl.petspro.pro.ProFragment
import com.valtavia.wxl.petspro.ui.user.act.UserLoginAct
import kotlinx.android.synthetic.main.fragment_login_pwd.*
import org.json.JSONObject
import java.util.HashMap

class LoginPwdFragment : ProFragment() {


    /**
     * Starts unticked, so the login and third-party buttons only show the agreement toast until
     * the check image is tapped.
     */
    var isSelect = false// 是否选中用户协议

    override fun initView() {
        hideToolbar()
    }

    override fun initData() {

    }

    override fun initListener() {
        btn_login.setOnClickListener(onLoginListener)
        text_login_code.setOnClickListener(onLoginCodeListener)
        linear_wei.setOnClickListener(onLoginOtherListener)
        linear_qq.setOnClickListener(onLoginOtherListener)
        linear_wb.setOnClickListener(onLoginOtherListener)
        image_login_check.setOnClickListener {
            isSelect = !isSelect
            if (isSelect) {
                image_login_check.setImageResource(R.mipmap.pic_circle_select)
            } else {
                image_login_check.setImageResource(R.mipmap.pic_circle_normal)
            }
        }
        text_register_xie.setOnClickListener { (context as UserLoginAct).onLoadAuthInfoAction(1) }
        text_register_xie1.setOnClickListener { (context as UserLoginAct).onLoadAuthInfoAction(2) }

        text_register.setOnClickListener(onRegisterListener)
    }

    /**
     * 获取输入的手机号
     */
    private fun getPhoneText(): String {
        return text_account.text.toString().trim()
    }

    /**
     * 获取输入的密码
     */
    private fun getPwdText(): String {
        return et_pwd.text.toString().trim()
    }

    /**
     * Validation order is agreement, phone, then password; only the first failure is toasted, and
     * no request is sent.
     */
    private val onLoginListener = View.OnClickListener {
        if (!isSelect) { // 必须要先同意隐私政策
            showToast("我已阅读并且同意服务使用协议和隐私政策")
        } else if (getPhoneText().isEmpty()) {
            showToast("请输入手机号码")
        } else if (getPwdText().isEmpty()) {
            showToast("请输入密码")
        } else {
            context as UserLoginAct?
            onLoginAction()
        }
    }

    /**
     * Passing false starts the code screen in login mode; the value is stored in the new
     * fragment's arguments.
     */
    private val onLoginCodeListener = View.OnClickListener { (context as UserLoginAct).onReplaceContainerFragement(LoginCodeFragment(false)) }

    private val onLoginOtherListener = View.OnClickListener { v ->
        if (!isSelect) {
            showToast("我已阅读并且同意服务使用协议和隐私政策")
        }else{
            (context as UserLoginAct).onLoginOtherAction(v.id)
        }

    }

    /**
     * Passing true opens the same code screen in registration mode.
     */
    private val onRegisterListener = View.OnClickListener { (context as UserLoginAct).onReplaceContainerFragement(LoginCodeFragment(true)) }


    /**
     * 登录
     */
    private fun onLoginAction() {
        showLoading("")
        val map = HashMap<String, String>()
        map["mobile"] = getPhoneText()
        map["password"] = getPwdText()
        onRequestAction(Config.LOGIN_PWD_URL, getRequestBody(map), object : IRequestCallback {
            // Replies with any code other than 200 produce no message here, but onRequestFinish
            // still hides the loading dialog.
            override fun onRequestSuccess(msg: String, response: String) {
                val json = JSONObject(response)
                if (json.getInt("code") == 200) {
                    showToast(msg)
                    val resp = Gson().fromJson(json.getString("data"), UserInfoResp::class.java)
                    (context as UserLoginAct).onLoginSuccess(resp)
                }
            }

            override fun onRequestError(response: String) {}
            override fun onRequestFinish() {
                hideLoading()
            }
        })
    }

    /**
     * Cancels pending requests through onCancelRequest when the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        onCancelRequest()
    }


    override fun getRootLayoutResID() = R.layout.fragment_login_pwd

    override fun processLogic(savedInstanceState: Bundle?) {

    }

}
