package com.xyz.event;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.xyz.event.exception.InitException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the event SDK: init with a Builder, the HTTP gate, the device id and the province
 * id, and a record of the events reported through it.
 */
public class EventInit {
    private static final EventInit INSTANCE = new EventInit();
    private HttpCar mHttpCar = new HttpCar();
    private final List<String> mEvents = Collections.synchronizedList(new ArrayList<>());
    private Context mContext;

    public static EventInit getInstance() {
        return INSTANCE;
    }

    /**
     * Needs a context and an app key; then opens a new gate and has the listener register into it.
     */
    public void init(Context context, Builder builder) throws InitException {
        if (context == null || builder == null || TextUtils.isEmpty(builder.appKey)) {
            throw new InitException("EventInit needs a context and an app key");
        }
        mContext = context.getApplicationContext();
        mHttpCar = new HttpCar();
        mEvents.clear();
        if (builder.initListener != null) {
            builder.initListener.register();
        }
    }

    public HttpCar getHttpCar() {
        return mHttpCar;
    }

    /**
     * The device id: made on the first call after init and kept on the device; empty before init.
     */
    public String getSdkUid() {
        if (mContext == null) {
            return "";
        }
        SharedPreferences preferences = mContext.getSharedPreferences("xyz_event", Context.MODE_PRIVATE);
        String uid = preferences.getString("sdk_uid", "");
        if (TextUtils.isEmpty(uid)) {
            uid = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("sdk_uid", uid).commit();
        }
        return uid;
    }

    /**
     * The province id comes from the setting event.provinceId (a system property), 110000 if unset.
     */
    public String getProvinceId() {
        return System.getProperty("event.provinceId", "110000");
    }

    public void onEvent(String name) {
        mEvents.add(name);
    }

    public static class Builder {
        String appKey;
        InitListener initListener;

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setChannel(String channel) {
            return this;
        }

        public Builder setUmAppKey(String umAppKey) {
            return this;
        }

        public Builder setDebug(boolean debug) {
            return this;
        }

        public Builder setInitListener(InitListener initListener) {
            this.initListener = initListener;
            return this;
        }
    }
}
