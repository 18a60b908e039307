// Stand-in for the QQ Connect SDK (outside service, not available here): logging goes to android.util.Log.
package com.tencent.open.log;

import android.util.Log;

public class SLog {
    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
