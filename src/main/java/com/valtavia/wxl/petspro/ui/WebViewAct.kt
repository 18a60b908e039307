/*
 * Shows either a web page or an HTML fragment in a WebView, with the screen title taken from the
 * intent's "title" extra. initData reads the "content" extra and picks the path by its prefix: a
 * URL gets the tuned settings and in-view clients, while any other text goes in as HTML data.
 * Leaving the screen can send the user to the login screen, and onDestroy tears the WebView down.
 */
package com.valtavia.wxl.petspro.ui

import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.valtavia.library.base.BaseActivity
import com.valtavia.library.utils.log.HHLog
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.pro.ProAct
import com.valtavia.wxl.petspro.ui.user.act.UserLoginAct
import com.wt.weiutils.utils.StringUtils
import kotlinx.android.synthetic.main.act_webview.*

/**
 * Webview 页面
 */
class WebViewAct : ProAct() {

    override fun initView() {
        // Falls back to an empty title when the intent carries no extras.
        setTitle(getShowTitle())
    }

    // Runs the base back handling first. It opens UserLoginAct only when this is the last tracked
    // activity and the intent asked for it, so backType=1 as the only screen goes to login, while
    // a missing backType (0) adds nothing.
    override fun onBackAction() {
        super.onBackAction()
        HHLog.w("返回：${getBackType()}")
        if (BaseActivity.mActivitys.size <= 1 && getBackType() == 1) {
            onIntent(UserLoginAct::class.java)
        }
    }

    /**
     * 返回类型：为1且只剩当前页面时，返回后跳转到登录页
     */
    private fun getBackType(): Int {
        val bundle = intent.extras
        // Unlike getShowTitle and getContent, this requires the intent to carry extras, because
        // the !! throws otherwise.
        return bundle!!.getInt("backType", 0)
    }


    override fun initData() {
        val parentUrl = getContent()
        //如果包含http:或https:开头就认为是网页 否则而就加载html 的数据包
        if (parentUrl.startsWith("http:") || parentUrl.startsWith("https:")) {
            setWebViewSetting(parentUrl)
        } else {
            // This path never calls setWebViewSetting, so the fragment renders with the WebView's
            // default settings and clients.
            webView.loadDataWithBaseURL(null, StringUtils.getHtmlData(parentUrl), "text/html", "utf-8", null)
        }

    }


    private fun getShowTitle(): String {
        val bundle = intent.extras ?: return ""
        return bundle.getString("title", "")
    }

    /**
     * 获得传过来的content
     */
    private fun getContent(): String {

        val bundle = intent.extras ?: return ""
        return bundle.getString("content", "")
    }

    override fun getLayoutId(): Int {
        return R.layout.act_webview
    }

    override fun initListener() {

    }

    /**
     * 设置WebViewSetting
     */
    private fun setWebViewSetting(url: String) {
        // The settings below apply only to the URL path. LOAD_NO_CACHE fetches from the network on
        // every open, and the wide viewport with overview mode fits the page width to the screen.
        webView.requestFocus()
        webView.settings.setSupportZoom(false)//用于设置webview放大
        webView.settings.builtInZoomControls = false//用于设置webview放大 不显示webview缩放按钮
        webView.settings.javaScriptEnabled = true//设置js可用
        //默认加载网络
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        //用于设置webview的布局样式
        webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING//缩放至自适应屏幕大小
        webView.settings.useWideViewPort = true
        webView.settings.loadWithOverviewMode = true
        webView.webChromeClient = HelloWebChromeClient()
        webView.webViewClient = HelloWebViewClient()
        webView.loadUrl(url)

    }


    private class HelloWebViewClient : WebViewClient() {
        /**
         * Loading the URL in the same view and returning true keeps link navigation inside this
         * WebView instead of handing it to another app.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)//可以拦截url，做特殊处理
            return true
        }
    }

    private class HelloWebChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)

        }
    }

    override fun onDestroy() {

        // The WebView is removed from its parent and stopped before destroy(), so it is out of the
        // view tree when released.
        if (webView != null) {
            webView.clearCache(true)
            val parent = webView.parent as ViewGroup
            parent.removeView(webView)
            webView.stopLoading()
            webView.settings.javaScriptEnabled = false
            webView.clearHistory()
            webView.clearView()
            webView.removeAllViews()

            webView.destroy()
        }
        super.onDestroy()
    }


}
