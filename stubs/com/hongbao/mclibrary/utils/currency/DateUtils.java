package com.hongbao.mclibrary.utils.currency;

/**
 * Stand-in for the maker's base library (mclibrary): the current time in milliseconds.
 */
public class DateUtils {
    public static long getDateTimeLong() {
        return System.currentTimeMillis();
    }
}
