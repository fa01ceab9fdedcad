package com.example.basemode.ad.utils;

import android.util.Log;

/**
 * The ad code's log, behind isDebug.
 */
public class LogUtil {
    public static boolean isDebug = true;

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, msg);
        }
    }
}
