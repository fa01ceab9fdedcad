/*
 * Converts dp to pixels by the display density, rounding to the nearest pixel: at density 2.75, 10
 * dp gives (int) (27.5 + 0.5) = 28. dp2px just calls dipTopx.
 */
package com.example.basemode.utils;

import android.content.Context;

public class DensityUtils {
    public static int dipTopx(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dp2px(Context context, float dpValue) {
        return dipTopx(context, dpValue);
    }
}
