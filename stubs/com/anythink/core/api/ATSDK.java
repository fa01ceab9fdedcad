package com.anythink.core.api;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in for the ad SDK: its init. Nothing is fetched; the ads of this stand-in load at once.
 */
public class ATSDK {
    public static void setNetworkLogDebug(boolean debug) {
    }

    public static void integrationChecking(Context context) {
    }

    public static void init(Context context, String appId, String appKey) {
    }

    public static void registerApplicationActivity(Application application) {
    }
}
