// Stand-in for the Alibaba NUI speech SDK (outside service, not available here): model path helpers.
package com.alibaba.idst.nui;

import android.content.Context;

public class CommonUtils {
    public static String getModelPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    // There are no model assets to copy.
    public static boolean copyAssetsData(Context context) {
        return true;
    }
}
