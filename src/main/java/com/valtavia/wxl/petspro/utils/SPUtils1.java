package com.valtavia.wxl.petspro.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small settings in one SharedPreferences file, opened once by the Application. Values are kept
 * as Strings.
 */
public class SPUtils1 {
    private static SharedPreferences sp;

    public static void init(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void save(String key, Object value) {
        sp.edit().putString(key, String.valueOf(value)).apply();
    }

    public static Object get(String key, Object def) {
        return sp.getString(key, def == null ? null : String.valueOf(def));
    }

    public static void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
