package com.valtavia.wxl.petspro.ui.translate;

import android.os.Build;
import android.provider.Settings;

import com.valtavia.wxl.petspro.Apps;

import java.io.File;

/** File and device helpers for the speech SDK set-up in TranslateFragment. */
public class Utils {

    /** Creates the directory and its parents if missing; returns whether it exists afterwards. */
    public static boolean createDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** ANDROID_ID of this device, or manufacturer-model when it is not available. */
    public static String getDeviceId() {
        String id = Apps.getAppContext() == null ? null
                : Settings.Secure.getString(Apps.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null && !id.isEmpty() ? id : Build.MANUFACTURER + "-" + Build.MODEL;
    }
}
