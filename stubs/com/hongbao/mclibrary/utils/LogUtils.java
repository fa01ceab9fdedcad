package com.hongbao.mclibrary.utils;

import android.util.Log;

/**
 * Stand-in for the maker's base library (mclibrary): error logging behind one switch.
 */
public class LogUtils {
    public static boolean LogOpen = true;

    public static void e(String tag, String msg) {
        if (LogOpen) {
            Log.e(tag, msg);
        }
    }
}
