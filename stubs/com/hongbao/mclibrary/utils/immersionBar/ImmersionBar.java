package com.hongbao.mclibrary.utils.immersionBar;

import android.app.Activity;

/**
 * Stand-in for the maker's base library (mclibrary): its status bar helper, handing each call on to
 * the served com.gyf.immersionbar.ImmersionBar.
 */
public class ImmersionBar {
    private final com.gyf.immersionbar.ImmersionBar mBar;

    private ImmersionBar(Activity activity) {
        mBar = com.gyf.immersionbar.ImmersionBar.with(activity);
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar reset() {
        mBar.reset();
        return this;
    }

    public ImmersionBar fullScreen(boolean fullScreen) {
        mBar.fullScreen(fullScreen);
        return this;
    }

    public ImmersionBar statusBarColor(String color) {
        mBar.statusBarColor(color);
        return this;
    }

    public void init() {
        mBar.init();
    }
}
