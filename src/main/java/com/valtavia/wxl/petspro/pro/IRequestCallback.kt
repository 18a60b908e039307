/*
 * Receives the outcome of the POST helpers below: success with message and raw body, error text,
 * and a finish signal.
 */
package com.valtavia.wxl.petspro.pro

import org.json.JSONException

interface IRequestCallback : IProCallback {
    @Throws(JSONException::class)
    fun onRequestSuccess(msg: String, response: String)
    fun onRequestError(response: String)
    /**
     * Default does nothing, so implementers override it only when they need work after every
     * request, successful or not.
     */
    fun onRequestFinish() { // 请求完成后的处理

    }
}
