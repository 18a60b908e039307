// Stand-in for the Alibaba NUI speech SDK (outside service, not available here): the engine starts
// and ends dialogs but never records audio and recognises nothing: a dialog ends with an empty
// final result, as a recogniser that heard nothing reports.
package com.alibaba.idst.nui;

import android.os.Handler;
import android.os.Looper;

public class NativeNui {
    private volatile INativeNuiCallback callback;

    public int initialize(INativeNuiCallback callback, String params, Constants.LogLevel level, boolean saveLog) {
        this.callback = callback;
        return 0;
    }

    public int release() {
        callback = null;
        return 0;
    }

    public int setParams(String params) {
        return 0;
    }

    public int startDialog(Constants.VadMode mode, String params) {
        return 0;
    }

    public int stopDialog() {
        final INativeNuiCallback cb = callback;
        if (cb != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    AsrResult result = new AsrResult();
                    result.asrResult = "{\"payload\":{\"result\":\"\"}}";
                    cb.onNuiEventCallback(Constants.NuiEvent.EVENT_ASR_RESULT, 0, 0, null, result);
                }
            });
        }
        return 0;
    }
}
