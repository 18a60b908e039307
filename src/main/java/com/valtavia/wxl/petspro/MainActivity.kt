package com.valtavia.wxl.petspro

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.os.Process
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.example.weblibrary.Bean.TitleTheme
import com.example.weblibrary.CallBack.LoginCallback
import com.example.weblibrary.CallBack.MessageCallback
import com.example.weblibrary.Manager.VP53Manager
import com.valtavia.library.utils.log.HHLog
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.base.MainPagerAdapter
import com.valtavia.wxl.petspro.base.ProActivity
import com.valtavia.wxl.petspro.base.Share
import com.valtavia.wxl.petspro.ui.WebViewAct
import com.valtavia.wxl.petspro.ui.user.act.UserLoginAct
import com.valtavia.wxl.petspro.utils.CommonUtil
import com.valtavia.wxl.petspro.utils.SPUtils1
import com.valtavia.wxl.petspro.utils.dialog.TipsDeleteDialog
import com.wt.weiutils.utils.AppManager
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ValuesUtils

import kotlinx.android.synthetic.main.activity_main.*

import org.json.JSONObject

class MainActivity : ProActivity() {
    private var exitTime: Long = 0 //返回键变量
    private var adapter: MainPagerAdapter? = null
    var position = 0//判断的变量
    var position1 = 0//判断的变量
    var content = ""
    var isLoadFinish = false
    override fun handler(msg: Message) {
        // Every reply arrives as a String; what gets sent back is keyed by the tag given to
        // postJson: 1234 from getCheck, 66 from onLoadAuthInfoAction, 11 from refresh.
        val str = msg.obj as String
        when (msg.what) {
            1234 -> {
                val jsonObject = JSONObject(str)
                if (jsonObject.optInt("code") == 200) {
                    val json = jsonObject.getJSONObject("data")
                    val version = json.optInt("vsersion_code")//最新版本号
                    val content = json.optString("content")//更新内容
                    val file = json.optString("file")//安装包下载地址
                    val versionName = CommonUtil.getVersionName(context)
                    val versionCode = CommonUtil.getVersionCode(context)
                    HHLog.w(">>>>versionName：" + versionName + ">>>versionCode：" + versionCode)
                    // optInt yields 0 when "vsersion_code" is missing, so a missing or malformed
                    // field never shows the update dialog.
                    if (version > versionCode) {//有新版本就弹框提示
                        val tipsDeleteDialog = TipsDeleteDialog(context, object : TipsDeleteDialog.OnClick {
                            override fun click(v: View?) {
                                when(v!!.id){
                                    R.id.tv_confirm->{
                                        //创建系统内部支持的 外部浏览器访问网址 的 Action
                                        val intent = Intent()
                                        //设置 内置Action为ACTION_VIEW
                                        intent.action = Intent.ACTION_VIEW
                                        val url = Uri.parse(file)
                                        //将URL设置属性，之后从Intent启动浏览器
                                        intent.data = url
                                        //启动Intent
                                        startActivity(intent)
                                    }
                                }
                            }
                        })
                        tipsDeleteDialog.show()
                        tipsDeleteDialog.setTipsTitle("版本更新")
                        tipsDeleteDialog.setTips(content)
                        tipsDeleteDialog.setConfirmText("立即更新")
                        val is_gengxin = json.optInt("is_gengxin")
                        // is_gengxin == 1 forces the update: the dialog can't be cancelled and the
                        // cancel button gets no text. Any other value, including a missing field
                        // (0), leaves it optional.
                        if (is_gengxin == 1) {
                            tipsDeleteDialog.setCancelable(false)
                            tipsDeleteDialog.setCancelText("")
                        } else {
                            tipsDeleteDialog.setCancelable(true)
                            tipsDeleteDialog.setCancelText("暂不更新")
                        }
                    }
                }
            }
            66 -> {
                // The loading dialog was shown in onLoadAuthInfoAction. It is dismissed here
                // before the body is parsed, so a parse failure does not leave it on screen.
                loadingDialog!!.dismiss()
                val json = JSONObject(str)
                val string = json.getJSONObject("data").getString("content")
                val bundle = Bundle()
                bundle.putString("content", string)
                // type is set by the clicked span (1 for the user agreement, 2 for the privacy
                // policy). Any other value opens the page with no title.
                if (type == 2) {
                    bundle.putString("title", "隐私政策")
                } else if (type == 1) {
                    bundle.putString("title", "服务协议")
                }
                onIntent(WebViewAct::class.java, bundle)
            }
            11 -> {
                val jsonObject = JSONObject(str)
                if (jsonObject.optInt("code") == 200) {
                    val json = jsonObject.optJSONObject("data")
                    //设置红点 0代表无消息 1代表有消息
                    if (json!!.optInt("new_msg") == 0) {
                        relative4.visibility = View.GONE
                    } else {
                        relative4.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    override fun setContentView(): Int {
        return R.layout.activity_main
    }

    override fun initListener() {

    }

    protected override fun initView() {
        getCheck()
    }

    protected override fun initData() {
        // An empty first-launch flag means the agreement has not been accepted yet. The app shows
        // the dialog and waits; setup runs only after "同意" is tapped.
        if (Share.getFirst(this) != "") {
            initData11()
        } else {
            dialog_Explain()
        }
    }

    private fun initData11() {
        // Location is cleared on every setup, including after the agreement dialog is accepted.
        Apps.city = ""
        Apps.lat = 0.0
        Apps.lon = 0.0
        loginChatAction()
        viewpager.removeAllViews()
        viewpager.removeAllViewsInLayout()
        position = intent.getIntExtra("position", 0)
        adapter = MainPagerAdapter(supportFragmentManager, "");
        //添加页卡视图
        viewpager.adapter = adapter
        viewpager.offscreenPageLimit = 2//这个方法设置ViewPage要保留多少个Item呢。是以当前选中的Item为基准，左右两边各保留limit个Item呢。
        // Only positions 0 and 1 are handled. Any other extra leaves the pager on its default page
        // with no bottom button checked.
        when (position) {
            0 -> {
                viewpager.setCurrentItem(0)
                bottom_main.isChecked = true
            }
            1 -> {
                viewpager.setCurrentItem(1)
                bottom_shop.isChecked = true
            }
        }
        //部分条目切换监听事件
        radio_group.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.bottom_main -> {
                    // position1 remembers the last tab that needs no login, so a tab that needs
                    // login can fall back to it.
                    position1 = 0
                    refresh()
                    viewpager.setCurrentItem(0, false)//viewPager设置指定页面，不显示跳转动画
                }
                R.id.bottom_shop -> {
                    position1 = 1
                    refresh()
                    viewpager.setCurrentItem(1, true)//viewPager设置指定页面
                }
                R.id.bottom_message -> {
                    // Without a token the radio selection is moved back to the remembered tab.
                    // Checking that button fires this listener again, which refreshes and switches
                    // the page. Then the login screen opens.
                    if (Share.getToken(this@MainActivity) == "") {
                        if (position1 == 0) {
                            viewpager.setCurrentItem(0)
                            bottom_main.isChecked = true
                        } else if (position1 == 1) {
                            viewpager.setCurrentItem(1)
                            bottom_shop.isChecked = true
                        }
                        val intent = Intent(this@MainActivity, UserLoginAct::class.java);
                        startActivity(intent);
                    } else {
                        refresh()
                        // Tab-to-page mapping is not in button order: message→3, translate→2,
                        // person→4.
                        viewpager.setCurrentItem(3, true)//viewPager设置指定页面
                    }
                }
                R.id.bottom_translate -> {
                    if (Share.getToken(this@MainActivity) == "") {
                        if (position1 == 0) {
                            viewpager.setCurrentItem(0)
                            bottom_main.isChecked = true
                        } else if (position1 == 1) {
                            viewpager.setCurrentItem(1)
                            bottom_shop.isChecked = true
                        }
                        val intent = Intent(this@MainActivity, UserLoginAct::class.java);
                        startActivity(intent);
                    } else {
                        refresh()
                        viewpager.setCurrentItem(2, true)//viewPager设置指定页面
                    }
                }
                R.id.bottom_person -> {
                    if (Share.getToken(this@MainActivity) == "") {
                        if (position1 == 0) {
                            viewpager.setCurrentItem(0)
                            bottom_main.isChecked = true
                        } else if (position1 == 1) {
                            viewpager.setCurrentItem(1)
                            bottom_shop.isChecked = true
                        }
                        val intent = Intent(this@MainActivity, UserLoginAct::class.java);
                        startActivity(intent);
                    } else {
                        refresh()
                        viewpager.setCurrentItem(4, true)//viewPager设置指定页面
                    }
                }
            }
        }
    }
    /*检查是否有新消息*/
    fun refresh() {
        val paramMap = JSONObject()
        // When logged out this posts an empty token.
        paramMap.put("token", Share.getToken(this))
        HttpUtil.getInstance()
                .postJson(Config.IP + "/Index/new_msg", paramMap.toString(), 11, "", handler)
    }
    fun getCheck(){
        val paramMap = JSONObject()
        paramMap.put("platform", 1)
        HttpUtil.getInstance()
            .postJson(Config.IP + "/Index/check_version", paramMap.toString(), 1234,
                "", handler);
    }
    //配置单个体验接入,成功登录配置
    private fun loginChatAction() {
        VP53Manager.getInstance().getChatConfigManager()
            //状态栏，标题栏配置
            .setStatusBarColor(Color.parseColor("#FFFFFF"))
            .setTitleBackImage(R.mipmap.pic_back_black)
            .setTitleBackgroundColor(Color.parseColor("#FFFFFF"))
            .setTitleTheme(TitleTheme.black)
            .setTitleElevationHeight(1)
            //系统消息配置
            .setSystemTipsBackgroundColor(Color.parseColor("#EEEEEE"))
            .setSystemTipsTextColor(Color.parseColor("#000000"))
            //用户聊天气泡配置
            .setRightChatBubbleBackgroundColor(Color.parseColor("#EEEEEE"))
            .setRightChatTextColor(Color.parseColor("#000000"))
            .setRightChatBubbleRadius(5.0)
            //客服聊天气泡配置
            .setLeftChatBubbleBackgroundColor(Color.parseColor("#EEEEEE"))
            .setLeftChatTextColor(Color.parseColor("#000000"))
            .setLeftChatBubbleRadius(5.0)
            //下拉刷新样式
            .setRefreshingHeaderText("下拉刷新")
            .setRefreshingHeaderTextColor(Color.parseColor("#f18932"))
            .apply()

        //用上次保存的visitorId登录，并保存当前账号供下次登录使用
        val visitorId = SPUtils1.get("single_visitorID10581941", "").toString()
        Log.e("TAG","LoginService: "+visitorId )
        SPUtils1.save("single_visitorID10581941", Share.getAccount(this))
        VP53Manager.getInstance().loginService(visitorId, object : LoginCallback {//登录成功回调
            /**
             * 登录成功
             * @param visitorId 访客Id 保存用于下次登录使用
             */
            override fun onLoginSuccess(visitorId: String) {
                Log.e("TAG" ,">>>>>>>登录服务成功 visitorId: "+visitorId)
                // The chat list loads here only if onLoadFinish already ran and found no saved id.
                // Otherwise onLoadFinish loads it, so the two callbacks can fire in either order.
                if (visitorId.isNotEmpty() && isLoadFinish){
                    //加载用户聊天列表
                    VP53Manager.getInstance().loadChatList(visitorId, I53SdkMessageCallback())
                }
            }

            /**登录失败回调
             * @param errMsg 错误信息
             */
            override fun onLoginError(errMsg: String) {
                Log.e("TAG","登录服务失败: "+errMsg)
                Toast.makeText(this@MainActivity, "登录服务失败- $errMsg", Toast.LENGTH_SHORT).show()
            }
            override fun onLoadFinish() {//初始化完成
                Log.e("TAG","onLoadFinish" )
                // By now the key already holds the account saved above, not the id used to log in.
                val visitorId = java.lang.String.valueOf(SPUtils1.get("single_visitorID10581941", ""))
                if (visitorId.isNotEmpty()) {
                    //加载用户聊天列表
                    VP53Manager.getInstance().loadChatList(visitorId, I53SdkMessageCallback())
                }else{
                    isLoadFinish = true
                }
            }
        })
    }

    /**
     * Both callbacks only log; new messages do not touch the red dot.
     */
    private  class I53SdkMessageCallback : MessageCallback {
        override fun onNewMessage(visitorId: String) {//收到新消息的回调
            Log.e("TAG","新消息: "+visitorId )
        }

        override fun onUnreadMessageClear(visitorId: String) {//清空未读消息的回调
            Log.e("TAG","未读消息清空: "+visitorId )
        }
    }
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {//back键的监听
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            // exitTime starts at 0, so the first press always shows the toast. Example: a press at
            // t, then another at t+1500 ms, exits; a second press at t+2500 ms only shows the
            // toast again.
            if (System.currentTimeMillis() - exitTime > 2000) {
                showToastShort(
                    ValuesUtils.getString(
                        this@MainActivity,
                        R.string.exit
                    ) + applicationInfo.loadLabel(packageManager)
                )
                exitTime = System.currentTimeMillis()
            } else {
                // The exit closes every activity and kills the process, so nothing from this
                // session survives.
                finish()
                AppManager.getInstance().finishAllActivity()
                Apps.getApps().onTerminate()
                Process.killProcess(Process.myPid())
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
    private var dialog_tips: Dialog? = null

    var type = 0
    private fun dialog_Explain() {
        //自定义布局，应该是一个view
        @SuppressLint("InflateParams") val view = layoutInflater.inflate(R.layout.dialog_xieyi, null)
        dialog_tips = AlertDialog.Builder(this).create()
        // window is only non-null once the dialog is created. show() must come before
        // setContentView so the custom layout replaces the default one.
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips!!.show()
        dialog_tips!!.setContentView(view)
        dialog_tips!!.setCanceledOnTouchOutside(false)
        dialog_tips!!.setCancelable(false)
        val display = windowManager.defaultDisplay
        val lp = dialog_tips!!.window!!.attributes
        // Integer division runs before the multiply. Example: a width of 1081 gives 1081 / 5 =
        // 216, then 216 * 4 = 864.
        lp.width = display.width / 5 * 4 //设置宽度
        dialog_tips!!.window!!.attributes = lp

        val builder = SpannableStringBuilder()
        val builder1 = SpannableStringBuilder()
        val builder2 = SpannableStringBuilder()

        builder.append("在使用前，请您务必审慎阅读、充分理解“用户协议”和“隐私政策”各条款，包括但不限于：为了向您提供内容分析等服务，我们需要收集您的设备信息、操作日志等个人信息。您可以在“手机设置”中查看、变更、删除个人信息并管理您的授权。您可仔细阅读")
                .append("《用户协议》").append("和")
        builder1.append("《隐私政策》").append("了解详细信息。\n如您同意，请点击“同意”开始接受我们的服务。")
        //《用户协议》的点击
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                type = 1
                onLoadAuthInfoAction()
            }
        }, 116, 122, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(ForegroundColorSpan(Color.parseColor("#15D3CF")), 116, 122, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Without LinkMovementMethod the ClickableSpans draw but do not respond to taps.
        dialog_tips!!.findViewById<TextView>(R.id.text_info_xieyi).movementMethod = LinkMovementMethod.getInstance()
        dialog_tips!!.findViewById<TextView>(R.id.text_info_xieyi).text = builder
        //《隐私政策》的点击
        builder1.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                type = 2
                onLoadAuthInfoAction()
            }
        }, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        dialog_tips!!.findViewById<TextView>(R.id.text_info_xieyi).text = builder1
        builder1.setSpan(ForegroundColorSpan(Color.parseColor("#7dcdbb")), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // builder2 copies both parts with their spans, so the two clickable ranges keep their
        // positions within each part.
        builder2.append(builder).append(builder1)
        dialog_tips!!.findViewById<TextView>(R.id.text_info_xieyi).text = builder2
        dialog_tips!!.findViewById<TextView>(R.id.text_order_sure).setOnClickListener {
            // Saving a non-empty flag keeps the dialog from showing on later launches.
            Share.saveFirst(this@MainActivity, "111")
            initData11()
            dialog_tips!!.dismiss()
        }
        dialog_tips!!.findViewById<TextView>(R.id.text_cancel).setOnClickListener {
            // Declining closes the activity; the flag stays empty, so the dialog shows again next
            // launch.
            finish()
            dialog_tips!!.dismiss()
        }
    }
    /**
     * bundle may be null, in which case no extras are attached.
     */
    fun onIntent(c: Class<*>, bundle: Bundle?) {
        val intent = Intent(this, c)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        startActivity(intent)
    }

    //协议请求
    fun onLoadAuthInfoAction() {
        val paramMap = JSONObject()
        // type is sent as the id, so the click handlers must set it before calling this. The reply
        // handler reads it again to pick the title.
        paramMap.put("id", type)
        HttpUtil.getInstance()
                .postJson(Config.AUTH_INFO_URL, paramMap.toString(), 66, "", handler)
        loadingDialog!!.show()
    }
}
