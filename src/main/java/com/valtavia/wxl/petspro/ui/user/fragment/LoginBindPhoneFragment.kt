/*
 * Links a phone number to an account identified by an open id and nickname given to the
 * constructor. The user requests a code, then logs in with phone and code. The code request posts
 * the phone to CODE_URL, and on success it starts a one-second TimingThread whose ticks call
 * onLoading, which counts down on the code button. Login posts the phone, code, nickname and the
 * open id under a key chosen by type to LOGIN_CODE_URL. A 200 reply is parsed into UserInfoResp
 * and passed to the hosting UserLoginAct. Destroying the fragment cancels requests and stops the
 * timer.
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

import kotlinx.android.synthetic.main.fragment_login_bind_phone.*

import org.json.JSONObject

class LoginBindPhoneFragment(type: Int, openId: String, nickName: String) : ProFragment(), TimingThread.ITimingThreadListener {
    var mTiming: TimingThread? = null
    var mType: Int = type
    var mOpenId: String = openId
    var mNickName: String = nickName
    /**
     * Seconds left in the resend countdown; it is reset to 60 when it reaches zero or the fragment
     * is destroyed.
     */
    var countTime = 60


    override fun getRootLayoutResID(): Int {
        return R.layout.fragment_login_bind_phone
    }

    override fun initData() {

    }

    override fun initView() {
        hideToolbar()
    }

    override fun processLogic(savedInstanceState: Bundle?) {
    }

    override fun initListener() {
        tv_get_code.setOnClickListener(onCodeListener)
        btn_login.setOnClickListener(onLoginListener)
    }

    /**
     * 获取手机号
     */
    private fun getPhoneText(): String {
        // Trimming means input made only of spaces counts as empty and fails validation.
        return text_account.text.toString().trim()
    }

    /**
     * 获取验证码
     */
    private fun getCodeText(): String {
        return et_code.text.toString().trim()
    }

    /**
     * 获取验证码
     */
    private val onCodeListener = View.OnClickListener {
        // Only emptiness is checked; the number's format is left to the server.
        if (getPhoneText().isEmpty()) {
            showToast("请输入手机号码")
            return@OnClickListener
        }
        getCodeAction()
    }

    /**
     * 登录
     */
    private val onLoginListener = View.OnClickListener {
        if (getPhoneText().isEmpty()) {
            showToast("请输入手机号码")
            return@OnClickListener
        }
        if (getCodeText().isEmpty()) {
            showToast("请输入验证码")
            return@OnClickListener
        }
        onLoginAction()
    }

    /**
     * 获取验证码
     */
    private fun getCodeAction() {
        // The loading indicator is hidden in onRequestFinish, which both success and error paths
        // rely on.
        showLoading("")
        val map: HashMap<String, String> = hashMapOf()
        map["mobile"] = getPhoneText()
        map["type"] = "1"
        onRequestAction(Config.CODE_URL, getRequestBody(map), object : IRequestCallback {
            override fun onRequestSuccess(msg: String, response: String) {
                showToast(msg)
                //开始验证
                if (mTiming == null) {
                    mTiming = TimingThread()
                    mTiming!!.setThreadDelayMillis(1000)
                    mTiming!!.setLoadListener(this@LoginBindPhoneFragment)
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
        val map: HashMap<String, String> = hashMapOf()
        map["mobile"] = getPhoneText()
        map["yzm"] = getCodeText()
        map["nickname"] = mNickName
        // Type 1 sends wx_openid and 2 sends qq_openid. Any other value, such as 3 or 0, falls
        // through to wb_openid.
        when (mType) {
            1 -> map["wx_openid"] = mOpenId
            2 -> map["qq_openid"] = mOpenId
            else -> {
                map["wb_openid"] = mOpenId
            }
        }
        onRequestAction(Config.LOGIN_CODE_URL, getRequestBody(map), object : IRequestCallback {
            override fun onRequestSuccess(msg: String, response: String) {
                // The countdown stops on every successful reply, whatever code the body carries.
                if (mTiming != null) mTiming!!.stopThread() //停止验证
                val jsonObject = JSONObject(response)
                // getInt throws if the body lacks an integer code. Codes not listed here do
                // nothing beyond hiding the loader.
                when (jsonObject.getInt("code")) {
                    202 -> {
                        context as UserLoginAct?
                    }
                    // Needs UserLoginAct as the host activity, or the cast fails.
                    200 -> {
                        showToast(msg)
                        val userInfo = Gson().fromJson(jsonObject.getString("data"), UserInfoResp::class.java)
                        (context as UserLoginAct).onLoginSuccess(userInfo)
                    }
                    // Only shows the server message, leaving the user on this screen.
                    203 -> {
                        showToast(msg)
                    }
                    204 -> {
                        jsonObject.getJSONObject("data").getInt("uid")
                        context as UserLoginAct?
                    }
                }
            }

            override fun onRequestError(response: String) {
            }

            override fun onRequestFinish() {
                hideLoading()
            }
        })
    }

    /**
     * Called once per second by the timer. The first tick shows 59S, and the button stays grey and
     * unclickable while counting.
     */
    override fun onLoading() {
        countTime--
        tv_get_code.text = "${countTime}S"
        tv_get_code.isClickable = false
        tv_get_code.setBackgroundColor(Color.parseColor("#d2d2d2"))
        // On the sixtieth tick the count hits 0, so the button is restored, the count resets to 60
        // for the next request, and the thread stops.
        if (countTime == 0) {
            countTime = 60
            tv_get_code.text = "重新发送"
            tv_get_code.isClickable = true
            tv_get_code.setBackgroundResource(R.drawable.base_button_theme)
            mTiming!!.stopThread() //停止验证
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending requests are cancelled along with the fragment's teardown.
        onCancelRequest()
        if (mTiming != null) {
            // Resetting and clearing the timer means a new instance starts a fresh 60-second
            // count.
            countTime = 60
            mTiming!!.stopThread() //停止验证
            mTiming = null
        }
    }
}
