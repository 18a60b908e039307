package com.wt.weiutils.utils;

import android.content.Context;

import androidx.annotation.DimenRes;
import androidx.annotation.StringRes;

/** Resource value shortcuts. */
public class ValuesUtils {
    /** Dimension in whole pixels. */
    public static int getDimen(Context context, @DimenRes int id) {
        return context.getResources().getDimensionPixelSize(id);
    }

    public static String getString(Context context, @StringRes int id) {
        return context.getResources().getString(id);
    }
}
