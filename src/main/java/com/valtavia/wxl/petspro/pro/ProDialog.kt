/*
 * Base dialog with the same uid, token, formatting and JSON POST helpers as the activity base,
 * plus loading dialog controls. Stored values are read through the application object rather than
 * the dialog's context. Its request handling is simpler: only code 200 reaches the callback as
 * success, and every other code shows msg as a toast.
 */
package com.valtavia.wxl.petspro.pro

import android.content.Context
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.valtavia.library.base.BaseCallback
import com.valtavia.library.utils.dialog.BaseDialog
import com.valtavia.library.utils.log.HHLog
import com.valtavia.library.weight.loading.LoadingDialog
import com.valtavia.wxl.petspro.Apps
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Share
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject
import java.text.DecimalFormat

abstract class ProDialog(context:Context): BaseDialog(context) {

    /**
     * Reads through Apps.getApps(), so the values do not depend on the dialog being attached.
     */
    fun getUId():Int{
        return Share.getUid(Apps.getApps())
    }
    fun getToken():String{
        return Share.getToken(Apps.getApps())
    }
    fun stringToFormat(s: String):String{
        if (s.isEmpty()){
            return "0.00"
        }
        val decimalFormat = DecimalFormat("#0.00")
        return decimalFormat.format(s.toDouble())
    }
    /**
     * This overload allows both touch-outside and back dismissal of the loading dialog.
     */
    open fun showLoading(msg:String?) {
        LoadingDialog.show(context, msg, true,true)
    }
    open fun showLoading(msg:String?, isTOuchOut:Boolean, isCancel:Boolean) {
        LoadingDialog.show(context, msg, isTOuchOut, isCancel)
    }

    open fun hideLoading() {
        LoadingDialog.dismiss(context)
    }
    /**
     * Has no 201 special case and no login redirect for 205 or 206; those codes are toasted like
     * any other non-200 code.
     */
    open fun onRequestAction(url:String, body:RequestBody?, callback:IRequestCallback?) {
        OkGo.post<String>(url)
            .tag(this)
            .upRequestBody(body)
            .execute(object : BaseCallback() {
                override fun onSuccess(response:Response<String>) {
                    HHLog.e("$url>>>result：${response.body()}")
                    if (callback == null) {
                        return
                    }
                    try {
                        val json = JSONObject(response.body())
                        val code = json.getInt("code")
                        val msg = json.getString("msg")
                        if (code == 200) {
                            callback.onRequestSuccess(msg, response.body())
                            return
                        }
                        showToast(msg)
                    } catch (e:JSONException) {
                        // A body that is not JSON, or has no code or msg, goes to onRequestError.
                        e.printStackTrace()
                        callback.onRequestError(response.body())
                    }
                }

                override fun onError(response:Response<String>) {
                    HHLog.e("$url>>>onError：${response.message()}")
                    if (callback == null) {
                        return
                    }
                    // A null error body is shown as the network error string, read through the
                    // dialog's context resources.
                    if (response.body() == null) {
                        showToast(context.resources.getString(R.string.network_error))
                    } else {
                        callback.onRequestError(response.body())
                    }
                }

                // Does not hide the loading dialog; callers that showed one must call hideLoading
                // themselves.
                override fun onFinish() {
                    callback?.onRequestFinish()
                }
            })
    }

    /**
     * Cancels only requests tagged with this dialog and, unlike the activity, requests no garbage
     * collection.
     */
    open fun onCancelRequest(){
        OkGo.getInstance().cancelTag(this)// 停止当前界面的网络请求
    }
}
