package com.hongbao.mclibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the maker's base library (mclibrary): the app-wide key-value store, here on
 * SharedPreferences. App.onCreate opens it.
 */
public class SpMmkv {
    private static SharedPreferences sPreferences;

    public static void init(Context context) {
        sPreferences = context.getApplicationContext().getSharedPreferences("sp_mmkv", Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = sPreferences.edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    public static String getString(String key) {
        return sPreferences.getString(key, "");
    }
}
