/*
 * Application entry point that runs the app's startup sequence. attachBaseContext installs
 * MultiDex before onCreate runs. onCreate then sets a warning flag by reflection, starts event
 * reporting along with its HTTP registrations, starts the ad SDK and the analytics manager, turns
 * logging off in three log utilities, and finally selects the DEV base URL.
 */
package com.example.basemode.app;

import android.content.Context;

import androidx.multidex.MultiDex;

import com.agg.next.umeng.UMManager;
import com.blankj.utilcode.util.LogUtils;
import com.example.basemode.ad.InitSDK;
import com.example.basemode.ad.utils.LogUtil;
import com.example.netkreport.eventreport.EventReportManager;
import com.example.netkreport.http.HttpInterfaceRegistrationManager;
import com.example.netkreport.http.NetConfig;
import com.hongbao.mclibrary.app.App;
import com.hongbao.mclibrary.utils.currency.Utils;
import com.xyz.event.EventInit;
import com.xyz.event.InitListener;
import com.xyz.event.exception.InitException;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MyApplication extends App {
    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any SDK setup below.
        closeAndroidPDialog();
        initEventReportAddHttp();
        initADSDK();
        UMManager.getInstance(this).init();
        //设置LogUtils日志是否输出
        LogUtils.getConfig().setLogSwitch(false);
        // These switches are set only after the SDK setup above, so they do not affect output
        // produced during that setup.
        com.hongbao.mclibrary.utils.LogUtils.LogOpen = false;
        LogUtil.isDebug = false;
        NetConfig.setBase_Url(NetConfig.Environment.DEV);

    }


    /**
     * 初始化分包
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing here, before onCreate, lets classes from secondary dex files load during
        // onCreate.
        MultiDex.install(base);
    }

    /**
     * 初始化事件上报
     */
    private void initEventReportAddHttp() {
        // The builder carries the keys, channel and listener. register() is the hook the event
        // library calls to register HTTP interfaces first, then the event reports.
        EventInit.Builder builder = new EventInit.Builder();
        builder.setAppKey("YOUR_EVENT_APP_KEY")
                .setChannel(Utils.getChannel())
                .setUmAppKey("YOUR_UMENG_APP_KEY")
                .setDebug(false)
                .setInitListener(new InitListener() {
                    @Override
                    public void register() {
                        HttpInterfaceRegistrationManager.getInstance().registrationHttpInterface();
                        EventReportManager.getInstance().registrationEventReport();
                        //即时事件注册
                        EventReportManager.getInstance().registrationInstantEventReport();
                        //延迟事件注册
                        EventReportManager.getInstance().registrationDelayEventReport();
                    }
                });
        // A failed init is only logged, and startup continues without event reporting.
        try {
            EventInit.getInstance().init(this, builder);
        } catch (InitException e) {
            e.printStackTrace();
            com.hongbao.mclibrary.utils.LogUtils.e("EventReport InitErr:", e.toString());
        }
    }

    private void initADSDK() {
        // Network logging of the ad SDK is turned on even though the app's own logs are turned off
        // later. Integration checking and init both run before activity registration.
        InitSDK.getInstance(this).setNetworkLogDebug(true);
        InitSDK.getInstance(this).integrationChecking(getApplicationContext());
        InitSDK.getInstance(this).init("YOUR_AD_APP_ID", "YOUR_AD_APP_KEY");
        InitSDK.getInstance(this).registerApplicationActivity(this);
    }

    //解除因版本原因导致的弹框
    private void closeAndroidPDialog() {
        // Gets the current ActivityThread through its static currentActivityThread method and sets
        // its mHiddenApiWarningShown field to true. Any exception, such as a missing class or
        // field, is swallowed, so startup goes on unchanged.
        try {
            Class aClass = Class.forName("android.app.ActivityThread");
            Method declaredMethod = aClass.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = aClass.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
        }
    }
}
