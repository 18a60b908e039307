/*
 * Runs the login screen. On first use it shows a terms-consent dialog. When consent is on record
 * and a session exists, it goes straight to the main screen; otherwise it hosts the code-login
 * fragment and offers QQ and WeChat sign-in. For QQ, the SDK result comes back through
 * onActivityResult into loginListener, and the openid is then posted to the server's three_login
 * endpoint. A 200 reply saves the user through onLoginSuccess. A 202 reply keeps its token in
 * token1, fetches the QQ profile, and mHandler then opens the phone-binding screen with that
 * token.
 */
package com.valtavia.wxl.petspro.ui.user.act

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.google.gson.Gson
import com.valtavia.wxl.petspro.MainActivity
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.base.Share
import com.valtavia.wxl.petspro.info.UserInfoResp
import com.valtavia.wxl.petspro.pro.IRequestCallback
import com.valtavia.wxl.petspro.pro.ProAct
import com.valtavia.wxl.petspro.pro.ProFragment
import com.valtavia.wxl.petspro.qq.BaseUiListener
import com.valtavia.wxl.petspro.qq.Util
import com.valtavia.wxl.petspro.ui.WebViewAct
import com.valtavia.wxl.petspro.ui.user.fragment.LoginCodeFragment
import com.tencent.connect.UserInfo
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.open.log.SLog
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.wt.weiutils.utils.AppManager
import com.wt.weiutils.utils.HttpUtil

import org.json.JSONException
import org.json.JSONObject

class UserLoginAct : ProAct() {
    var mInfo: UserInfo? = null
    var mTencent: Tencent? = null
    var mType = 0
    var mOpenId = ""
    var mNickName = ""
    /**
     * Holds the token from a 202 three_login reply until mHandler passes it to the phone-binding
     * screen, so it must be set before updateUserInfo runs.
     */
    var token1: String = ""
    /**
     * Receives the QQ authorization result forwarded from onActivityResult; doComplete assumes the
     * SDK passes a non-null JSON object and hands it to initOpenidAndToken.
     */
    var loginListener: IUiListener = object : BaseUiListener() {
        override fun onWarning(code: Int) {}

        protected override fun doComplete(values: JSONObject?) {
            Log.d("toby", "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime())
            initOpenidAndToken(values!!)
        }
    }
    /**
     * Filled from the QQ authorization JSON in initOpenidAndToken and sent to the server as
     * three_openid.
     */
    var openid: String = ""
    var nickname:String=""
    var headimgurl:String=""
    /**
     * what 0 carries the QQ profile JSON from updateUserInfo; it stores the nickname and avatar
     * URL, then replaces this screen with the phone-binding screen carrying token1. what 1, the
     * avatar bitmap, is ignored.
     */
    var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                0 -> {
                    val response = msg.obj as JSONObject
                    nickname = response.getString("nickname")
                    headimgurl =  response.getString("figureurl_qq_2")
                    var intent= Intent(this@UserLoginAct,BangMobileActivity::class.java)
                    intent.putExtra("token",token1)
                    startActivity(intent)
                    finish()
                }
                1 -> {
                }
            }
        }
    }

    override fun initView() {
        hideToolbar()
        // The Tencent instance is created on every start because onLoginOtherAction,
        // updateUserInfo and initOpenidAndToken all dereference mTencent with !!.
        closeAllactivity(UserLoginAct::class.java)
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", applicationContext)
        if(Share.getFirst(this)!=""){
            // A logged-in user leaves for the main screen; the 500 ms delay before finish lets the
            // next screen start, and return skips adding the login fragment.
            if (isLogin()){
                onIntent(MainActivity::class.java)
                Handler().postDelayed({ finish() }, 500)
                return
            }
        }else{
            // First run: the consent dialog is shown over the login fragment, which is still added
            // below.
            dialog_Explain()
        }
        // A screen rebuilt by the system already holds its login fragment.
        if (supportFragmentManager.findFragmentById(R.id.content_container) == null) {
            addContainerFragement(R.id.content_container,LoginCodeFragment(false))
        }
    }

    override fun getLayoutId(): Int = R.layout.act_login

    override fun initListener() {}

    override fun initData() {
        AppManager.getInstance().addActivity(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only these two request codes are forwarded to the QQ SDK, which then reports to
        // loginListener; any other result is left to the superclass.
        if (requestCode == 10102 || requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener)
        }
    }

    fun onReplaceContainerFragement(fragment: ProFragment) {
        replaceContainerFragement(R.id.content_container, fragment)
    }

    /**
     * Stores uid, token and account before leaving for the main screen. mobile!! throws if the
     * server sent no mobile, and in that case uid and token are already saved.
     */
    fun onLoginSuccess(userInfo: UserInfoResp) {
        Share.saveUid(context!!, userInfo.id)
        Share.saveToken(context!!, userInfo.token)
        Share.saveAccount(context!!, userInfo.mobile!!)
        onIntent(MainActivity::class.java)
        Handler().postDelayed({ finish() }, 500)
    }

    fun onLoginOtherAction(vId: Int) {
        // QQ login starts only when the QQ app is installed; otherwise the tap does nothing.
        if (vId == R.id.linear_qq) {
            Tencent.setIsPermissionGranted(true)
            if (mTencent!!.isQQInstalled(this)) {
                onClickLogin()
            }
        }else if (vId==R.id.linear_wei){
            var req = SendAuth.Req()
            api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true)
            api!!.registerApp("YOUR_WECHAT_APP_ID")
            // The share-or-login flag is stored with value 0 before the WeChat request goes out.
            Share.saveIsShareOrLogin(this, 0)
            req.scope = "snsapi_userinfo"
            req.state = "wechat_sdk_demo_test"
            api!!.sendReq(req)
        }
    }
    private var api: IWXAPI? = null
    /**
     * Does nothing unless a valid QQ session exists, which initOpenidAndToken sets up from the
     * authorization token.
     */
    internal fun updateUserInfo() {
        if (mTencent != null && mTencent!!.isSessionValid) {
            val listener: IUiListener = object : IUiListener {
                override fun onError(e: UiError) {
                    runOnUiThread {
                        Toast.makeText(this@UserLoginAct, "获取QQ用户信息失败", Toast.LENGTH_SHORT).show()
                    }
                }
                override fun onComplete(response: Any) {
                    val message = Message()
                    message.obj = response
                    message.what = 0
                    // The profile message is posted before the bitmap thread starts, so the screen
                    // switch in mHandler does not wait for the avatar download.
                    mHandler.sendMessage(message)
                    object : Thread() {
                        override fun run() {
                            val obj: JSONObject = response as JSONObject
                            // The bitmap is only fetched and posted when the response has
                            // "figureurl", though the URL read is "figureurl_qq_2".
                            if (obj.has("figureurl")) {
                                var bitmap: Bitmap? = null
                                try {
                                    bitmap = Util.getbitmap(obj.getString("figureurl_qq_2"))
                                } catch (e: JSONException) {
                                    SLog.e("toby", "Util.getBitmap() jsonException : " + e.message)
                                }
                                val msg2: Message = Message()
                                msg2.obj = bitmap
                                msg2.what = 1
                                mHandler.sendMessage(msg2)
                            }
                        }
                    }.start()
                }
                override fun onCancel() {
                }
                override fun onWarning(code: Int) {
                }
            }
            mInfo = UserInfo(this, mTencent!!.qqToken)
            mInfo!!.getUserInfo(listener)
        }
    }
    fun initOpenidAndToken(jsonObject: JSONObject) {
        try {
            val token = jsonObject.getString("access_token")
            val expires = jsonObject.getString("expires_in")
            openid = jsonObject.getString("openid")
            // The token is applied to the SDK only when all three values are non-empty, but the
            // server request below is sent either way with whatever openid was read.
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                && !TextUtils.isEmpty(openid)
            ) {
                mTencent!!.setAccessToken(token, expires)
                mTencent!!.openId = openid
            }
            val map = JSONObject()
            map.put("three_openid", openid)
            // The reply arrives on a Handler under what 99; an empty body or any code other than
            // 200 or 202 is ignored without feedback.
            map.put("three_type", 2)
            val httpUtil = HttpUtil.getInstance()
            httpUtil.postJson(
                Config.IP + "/login/three_login",
                map.toString(),
                99,
                "",
                object : Handler() {
                    override fun handleMessage(msg: Message) {
                        super.handleMessage(msg)
                        val values = msg.obj as String
                        if (msg.what == 99) {
                            if (values != "") {
                                val json = JSONObject(values)
                                val code: Int = json.optInt("code")
                                when (code) {
                                    200 -> {
                                        val userInfo: UserInfoResp =
                                            Gson().fromJson(json.getString("data"), UserInfoResp::class.java)
                                        onLoginSuccess(userInfo)
                                    }
                                    202 -> {
                                        // 202 means the openid has no linked account yet, so the
                                        // token is kept for phone binding and the QQ profile is
                                        // fetched next.
                                        val data = json.optJSONObject("data")!!
                                        val token = data.optString("token")
                                        token1=token
                                        updateUserInfo()
                                    }
                                    else -> {
                                    }
                                }
                            }
                        }
                    }
                })
        } catch (e: Exception) {
        }
    }
    private fun onClickLogin() {
        // With a session already valid, no login is started and nothing else happens.
        if (!mTencent!!.isSessionValid) {
            mTencent!!.login(this, "all", loginListener)
        }
    }
    /**
     * type 1 opens the user agreement and 2 the privacy policy; any other value opens WebViewAct
     * with content but no title. The loading indicator is hidden in onRequestFinish, and errors
     * show nothing.
     */
    fun onLoadAuthInfoAction(type: Int) {
        showLoading("")
        val map: MutableMap<String, String> = HashMap()
        map["id"] = type.toString()
        onRequestAction(Config.AUTH_INFO_URL, getRequestBody(map), object : IRequestCallback {
            override fun onRequestSuccess(msg: String, response: String) {
                val json = JSONObject(response)
                val data = json.getJSONObject("data")
                val content = data.getString("content")
                val bundle = Bundle()
                bundle.putString("content", content)
                if (type == 2) {
                    bundle.putString("title", "隐私政策")
                } else if (type == 1) {
                    bundle.putString("title", "用户协议")
                }
                onIntent(WebViewAct::class.java, bundle)
            }

            override fun onRequestFinish() {
                hideLoading()
            }

            override fun onRequestError(response: String) {}
        })
    }

    private lateinit var dialog_tips: Dialog
    private fun dialog_Explain() {
        //set layout
        val view = layoutInflater.inflate(R.layout.dialog_xieyi, null)

        //set dialog
        dialog_tips = AlertDialog.Builder(this).create()
        dialog_tips.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips.show()
        // The content view is set after show(), so the inflated layout replaces the AlertDialog's
        // built-in content.
        dialog_tips.setContentView(view)
        dialog_tips.setCanceledOnTouchOutside(true) //可取消
        //set dialog width
        val display = windowManager.defaultDisplay
        val lp = dialog_tips.window!!.attributes
        // Integer math sets the width to four fifths of the screen, for example 1080 / 5 * 4 = 864
        // pixels.
        lp.width = display.width / 5 * 4
        dialog_tips.window!!.setAttributes(lp)
        var text1 = SpannableStringBuilder();
        var text2 = SpannableStringBuilder();
        var text3 = SpannableStringBuilder();
        val ss = "在使用前，请您务必审慎阅读、充分理解“用户协议”和“隐私政策”各条款，包括但不限于：为了向您提供内容分析等服务，我们需要收集您的设备信息、操作日志等个人信息。您可以在“手机设置”中查看、变更、删除个人信息并管理您的授权。您可仔细阅读"
        val ss1  = "《用户协议》"
        val ss2 ="和"
        val ss3 = "《隐私政策》"
        val ss4 = "了解详细信息。\n如您同意，请点击“同意”开始接受我们的服务。"
        text1.append(ss).append(ss1).append(ss2)
        text2.append(ss3).append(ss4)
        // The span range 116..122 is a fixed offset meant to cover ss1 and must be recomputed if
        // ss changes; text2 instead derives its range from ss3.length.
        text1.setSpan(object : ClickableSpan() {

            override fun onClick(widget: View) { //协议

                onLoadAuthInfoAction(1)
            }
        }, 116, 122, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        text1.setSpan(
            ForegroundColorSpan(Color.parseColor("#15D3CF")),
            116,
            122,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // LinkMovementMethod is what makes the ClickableSpans respond to taps.
        dialog_tips.findViewById<TextView>(R.id.text_info_xieyi).movementMethod =
            LinkMovementMethod.getInstance()
        dialog_tips.findViewById<TextView>(R.id.text_info_xieyi).text = text1
        text2.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) { //隐私政策

                onLoadAuthInfoAction(2)
            }
        }, 0,  ss3.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        dialog_tips.findViewById<TextView>(R.id.text_info_xieyi).text = text2

        text2.setSpan(
            ForegroundColorSpan(Color.parseColor("#7dcdbb")),
            0,
            ss3.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // append copies each builder's spans, so text3 keeps the links and colours of both parts;
        // of the three text assignments only this last one stays visible.
        text3.append(text1).append(text2)
        dialog_tips.findViewById<TextView>(R.id.text_info_xieyi).text = text3
        //确定
        dialog_tips.findViewById<TextView>(R.id.text_order_sure).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                // Storing this value is what makes initView's getFirst check skip the dialog on
                // later launches.
                Share.saveFirst(this@UserLoginAct,"111")
                object : Thread() {
                    override fun run() {
                        Looper.prepare()
                        try {
                            sleep(3000)
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                        }
                        Looper.myLooper()?.quitSafely()
                        Looper.loop() //进入loop中的循环，查看消息队列
                    }
                }.start()
                dialog_tips.dismiss()
            }
        })
        dialog_tips.findViewById<TextView>(R.id.text_cancel).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                // Declining closes the login screen entirely.
                finish()
                dialog_tips.dismiss()
            }
        })
    }
}
