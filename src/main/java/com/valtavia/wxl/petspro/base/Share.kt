/*
 * Stores the signed-in user's token, uid and account, plus a few flags, in one private
 * SharedPreferences file, and sends web-page shares to WeChat. Every getter falls back to its
 * default ("" or 0) when the key is missing, and every saver writes asynchronously with apply().
 * share1 records that a share is under way before sending, so the WeChat callback can read
 * getShareOrLogin to tell a share from a log-in or a bind.
 */
package com.valtavia.wxl.petspro.base

import android.content.Context
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.valtavia.wxl.petspro.info.ShareContent

/**
 * The signed-in session and the app's small settings, kept in SharedPreferences.
 */
class Share {
    companion object {
        private const val NAME = "share"

        private fun sp(ctx: Context) = ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE)

        /**
         * The !! relies on the non-null default being returned when the key is absent.
         */
        fun getToken(ctx: Context): String = sp(ctx).getString("token", "")!!
        fun saveToken(ctx: Context, token: String) = sp(ctx).edit().putString("token", token).apply()
        fun getUid(ctx: Context): Int = sp(ctx).getInt("uid", 0)
        fun saveUid(ctx: Context, uid: Int) = sp(ctx).edit().putInt("uid", uid).apply()
        fun getAccount(ctx: Context): String = sp(ctx).getString("account", "")!!
        fun saveAccount(ctx: Context, account: String) = sp(ctx).edit().putString("account", account).apply()

        /** "" until the user agreement has been accepted. */
        fun getFirst(ctx: Context): String = sp(ctx).getString("first", "")!!
        fun saveFirst(ctx: Context, first: String) = sp(ctx).edit().putString("first", first).apply()
        fun getWei(ctx: Context): String = sp(ctx).getString("wei", "")!!
        fun saveWei(ctx: Context, wei: String) = sp(ctx).edit().putString("wei", wei).apply()
        fun getQQ(ctx: Context): String = sp(ctx).getString("qq", "")!!
        fun saveQQ(ctx: Context, qq: String) = sp(ctx).edit().putString("qq", qq).apply()

        /** What the WeChat callback is for: 0 log in, 1 share, 2 bind. */
        fun saveIsShareOrLogin(ctx: Context, type: Int) = sp(ctx).edit().putInt("share_or_login", type).apply()
        fun getShareOrLogin(ctx: Context): Int = sp(ctx).getInt("share_or_login", 0)

        /**
         * Removes the session and bound-account keys in one edit, leaving first and share_or_login
         * untouched.
         */
        fun clearUidOrToken(ctx: Context) = sp(ctx).edit().remove("uid").remove("token").remove("account")
            .remove("wei").remove("qq").apply()

        /** Shares a web page to WeChat: scene 1 a chat, 2 the moments. */
        fun share1(ctx: Context, content: ShareContent, scene: Int) {
            val api = WXAPIFactory.createWXAPI(ctx, "YOUR_WECHAT_APP_ID", false)
            // Set before sendReq, so the flag is already 1 when WeChat calls back.
            saveIsShareOrLogin(ctx, 1)
            val message = WXMediaMessage(WXWebpageObject(content.url))
            message.title = content.title
            message.description = content.content
            val req = SendMessageToWX.Req()
            // The millisecond suffix gives each request its own transaction id, "webpage" followed
            // by the current time.
            req.transaction = "webpage" + System.currentTimeMillis()
            req.message = message
            // Any scene value other than 2, including 0 or 1, sends to a chat.
            req.scene = if (scene == 2) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
            api.sendReq(req)
        }
    }
}
