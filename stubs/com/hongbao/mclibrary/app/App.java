package com.hongbao.mclibrary.app;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.hongbao.mclibrary.utils.SpMmkv;

/**
 * Stand-in for the maker's base library (mclibrary): the Application base class. It readies the
 * key-value store and blankj's utils, as the library's own init did.
 */
public class App extends Application {
    private static App sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        SpMmkv.init(this);
        Utils.init(this);
    }

    public static App getInstance() {
        return sInstance;
    }
}
