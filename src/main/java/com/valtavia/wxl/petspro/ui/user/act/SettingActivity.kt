/*
 * Runs the account settings screen. It reloads the user's settings from the server on every resume
 * and shows the WeChat and QQ binding state, two yes/no flags and the support phone number. From
 * here the user can bind or unbind those accounts, open agreement text, call support or log out.
 * Each request goes through HttpUtil.postJson with a request code, and handler(msg) matches that
 * code on msg.what to update views and fields. Fields such as type, three_type and openid are set
 * before a request and read again when its reply arrives, and QQ binding chains Tencent login, a
 * check request, a profile fetch through mHandler and a final bind request.
 */
package com.valtavia.wxl.petspro.ui.user.act

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.text.TextUtils
import android.graphics.Bitmap
import android.util.Log
import android.view.View

import androidx.core.app.ActivityCompat

import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.base.ProActivity
import com.valtavia.wxl.petspro.base.Share
import com.valtavia.wxl.petspro.info.UserInfo
import com.valtavia.wxl.petspro.qq.BaseUiListener
import com.valtavia.wxl.petspro.qq.Util
import com.valtavia.wxl.petspro.ui.WebViewAct
import com.valtavia.wxl.petspro.utils.dialog.TipsDeleteDialog
import com.valtavia.wxl.petspro.utils.dialog.TipsShopDialog
import com.tencent.connect.common.Constants
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.open.log.SLog
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.wt.weiutils.utils.AppManager
import com.wt.weiutils.utils.HttpUtil

import kotlinx.android.synthetic.main.ui_setting.*

import org.json.JSONException
import org.json.JSONObject

class SettingActivity : ProActivity() {

    /**
     * Every reply is read as a JSON string from msg.obj. Each branch first dismisses the loading
     * dialog that was shown when its request was sent.
     */
    override fun handler(msg: Message) {
        val result =msg.obj as String
        when(msg.what){
            Config.USER_INDEX_CODE ->{
                loadingDialog!!.dismiss()
                val json =JSONObject(result)
                val code =json.optInt("code")
                if (code==200){
                    val data =json.optString("data")
                    // This is the only place info is assigned, so it stays uninitialised until the
                    // first successful settings reply.
                    info =gson!!.fromJson(data,UserInfo::class.java)
                    text_kefu_mobile.text =info.kf_mobile
                    kf_mobile =info.kf_mobile
                    // An empty openid means the account is unbound. Both openids are also saved to
                    // Share, so the WeChat and QQ row clicks can choose between binding and
                    // unbinding without another request.
                    if (info.wx_openid==""){
                        text_is_wei.text="未绑定"
                    }else{
                        text_is_wei.text ="已绑定"
                    }
                    Share.saveWei(this,info.wx_openid)
                    Share.saveQQ(this,info.qq_openid)
                    if (info.qq_openid==""){
                        text_is_qq.text="未绑定"
                    }else{
                        text_is_qq.text ="已绑定"
                    }
                    // These copy the server flags into the fields that the toggle rows flip. The
                    // checks below treat null or any value other than 1 as off.
                    is_square=info!!.is_square
                    is_question =info!!.is_question
                    if (info.is_square!=null && info.is_square==1){
                        text_is_forum.text="是"
                    }else{
                        text_is_forum.text="否"
                    }
                    if (info.is_question!=null && info.is_question==1){
                        text_is_qus.text="是"
                    }else{
                        text_is_qus.text="否"
                    }
                    // The account cancel row only becomes visible here and is never hidden again
                    // in this class.
                    if (info.is_cancel==1){
                        relative_zhuxiao.visibility= View.VISIBLE
                    }

                }
            }
            Config.SET_SYN_CODE ->{
                loadingDialog!!.dismiss()
                val json =JSONObject(result)
                if (json.optInt("code")==200){
                    // The settings are fetched again whether or not the save succeeded, so the
                    // toggles end up showing the server state. On success the server's msg is also
                    // shown as a toast.
                    getInfo_2()
                    val info =json.getString("msg")
                    showToastShort(info)
                }else{
                    getInfo_2()
                }
            }
            // agreement / privacy policy content
            66 ->{
                loadingDialog!!.dismiss()
                val data = JSONObject(result)
                val datas = data.getJSONObject("data")
                val content =datas.getString("content")
                val bundle =Bundle()
                bundle.putString("content",content)
                // type still holds what the tapped row set: 1 gives the service agreement title
                // and 2 the privacy policy title. Any other value leaves the title out of the
                // bundle.
                if (type==2){
                    bundle.putString("title","隐私政策")
                }else if (type ==1){
                    bundle.putString("title","服务协议")
                }
                onIntent(WebViewAct::class.java,bundle)
            }
            Config.JIE_BANG_CODE ->{
                loadingDialog!!.dismiss()
                val json =JSONObject(result)
                if (json.optInt("code")==200){
                    // three_type was set by the row click before sendBang, so it tells which local
                    // binding to clear: 1 is WeChat and 2 is QQ.
                    if (three_type ==1){
                        Share.saveWei(this,"")
                        text_is_wei.text ="未绑定"
                    }else if (three_type==2){
                        Share.saveQQ(this,"")
                        text_is_qq.text ="未绑定"
                    }
                }
            }
            // QQ third-party login check
            99 ->{
                loadingDialog!!.dismiss()
                val json =JSONObject(result)
                val code =json.optInt("code")
                // Code 200 marks QQ as bound straight away and stores a non-empty marker in Share
                // rather than the openid. Code 202 starts updateUserInfo, which leads to
                // sendLogin. Any other code leaves the screen unchanged.
                when(code){
                    200->{
                        Share.saveQQ(this,"11")
                        text_is_qq.text ="已绑定"
                    }
                    202->{
                        updateUserInfo()
                    }
                    else->{

                    }
                }
            }
            // binding of the third-party account
            88 ->{
                loadingDialog!!.dismiss()
                val json =JSONObject(result)
                val code =json.optInt("code")
                // Only the QQ case updates the screen here. A 200 reply while three_type is 1
                // changes nothing visible.
                if (code==200){
                    if (three_type==2){
                        Share.saveQQ(this,"11")
                        text_is_qq.text ="已绑定"
                    }
                }
            }
        }
    }




    lateinit var info:UserInfo
    var is_square =0
    var is_question =0
    /**
     * Created in initListener and dereferenced with !! by the WeChat row.
     */
    private var api: IWXAPI? = null
    /**
     * Created in initData. The QQ row, onClickLogin and initOpenidAndToken all dereference it with
     * !!.
     */
    var mTencent: Tencent? = null

    /**
     * Stays empty until a settings reply arrives, and the support row refuses to dial while it is
     * empty.
     */
    var kf_mobile =""

    /**
     * Sent as id to AUTH_INFO_URL and read again when reply 66 builds the page title.
     */
    var  type =1


    override fun initData() {
        titleBar!!.setTitle("设置")
        setStatusBar(R.color.white)
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", applicationContext)
    }

    override fun initView() {
    }

    override fun onResume() {
        super.onResume()
        // Refreshing here means that coming back from the password, mobile or feedback screens
        // reloads the settings and binding state.
        getInfo_2()
    }

    override fun setContentView() = R.layout.ui_setting

    override fun initListener() {
        relative_zhuxiao.setOnClickListener {
            val dialog =TipsDeleteDialog(context,object :TipsDeleteDialog.OnClick{
                override fun click(view: View?) {
                    when(view!!.id){
                        R.id.button_cancel->{

                        }
                        R.id.button_qiandao->{
                        }
                    }
                }

            })
            dialog.show()
            dialog.setConfirmText("确定")
            dialog.setCancelText("取消")
            dialog.setTipsTitle("注销提示")
            dialog.setTips("账户注销后不能再使用该账户，也将无法找回您的帐号中及与帐号相关的任何内容或信息")
        }
        relative_online_kefu.setOnClickListener {
        }
        text_login_out.setOnClickListener {
            // On confirm, meaning any button other than tv_cancel, the stored uid and token are
            // cleared, the login screen opens and every activity tracked by AppManager is
            // finished.
            val dialog =TipsShopDialog(this,object :TipsShopDialog.OnClick{
                override fun click(view: View?) {
                    when(view!!.id){
                        R.id.tv_cancel->{

                        }
                        else->{
                            Share.clearUidOrToken(this@SettingActivity)
                            startActivity(Intent(context, UserLoginAct::class.java))
                            finish()
                            AppManager.getInstance().finishAllActivity()
                        }
                    }
                }
            })
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
            dialog.setTipsTitle("温馨提示")
            dialog.setTips("确定退出当前账户？")
            dialog.setCancelText("取消")
            dialog.setConfirmText("确定")
        }
        relative_feedback.setOnClickListener {
            startActivity(Intent(this,AddFeedbackActivity::class.java))
        }
        relative_chage_pwd.setOnClickListener {
            val intent =Intent(this,CheckMobileActivity::class.java)
            intent.putExtra("type",3)
            startActivity(intent)
        }
        relative_chage_mobile.setOnClickListener {
            val intent =Intent(this,CheckMobileActivity::class.java)
            intent.putExtra("type",2)
            startActivity(intent)
        }
        // The WeChat API is registered once, when the listeners are set up. The WeChat row's
        // authorisation request is sent through it.
        api = WXAPIFactory.createWXAPI(this,  "YOUR_WX_APP_ID",
            true)
        (api as IWXAPI).registerApp("YOUR_WX_APP_ID")
        relative_weixin.setOnClickListener {
            three_type =1
            // An empty stored WeChat openid means the account is unbound, so the tap starts a
            // WeChat authorisation request with the userinfo scope. Otherwise the tap asks for
            // confirmation and then unbinds with three_type 1.
            if (Share.getWei(this)==""){
                Share.saveIsShareOrLogin(this,2)
                val req = SendAuth.Req()
                req.scope = "snsapi_userinfo"
                req.state = "wechat_sdk_demo_test"
                api!!.sendReq(req)
            }else{
                val dialog =TipsShopDialog(this,object :TipsShopDialog.OnClick{
                    override fun click(view: View?) {
                        when(view!!.id){
                            R.id.tv_cancel->{

                            }
                            else->{
                                sendBang()
                            }
                        }
                    }
                })
                dialog.setCancelable(false)
                dialog.setCanceledOnTouchOutside(false)
                dialog.show()
                dialog.setTipsTitle("温馨提示")
                dialog.setTips("确定要解除绑定吗？")
                dialog.setCancelText("取消")
                dialog.setConfirmText("解绑")
            }
        }
        relative_setting_qq.setOnClickListener {
            three_type =2
            if (Share.getQQ(this)==""){
                // Login only starts when QQ is installed. Otherwise tapping the unbound QQ row
                // does nothing.
                Tencent.setIsPermissionGranted(true)
                if (mTencent!!.isQQInstalled(this)) {
                    onClickLogin()
                }
            }else{
                Tencent.setIsPermissionGranted(false)
                val dialog =TipsShopDialog(this,object :TipsShopDialog.OnClick{
                    override fun click(view: View?) {
                        when(view!!.id){
                            R.id.tv_cancel->{

                            }
                            else->{
                                sendBang()
                            }
                        }
                    }
                })
                dialog.setCancelable(false)
                dialog.setCanceledOnTouchOutside(false)
                dialog.show()
                dialog.setTipsTitle("温馨提示")
                dialog.setTips("确定要解除绑定吗？")
                dialog.setCancelText("取消")
                dialog.setConfirmText("解绑")
            }
        }
        relative_kefu.setOnClickListener {
            if (kf_mobile==""){
                showToastShort("电话号码为空，不能拨打")
                return@setOnClickListener
            }
            // Dialing needs the phone permission. Without it, CALL_PHONE is requested with code
            // 200, and onRequestPermissionsResult dials once it is granted.
            if(checkPhonePremission()){
                val intent = Intent(
                    Intent.ACTION_DIAL,
                    Uri.parse("tel:$kf_mobile")
                )
                intent.flags = FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            }else{
                ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.CALL_PHONE),200)
            }
        }
        relative_setting_fuwu.setOnClickListener {
            type =1
            onLoadAuthInfoAction()
        }
        relative_setting_yinsi.setOnClickListener {
            type =2
            onLoadAuthInfoAction()
        }
        relative_setting_qus.setOnClickListener {
            // The flag flips locally before the post. If the server does not answer 200, the
            // settings are fetched again, which resets the local flag.
            is_question = if (is_question==1) 0 else 1
            postInfo()
        }
        relative_setting_forum.setOnClickListener {
            // This works like the question toggle: the flag flips locally and is corrected by the
            // settings reload if the server does not return 200.
            is_square = if (is_square==1) 0 else 1
            postInfo()
        }
    }

    /**
     * Both flags are sent together, so flipping one toggle also resends the current value of the
     * other.
     */
    private fun postInfo(){
        val json =JSONObject()
        json.put("token",Share.getToken(this))
        json.put("is_square",is_square)
        json.put("is_question",is_question)
        HttpUtil.getInstance().postJson(Config.SET_SYN_URL,json.toString(),Config.SET_SYN_CODE,"",handler)
        loadingDialog!!.show()
    }

    /**
     * 1 means WeChat and 2 means QQ. Row taps set it, and sendBang, sendLogin and the unbind reply
     * read it.
     */
    var three_type =1

    /**
     * Unbinds the account chosen by three_type. The reply is handled in handler under
     * JIE_BANG_CODE.
     */
    fun sendBang(){

        val json =JSONObject()
        json.put("token",Share.getToken(this))
        json.put("three_type",three_type)
        HttpUtil.getInstance().postJson(Config.JIE_BANG_URL,json.toString(),Config.JIE_BANG_CODE,"",handler)
        loadingDialog!!.show()

    }

    /**
     * Fetches the full settings with only the stored token. The reply fills the screen under
     * USER_INDEX_CODE.
     */
    private fun getInfo_2(){
        val json =JSONObject()
        json.put("token",Share.getToken(this))
        HttpUtil.getInstance().postJson(Config.USER_INDEX_URL,json.toString(),Config.USER_INDEX_CODE,"",handler)
        loadingDialog!!.show()
    }

    /**
     * The request body carries only the id taken from type. The reply comes back under code 66 and
     * opens WebViewAct with the content.
     */
    fun onLoadAuthInfoAction() {

        val info = JSONObject()
        info.put("id",type)
        HttpUtil.getInstance().postJson(Config.AUTH_INFO_URL,
            info.toString(), 66,"",handler)
        loadingDialog!!.show()
    }

    /**
     * When bundle is null, the target starts without extras.
     */
    fun onIntent(c: Class<*>?, bundle: Bundle?) {
        val intent = Intent(this, c)
        if (null != bundle) {
            intent.putExtras(bundle)
        }
        startActivity(intent)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when(requestCode){
            200->{
                // The dial only happens when the first result is a grant. A denial or an empty
                // result does nothing.
                if (grantResults.isNotEmpty() && grantResults[0]== PackageManager.PERMISSION_GRANTED){
                    val intent = Intent(
                        Intent.ACTION_DIAL,
                        Uri.parse("tel:$kf_mobile")
                    )
                    intent.flags = FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                }else{

                }
            }
            else->{}
        }
    }

    /**
     * Reads the token, expiry and openid from the QQ login result, and getString throws if any key
     * is missing, which stops the method before the request is sent. The SDK session is set only
     * when all three are non-empty, but the check request to three_login always carries openid
     * with three_type fixed at 2, and its reply is handled as code 99.
     */
    fun initOpenidAndToken(jsonObject: JSONObject) {
        try
        {
            val token = jsonObject.getString(Constants.PARAM_ACCESS_TOKEN)
            val expires = jsonObject.getString(Constants.PARAM_EXPIRES_IN)
            openid = jsonObject.getString(Constants.PARAM_OPEN_ID)
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                && !TextUtils.isEmpty(openid)
            )
            {
                mTencent!!.setAccessToken(token, expires)
                mTencent!!.openId = openid
            }
            val info =JSONObject()
            info.put("three_openid",openid)
            info.put("three_type",2)
            info.put("token", Share.getToken(this))
            HttpUtil.getInstance().postJson(Config.IP+"/login/three_login",info.toString(),99,"",handler)
        } catch (e: Exception)
        {
        }
    }

    /**
     * Filled in by initOpenidAndToken and later sent by sendLogin as three_openid.
     */
    var openid =""
    /**
     * Tencent calls this once onActivityResult forwards the login result. doComplete asserts that
     * the values are non-null.
     */
    var loginListener: IUiListener = object : BaseUiListener()  {
        override fun doComplete(values: JSONObject?) {
            Log.d("qq_auth", "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime())
            initOpenidAndToken(values!!)

        }

        override fun onWarning(code: Int) {
            Log.d("qq_auth", "onWarning:$code")
        }
    }

    private fun onClickLogin() {
        // If the QQ session is already valid, no login starts, so no check request follows from
        // this tap.
        if (!mTencent!!.isSessionValid) {
            mTencent!!.login(this, "all", loginListener)
        }
    }

    /**
     * Messages arrive here from updateUserInfo. what 0 carries the profile JSON, whose nickname
     * and picture URL are stored before sendLogin sends the bind request. what 1 carries the
     * downloaded bitmap and is ignored.
     */
    var mHandler: Handler = object :Handler(){
        override fun handleMessage(msg: Message) {
            if (msg.what==0){
                val response = msg.obj as JSONObject
                log("response------------$response")
                nickname =response.getString("nickname")
                headimgurl = response.getString("figureurl_qq_2")

                sendLogin()
            }else{

            }
        }
    }

    /**
     * Sends the bind request with the QQ openid and the current three_type. The reply is handled
     * in handler under code 88.
     */
    private fun sendLogin(){
        val json =JSONObject()
        json.put("three_type",three_type)
        json.put("token", Share.getToken(this))
        json.put("three_openid",openid)
        HttpUtil.getInstance().postJson(Config.LOGIN_OTHER_URL,json.toString(),88,"",handler)
        loadingDialog!!.show()
    }

    var nickname =""

    var headimgurl =""

    var mInfo: com.tencent.connect.UserInfo? = null

    @SuppressLint("CheckResult")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only QQ login and app-bar results are handed to the Tencent SDK. The SDK then calls
        // loginListener, which drives the rest of the QQ binding chain.
        if (requestCode == Constants.REQUEST_LOGIN || requestCode==
            Constants.REQUEST_APPBAR
        )
        {
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 更新登录用户信息
     */
    private fun updateUserInfo()
    {
        // Runs only while the QQ session is valid. The fetched profile is posted to mHandler as
        // what 0, and a worker thread then downloads the picture when the response has figureurl
        // and posts it as what 1.
        if (mTencent != null && mTencent!!.isSessionValid) {
            val listener = object : IUiListener {
                override fun onError(e: UiError) {}

                override fun onComplete(response: Any) {
                    val msg = Message()
                    msg.obj = response
                    msg.what = 0
                    mHandler.sendMessage(msg)
                    // The picture download runs on its own thread so that the network call stays
                    // off the main thread. Its result returns through mHandler.
                    object : Thread() {
                        override fun run()
                        {
                            val json = response as JSONObject
                            if (json.has("figureurl"))
                            {
                                var bitmap: Bitmap? = null
                                try
                                {
                                    bitmap = Util.getbitmap(json.getString("figureurl_qq_2"))
                                } catch (e: JSONException)
                                {
                                    SLog.e("qq_auth", "Util.getBitmap() jsonException : " + e.message)
                                }
                                val msg = Message()
                                msg.obj = bitmap
                                msg.what = 1
                                mHandler.sendMessage(msg)
                            }
                        }
                    }.start()
                }

                override fun onCancel() {
                }

                override fun onWarning(p0: Int) {

                }

            }
            // Builds the profile request from the current QQ token, so it depends on
            // setAccessToken and openId having been set in initOpenidAndToken.
            mInfo = com.tencent.connect.UserInfo(this, mTencent!!.qqToken)
            mInfo!!.getUserInfo(listener)
        }
    }


}
