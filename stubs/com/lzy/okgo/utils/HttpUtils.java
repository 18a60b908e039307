// Replacement for the OkGo 3.x API the app calls: HttpUtils.runOnUiThread.
package com.lzy.okgo.utils;

import android.os.Handler;
import android.os.Looper;

/** Runs code on the main thread. */
public class HttpUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
