package com.wt.weiutils.utils;

import android.content.Context;
import android.widget.Toast;

/** Short toast at a gravity and vertical offset. */
public class CustomToast {
    public static void showToast(Context context, int gravity, int yOffset, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(gravity, 0, yOffset);
        toast.show();
    }
}
