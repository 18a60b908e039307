/*
 * Runs the SMS-code screen, which serves both phone login and new-user registration and switches
 * between them in place. The send-code button posts the phone number. On success it starts a
 * TimingThread, and that thread's onLoading callback counts the button down and then re-enables
 * it. The login button posts the phone, code and invite code, stops the countdown, and hands a
 * parsed UserInfoResp to the hosting UserLoginAct. That activity must be the context, because the
 * listeners cast to it.
 */
package com.valtavia.wxl.petspro.ui.user.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.google.gson.Gson
import com.valtavia.library.utils.thread.TimingThread
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.info.UserInfoResp
import com.valtavia.wxl.petspro.pro.IRequestCallback
import com.valtavia.wxl.petspro.pro.ProFragment
import com.valtavia.wxl.petspro.ui.user.act.UserLoginAct
import kotlinx.android.synthetic.main.fragment_login_code.*
import org.json.JSONObject
import java.util.HashMap

class LoginCodeFragment() : ProFragment(), TimingThread.ITimingThreadListener {

    // isRegister lives in the arguments, from which a fragment rebuilt by the system takes it.
    constructor(isRegister: Boolean) : this() {
        arguments = Bundle().apply { putBoolean("isRegister", isRegister) }
    }

    /**
     * Seconds left on the resend countdown. It is decremented before display, so the first tick
     * shows 59S, and it goes back to 60 when it reaches zero or the fragment is destroyed.
     */
    var countTime = 60
    var isSelect = false// 是否选中用户协议
    var mTiming: TimingThread? = null
    /**
     * Reads and writes the arguments Bundle directly. requireArguments throws if no arguments were
     * set, so an instance built with the no-argument constructor has no usable mode until
     * arguments are supplied.
     */
    var isRegister
        get() = requireArguments().getBoolean("isRegister")
        set(value) = requireArguments().putBoolean("isRegister", value)

    override fun initView() {
        hideToolbar()
    }


    override fun initData() {

    }


    override fun initListener() {
        tv_get_code.setOnClickListener(onCodeListener)
        btn_login.setOnClickListener(onLoginListener)
        text_login_pwd.setOnClickListener(onLoginPwdListener)
        linear_wei.setOnClickListener(onLoginOtherListener)
        linear_qq.setOnClickListener(onLoginOtherListener)
        linear_wb.setOnClickListener(onLoginOtherListener)
        // The flag toggled here gates both the login button and the third-party login rows.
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
        // Flips between register and login mode without replacing the fragment; onCheckRegister
        // then relabels the screen.
        text_register.setOnClickListener {
            isRegister = !isRegister
            onCheckRegister()
        }
    }

    /**
     * Re-applies the labels for the current mode every time onVisibleToUser runs, so the mode
     * stored in the arguments shows when the page appears.
     */
    override fun onVisibleToUser() {
        super.onVisibleToUser()
        onCheckRegister()
    }

    /**
     * 获取输入的手机号
     */
    private fun getPhoneText(): String {
        return text_account.text.toString().trim()
    }

    /**
     * 获取输入的验证码
     */
    private fun getCodeText(): String {
        return et_code.text.toString().trim()
    }

    /**
     * Both modes post to the same endpoint with the same fields; only the labels differ. The phone
     * and code inputs are cleared on each call, so input typed in one mode is not carried into the
     * other.
     */
    private fun onCheckRegister() {
        if (isRegister) {
            text_status_title.text = "新用户注册"
            text_status_msg.visibility = View.INVISIBLE
            text_register.text = "短信验证登录"
            btn_login.text = "注册"
        } else {
            text_status_title.text = "短信验证登录"
            text_status_msg.visibility = View.VISIBLE
            text_register.text = "新用户注册"
            btn_login.text = "登录"
        }
        text_account.setText("")
        et_code.setText("")
    }

    private val onCodeListener = View.OnClickListener {
        if (getPhoneText().isEmpty()) {
            showToast("请输入手机号码")
        } else {
            getCodeAction()
        }
    }

    /**
     * Checks run in order: agreement, then phone, then code, so only the first missing item is
     * reported. The invite field is copied just before the request reads it.
     */
    private val onLoginListener = View.OnClickListener {
        if (!isSelect) { // 必须要先同意隐私政策
            showToast("我已阅读并且同意服务使用协议和隐私政策")
        } else if (getPhoneText().isEmpty()) {
            showToast("请输入手机号码")
        } else if (getCodeText().isEmpty()) {
            showToast("请输入验证码")
        } else {
            invite = text_yqm.text.toString()
            context as UserLoginAct?
            onLoginAction()
        }
    }
    var invite = "" // 邀请码
    private val onLoginPwdListener = View.OnClickListener { (context as UserLoginAct).onReplaceContainerFragement(LoginPwdFragment()) }

    private val onLoginOtherListener = View.OnClickListener { v ->
        if (!isSelect) {
            showToast("我已阅读并且同意服务使用协议和隐私政策")
        }else{
            (context as UserLoginAct).onLoginOtherAction(v.id)
        }

    }

    /**
     * 获取验证码
     */
    private fun getCodeAction() {
        showLoading("")
        val map = HashMap<String, String>()
        map["mobile"] = getPhoneText()
        map["type"] = "1"
        // The timer is created on the first successful send and reused afterwards. onRequestFinish
        // hides the loading dialog whether the request succeeded or failed.
        onRequestAction(Config.CODE_URL, getRequestBody(map), object : IRequestCallback {
            override fun onRequestSuccess(msg: String, response: String) {
                showToast(msg)
                if (mTiming == null) {
                    mTiming = TimingThread()
                    mTiming!!.setThreadDelayMillis(1000)
                    mTiming!!.setLoadListener(this@LoginCodeFragment)
                }
                mTiming!!.startThread()
            }

            override fun onRequestError(response: String) {

            }

            override fun onRequestFinish() {
                hideLoading()
            }
        })
    }

    /**
     * 登录
     */
    private fun onLoginAction() {
        showLoading("")
        val map = HashMap<String, String>()
        map["mobile"] = getPhoneText()
        map["yzm"] = getCodeText()
        map["invite"] = invite
        onRequestAction(Config.LOGIN_CODE_URL, getRequestBody(map), object : IRequestCallback {
            override fun onRequestSuccess(msg: String, response: String) {
                if (mTiming != null) {
                    mTiming!!.stopThread()
                }
                val json = JSONObject(response)
                // Only code 200 completes the login, by parsing data as UserInfoResp and passing
                // it to the activity; 203 only shows the server message.
                when (json.getInt("code")) {
                    200 -> {
                        showToast(msg)
                        val resp = Gson().fromJson(json.getString("data"), UserInfoResp::class.java)
                        (context as UserLoginAct).onLoginSuccess(resp)
                    }
                    202 -> {
                        context as UserLoginAct?
                    }
                    203 -> {
                        showToast(msg)
                    }
                    204 -> {
                        json.getJSONObject("data").getInt("uid")
                        context as UserLoginAct?
                    }
                    else -> {
                    }
                }
            }

            override fun onRequestError(response: String) {}
            override fun onRequestFinish() {
                hideLoading()
            }
        })
    }

    /**
     * Countdown tick. Starting from 60, the first call shows 59S and greys out the button. On the
     * sixtieth call the count reaches 0, resets to 60, shows the resend label, restores
     * clickability and the theme background, and stops the timer.
     */
    override fun onLoading() {
        countTime--
        tv_get_code.text = countTime.toString() + "S"
        tv_get_code.isClickable = false
        tv_get_code.setBackgroundColor(Color.parseColor("#d2d2d2"))
        if (countTime == 0) {
            countTime = 60
            tv_get_code.text = "重新发送"
            tv_get_code.isClickable = true
            tv_get_code.setBackgroundResource(R.drawable.base_button_theme)
            mTiming!!.stopThread()
        }
    }

    /**
     * Cancels pending requests through onCancelRequest, then stops and releases the timer and
     * resets the count.
     */
    override fun onDestroy() {
        super.onDestroy()
        onCancelRequest()
        if (mTiming != null) {
            countTime = 60
            mTiming!!.stopThread()
            mTiming = null
        }
    }

    override fun getRootLayoutResID() = R.layout.fragment_login_code

    override fun processLogic(savedInstanceState: Bundle?) {

    }

}
