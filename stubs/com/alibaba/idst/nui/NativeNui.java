// Stand-in for the Alibaba NUI speech SDK (outside service, not available here): the engine never
// initializes, never records audio and never produces text; dialogs fail with an ASR error event.
package com.alibaba.idst.nui;

import android.os.Handler;
import android.os.Looper;

public class NativeNui {
    public static final int ERROR_UNAVAILABLE = 240011;

    private volatile INativeNuiCallback callback;

    public int initialize(INativeNuiCallback callback, String params, Constants.LogLevel level, boolean saveLog) {
        this.callback = callback;
        return ERROR_UNAVAILABLE;
    }

    public int setParams(String params) {
        return 0;
    }

    public int startDialog(Constants.VadMode mode, String params) {
        final INativeNuiCallback cb = callback;
        if (cb != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    cb.onNuiEventCallback(Constants.NuiEvent.EVENT_ASR_ERROR, ERROR_UNAVAILABLE, 0, null, null);
                }
            });
        }
        return ERROR_UNAVAILABLE;
    }

    public int stopDialog() {
        return 0;
    }
}
