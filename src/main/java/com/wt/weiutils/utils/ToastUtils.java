package com.wt.weiutils.utils;

import android.content.Context;
import android.widget.Toast;

/** Plain short toast. */
public class ToastUtils {
    public static void showInfoToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
