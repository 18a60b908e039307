/*
 * Shows the user's invite code and an invite image fetched from the server, and lets the user
 * share an invite link through the Share helper or the QQ SDK. initData sets the title and calls
 * getInfo, which posts the token; handler receives the reply under SHARE_CODE and stores code,
 * ewm_url and invite_http_url. The share buttons set up in initListener do nothing until
 * invite_http_url has been filled by that reply. qqShareListener reports QQ share results as short
 * toasts.
 */
package com.valtavia.wxl.petspro.ui.user.act

import android.os.Bundle
import android.os.Message
import android.widget.ImageView
import android.widget.LinearLayout
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.base.ProActivity
import com.valtavia.wxl.petspro.base.Share
import com.valtavia.wxl.petspro.info.ShareContent
import com.tencent.connect.share.QQShare
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.wt.weiutils.assets.RegularTextView
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ImageUtil
import org.json.JSONObject

class ShareActivity:ProActivity(){
    override fun handler(msg: Message) {
        // The cast runs before the what check, so every message routed here must carry a String.
        val json = msg.obj as String
        if (msg.what== Config.SHARE_CODE){
            loadingDialog!!.dismiss()
            val obj = JSONObject(json)
            if(obj.optInt("code")==200){
                val data=obj.optJSONObject("data")
                // getString throws when a key is missing, so all three keys must be present in
                // data for the views to update.
                code=data!!.getString("code")
                ewm_url=data.getString("invite_url")
                invite_http_url=data.getString("invite_http_url")
                findViewById<RegularTextView>(R.id.text_code).text=code
                // The image at invite_url goes into image_ewm, while invite_http_url is kept
                // separately as the link that every share sends.
                ImageUtil.getInstance().loadRoundCircleImage(this,findViewById<ImageView>(R.id.image_ewm),ewm_url)
            }
        }
    }
    override fun initData() {
        titleBar!!.setTitle("邀请好友")
        setStatusBar(R.color.white)
        // The request starts as soon as data is initialised, and the loading dialog stays up until
        // handler dismisses it.
        getInfo()
    }
    /**
     * All three stay empty until a 200 reply arrives; the share handlers test invite_http_url for
     * emptiness to detect this.
     */
    var code=""
    var ewm_url=""
    var invite_http_url=""
    private fun getInfo() {
        val params = JSONObject()
        params.put("token",Share.getToken(this))
        HttpUtil.getInstance().postJson(Config.SHARE_URL,params.toString(),Config.SHARE_CODE,"",handler)
        loadingDialog!!.show()

    }

    override fun initListener() {
        findViewById<LinearLayout>(R.id.linear_share_wei).setOnClickListener {
            // Taps are ignored until the invite reply has supplied the link.
            if(invite_http_url.isEmpty()) return@setOnClickListener
            val info= ShareContent()
            info.title="友情提示"
            info.content="宠友道是一款免费发布招聘、求职、宠物托运等信息的APP，支持免费宠物问诊，猫狗互动等等"
            info.url=invite_http_url
            info.type=1
            // The two Share-helper buttons build identical content and differ only in the third
            // argument passed to share1.
            Share.share1(this,info,1)
        }
        findViewById<LinearLayout>(R.id.linear_share_peng).setOnClickListener {
            if(invite_http_url.isEmpty()) return@setOnClickListener
            val info= ShareContent()
            info.title="友情提示"
            info.content="宠友道是一款免费发布招聘、求职、宠物托运等信息的APP，支持免费宠物问诊，猫狗互动等等"
            info.url=invite_http_url
            info.type=1
            Share.share1(this,info,2)
        }
        findViewById<LinearLayout>(R.id.linear_share_qq).setOnClickListener {
            if(invite_http_url.isEmpty()) return@setOnClickListener
            // The permission flag is set before the instance is created and the share is started.
            Tencent.setIsPermissionGranted(true)
            val params = Bundle()
            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT)
            params.putString(QQShare.SHARE_TO_QQ_TITLE, "友情提示")
            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, "宠友道是一款免费发布招聘、求职、宠物托运等信息的APP，支持免费宠物问诊，猫狗互动等等")
            params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, invite_http_url)
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, "")
            params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "宠友道")
            // A new instance is created on each tap, with this activity as context, and the result
            // goes to qqShareListener.
            val mTencent= Tencent.createInstance("YOUR_QQ_APP_ID",this)
            mTencent!!.shareToQQ(this, params, qqShareListener)
        }
    }
    /**
     * QQ分享监听
     */
    var qqShareListener: IUiListener =object :IUiListener{
        override fun onCancel() {
            showToastShort("取消分享")
        }

        override fun onComplete(response: Any) {
            showToastShort("分享成功")
        }

        override fun onError(e: UiError) {
            showToastShort("分享失败")
        }

        // Warnings are ignored, so they produce no toast.
        override fun onWarning(p0: Int) {
        }

    }
    override fun initView() {
    }
    override fun setContentView(): Int {
        return R.layout.ui_share
    }
}
