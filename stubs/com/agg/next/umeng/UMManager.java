package com.agg.next.umeng;

import android.content.Context;

/**
 * Stand-in for the analytics module: init only, nothing is sent.
 */
public class UMManager {
    private static final UMManager INSTANCE = new UMManager();

    public static UMManager getInstance(Context context) {
        return INSTANCE;
    }

    public void init() {
    }
}
