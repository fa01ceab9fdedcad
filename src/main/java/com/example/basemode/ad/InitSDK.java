/*
 * Thin wrapper over the ad SDK's static setup calls, keeping the application context for init.
 * getInstance returns one shared object, replacing it when the caller's application context
 * differs from the stored one.
 */
package com.example.basemode.ad;

import android.app.Application;
import android.content.Context;

import com.anythink.core.api.ATSDK;

/**
 * Starts the ad SDK for the app.
 */
public class InitSDK {
    private static InitSDK sInstance;
    private final Context mContext;

    private InitSDK(Context context) {
        // Only the application context is kept, so no activity is held.
        mContext = context.getApplicationContext();
    }

    public static synchronized InitSDK getInstance(Context context) {
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new InitSDK(context);
        }
        return sInstance;
    }

    public void setNetworkLogDebug(boolean debug) {
        ATSDK.setNetworkLogDebug(debug);
    }

    public void integrationChecking(Context context) {
        ATSDK.integrationChecking(context);
    }

    public void init(String appId, String appKey) {
        ATSDK.init(mContext, appId, appKey);
    }

    public void registerApplicationActivity(Application application) {
        ATSDK.registerApplicationActivity(application);
    }
}
