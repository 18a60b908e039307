/*
 * Turns QQ SDK callbacks into a single hook: onComplete forwards only a JSONObject with at least
 * one key to doComplete. Errors, cancels and every other onComplete result end in a log line, and
 * onWarning does nothing.
 */
package com.valtavia.wxl.petspro.qq;

import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/** QQ SDK listener base: a non-empty JSON result goes to doComplete; errors and cancel are logged. */
public class BaseUiListener implements IUiListener {
    private static final String TAG = "BaseUiListener";

    @Override
    public void onComplete(Object response) {
        // A null response fails instanceof, so it is logged rather than passed on; "{}" has length
        // 0 and is logged too.
        if (response instanceof JSONObject && ((JSONObject) response).length() > 0) {
            doComplete((JSONObject) response);
        } else {
            Log.w(TAG, "empty QQ response");
        }
    }

    /**
     * Does nothing here, so a subclass must override it to use the result. It runs only for
     * non-empty JSON objects.
     */
    protected void doComplete(JSONObject values) {
    }

    @Override
    public void onError(UiError error) {
        // Checks for a null UiError so that building the log message cannot throw.
        Log.w(TAG, "QQ error " + (error == null ? "" : error.errorCode + " " + error.errorMessage));
    }

    @Override
    public void onCancel() {
        Log.w(TAG, "QQ cancelled");
    }

    @Override
    public void onWarning(int code) {
    }
}
