/*
 * Base activity adding permission checks, login state, money formatting and JSON POST and
 * multipart upload helpers built on OkGo. Every request is tagged with the activity, so
 * onCancelRequest stops all requests this screen started. onRequestAction reads the reply's code
 * and msg fields and routes them to the callback, a toast or the login screen. Permission results
 * pass through EasyPermissions, which then calls onPermissionsGranted or onPermissionsDenied here.
 */
package com.valtavia.wxl.petspro.pro

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import androidx.core.app.ActivityCompat
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response
import com.valtavia.library.base.BaseActivity
import com.valtavia.library.base.BaseCallback
import com.valtavia.library.utils.log.HHLog
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.base.Share
import com.valtavia.wxl.petspro.ui.user.act.UserLoginAct
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject
import pub.devrel.easypermissions.EasyPermissions
import java.io.File
import java.text.DecimalFormat

abstract class ProAct : BaseActivity(), EasyPermissions.PermissionCallbacks {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    fun checkPhotoPremission():Boolean{
        return ActivityCompat.checkSelfPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * context!! throws if there is no context yet; the vararg form is true only when every listed
     * permission is granted.
     */
    fun hasLocationAndContactsPermission(permission:String):Boolean{
       return EasyPermissions.hasPermissions(context!!,permission)
    }
    fun hasLocationAndContactsPermissions(vararg permissions:String):Boolean{
        return EasyPermissions.hasPermissions(context!!,*permissions)
    }
    /**
     * Handing the result to EasyPermissions is what triggers onPermissionsGranted or
     * onPermissionsDenied below for the same requestCode.
     */
    override fun onRequestPermissionsResult(requestCode:Int, permissions:Array<out String>, grantResults:IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode,permissions,grantResults,this)
    }

    override fun onPermissionsGranted(requestCode:Int, perms:MutableList<String>) {
    }

    override fun onPermissionsDenied(requestCode:Int, perms:MutableList<String>) {
        showToast("请求权限失败")
    }
    /**
     * Logged in means a non-zero stored uid and a non-empty stored token, both read from Share on
     * each call.
     */
    fun isLogin():Boolean{
        return getUId() != 0 && getToken().isNotEmpty()
    }
    fun getUId():Int{
        return Share.getUid(context)
    }
    fun getToken():String{
        return Share.getToken(context)
    }
    fun stringToFormat(s: String):String{
        if (s.isEmpty()){
            return "0.00"
        }
        val decimalFormat = DecimalFormat("#0.00")
        val pay = decimalFormat.format(s.toDouble())
        return pay
    }
    /**
     * Builds an application/json UTF-8 body with values kept as strings, e.g. uid to "3" becomes
     * {"uid":"3"}; a null map gives a null body and an empty map gives {}.
     */
    fun getRequestBody(map:Map<String, String>?):RequestBody?{
        if(map == null){
            return null
        }
        val json = JSONObject()
        for (key in map.keys) {
            try {
                json.put(key, map[key])
            } catch (e:JSONException) {
                e.printStackTrace()
            }
        }
        HHLog.w("jsonBody>>>>>>>>>>>>>>>>$json")
        val JSON = MediaType.parse("application/json; charset=utf-8")
        return RequestBody.create(JSON, json.toString())
    }
    /**
     * With a null callback the reply is only logged, though onFinish still hides the loading
     * dialog.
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
                        // For 201 msg is toasted and the callback hears nothing, except on
                        // product_details URLs, where onRequestError gets msg and control falls
                        // through to the final showToast, so msg is also toasted.
                        if (code == 201) {
                            if (!url.contains("product/product_details")) {
                                showToast(msg)
                                return
                            }
                            callback.onRequestError(msg)
                        }
                        if (code == 205 || code == 206) {
                            showToast(msg)
                            // Codes 205 and 206 open UserLoginAct one second after the toast; the
                            // callback gets only onRequestFinish.
                            Handler().postDelayed({ onIntent(UserLoginAct::class.java) }, 1000)
                            return
                        }
                        if (code == 200) {
                            callback.onRequestSuccess(msg, response.body())
                            return
                        }
                        // Any code other than 200, 201, 205 or 206 only shows msg.
                        showToast(msg)
                    } catch (e:JSONException) {
                        e.printStackTrace()
                        callback.onRequestError(response.body())
                    }
                }

                override fun onError(response:Response<String>) {
                    HHLog.e("$url>>>onError：${response.message()}")
                    if (callback == null) {
                        return
                    }
                    // A null error body is shown as the network error string; otherwise the body
                    // goes to onRequestError.
                    if (response.body() == null) {
                        showToast(resources.getString(R.string.network_error))
                    } else {
                        callback.onRequestError(response.body())
                    }
                }

                // Runs after both success and error, so the loading dialog is hidden either way.
                override fun onFinish() {
                    hideLoading()
                    callback?.onRequestFinish()
                }
            })
    }

    /**
     * A missing file returns before any request, so no callback method, onRequestFinish included,
     * is called.
     */
    open fun onRequestUploadIMGAction(filePath:String, fileType:String, callback:IRequestCallback) { // 上传文件
        val file = File(filePath)
        if (!file.exists()) {
            showToast("文件地址有误")
            return
        }
        val files:MutableList<File?> = ArrayList()
        files.add(file)
        val params = HttpParams()
        // fileType is the form field name the file is sent under in the multipart body.
        params.putFileParams(fileType, files) // 图片文件
        OkGo.post<String>(Config.UPLOAD_IMAGE_URL)
            .params(params)
            .tag(this)
            .isMultipart(true)
            .execute(object : BaseCallback() {
                override fun onSuccess(response:Response<String>) {
                    HHLog.e("上传文件：${response.body()}")
                    // A reply that is not valid JSON is passed to onRequestError, as in
                    // onRequestAction.
                    try {
                        val json = JSONObject(response.body())
                        val code = json.getInt("code")
                        val msg = json.getString("msg")
                        // Only 200 reaches onRequestSuccess; other codes just show msg, with no
                        // login redirect.
                        if (code == 200) {
                            callback.onRequestSuccess(msg, response.body())
                        } else {
                            showToast(msg)
                        }
                    } catch (e:JSONException) {
                        e.printStackTrace()
                        callback.onRequestError(response.body())
                    }
                }

                override fun onError(response:Response<String>) {
                    HHLog.e("上传文件>>>onError：${response.message()}")
                    if (response.body() == null) {
                        showToast(resources.getString(R.string.network_error))
                    } else {
                        callback.onRequestError(response.body())
                    }
                }

                // Unlike onRequestAction, this does not call hideLoading.
                override fun onFinish() {
                    callback.onRequestFinish()
                }
            })
    }

    /**
     * Cancels every OkGo request tagged with this activity, then requests a garbage collection,
     * which the JVM may ignore.
     */
    open fun onCancelRequest(){
        OkGo.getInstance().cancelTag(this)// 停止当前界面的网络请求
        Runtime.getRuntime().gc()
    }
}
