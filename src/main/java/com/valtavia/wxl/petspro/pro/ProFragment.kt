/*
 * Base fragment mirroring the activity base: permission checks through EasyPermissions, login
 * state, formatting, JSON bodies and a tagged OkGo POST helper. Stored uid and token come from the
 * application object, so they work even before the fragment is attached. Replies are routed by the
 * code field: 200 to onRequestSuccess, 205 and 206 to the login screen, and 201 and other codes to
 * a toast. Requests carry the fragment as tag so onCancelRequest can stop them.
 */
package com.valtavia.wxl.petspro.pro

import android.os.Handler
import androidx.annotation.IdRes
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.valtavia.library.base.BaseCallback
import com.valtavia.library.base.BaseFragment
import com.valtavia.library.utils.log.HHLog
import com.valtavia.wxl.petspro.Apps
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Share
import com.valtavia.wxl.petspro.ui.user.act.UserLoginAct
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject
import pub.devrel.easypermissions.EasyPermissions
import java.text.DecimalFormat

abstract class ProFragment : BaseFragment(), EasyPermissions.PermissionCallbacks {

    /**
     * requireContext throws if the fragment is not attached to a context.
     */
    fun hasLocationAndContactsPermission(permission:String):Boolean{
        return EasyPermissions.hasPermissions(requireContext(),permission)
    }
    fun hasLocationAndContactsPermissions(vararg permissions:String):Boolean{
        return EasyPermissions.hasPermissions(requireContext(),*permissions)
    }
    override fun onRequestPermissionsResult(requestCode:Int, permissions:Array<out String>, grantResults:IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding lets EasyPermissions call onPermissionsGranted or onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(requestCode,permissions,grantResults,this)
    }

    override fun onPermissionsGranted(requestCode:Int, perms:MutableList<String>) {
    }

    override fun onPermissionsDenied(requestCode:Int, perms:MutableList<String>) {
        showToast("请求权限失败")
    }
    /**
     * Needs both a non-zero uid and a non-empty token.
     */
    fun isLogin():Boolean{
        return getUId() != 0 && getToken().isNotEmpty()
    }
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
     * A null map gives a null body; otherwise every entry becomes a JSON string field sent as
     * application/json.
     */
    fun getRequestBody(map:Map<String, String>?):RequestBody?{
        if (map == null){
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
        val jSON = MediaType.parse("application/json; charset=utf-8")
        return RequestBody.create(jSON, json.toString())
    }
    /**
     * The callback is non-null here, so every reply reaches it or a toast.
     */
    open fun onRequestAction(url:String, body:RequestBody?, callback:IRequestCallback) {
        OkGo.post<String>(url)
            .tag(this)
            .upRequestBody(body)
            .execute(object : BaseCallback() {
                override fun onSuccess(response:Response<String>) {
                    HHLog.e("$url>>>result：${response.body()}")
                    try {
                        val json = JSONObject(response.body())
                        val code = json.getInt("code")
                        val msg = json.getString("msg")
                        // Unlike the activity, 201 is toasted for every URL and never reaches
                        // onRequestError.
                        if (code == 201) {
                            showToast(msg)
                            return
                        }
                        if (code == 205 || code == 206) {
                            showToast(msg)
                            // Opens UserLoginAct one second after the toast.
                            Handler().postDelayed({ onIntent(UserLoginAct::class.java) }, 1000)
                            return
                        }
                        if (code == 200) {
                            callback.onRequestSuccess(msg, response.body())
                            return
                        }
                        showToast(msg)
                    } catch (e:JSONException) {
                        e.printStackTrace()
                        callback.onRequestError(response.body())
                    }
                }

                override fun onError(response:Response<String>) {
                    HHLog.e("$url>>>onError：${response.message()}")
                    // A null body shows the network error string; otherwise it goes to
                    // onRequestError.
                    if (response.body() == null) {
                        showToast(resources.getString(R.string.network_error))
                    } else {
                        callback.onRequestError(response.body())
                    }
                }

                // Does not hide loading, unlike the activity version.
                override fun onFinish() {
                    callback.onRequestFinish()
                }
            })
    }
    /**
     * Uses the manager this fragment belongs to, not its child manager, so layout must be a
     * container in the host; commit applies the replace asynchronously.
     */
    fun replaceContainerFragement(@IdRes layout:Int, fragment:BaseFragment){
        requireFragmentManager().beginTransaction()
            .replace(layout, fragment)
            .commit()
    }
    /**
     * Cancels requests tagged with this fragment, then requests a garbage collection.
     */
    open fun onCancelRequest(){
        OkGo.getInstance().cancelTag(this)// 停止当前界面的网络请求
        Runtime.getRuntime().gc()
    }

}
