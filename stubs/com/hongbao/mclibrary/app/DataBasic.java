/*
 * One instance is kept and is rebuilt whenever a call passes a context whose application context
 * differs from the kept one. Every value lives in the data_basic preferences; reads default to an
 * empty string or zero, and writes use apply, which saves in the background.
 */
package com.hongbao.mclibrary.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the maker's base library (mclibrary): the values the chat screens read and write,
 * kept in SharedPreferences so they last across app starts.
 */
public class DataBasic {
    private static DataBasic sInstance;
    private final Context mContext;
    private final SharedPreferences mPreferences;

    private DataBasic(Context context) {
        mContext = context.getApplicationContext();
        mPreferences = mContext.getSharedPreferences("data_basic", Context.MODE_PRIVATE);
    }

    public static synchronized DataBasic getInstance(Context context) {
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new DataBasic(context);
        }
        return sInstance;
    }

    public String getFamilyLastMessageId() {
        return mPreferences.getString("family_last_message_id", "");
    }

    public void setFamilyLastMessageId(String id) {
        mPreferences.edit().putString("family_last_message_id", id).apply();
    }

    public void setFamilyLastMessageType(int type) {
        mPreferences.edit().putInt("family_last_message_type", type).apply();
    }

    public String getFamilyLastMessageContent() {
        return mPreferences.getString("family_last_message_content", "");
    }

    public void setFamilyLastMessageContent(String content) {
        mPreferences.edit().putString("family_last_message_content", content).apply();
    }

    public String getFamilyLastMessageNikeName() {
        return mPreferences.getString("family_last_message_nike_name", "");
    }

    public void setFamilyLastMessageNikeName(String nikeName) {
        mPreferences.edit().putString("family_last_message_nike_name", nikeName).apply();
    }

    public void setRegionLastMessageType(int type) {
        mPreferences.edit().putInt("region_last_message_type", type).apply();
    }

    public String getRegionLastMessageContent() {
        return mPreferences.getString("region_last_message_content", "");
    }

    public void setRegionLastMessageContent(String content) {
        mPreferences.edit().putString("region_last_message_content", content).apply();
    }

    public String getRegionLastMessageNikeName() {
        return mPreferences.getString("region_last_message_nike_name", "");
    }

    public void setRegionLastMessageNikeName(String nikeName) {
        mPreferences.edit().putString("region_last_message_nike_name", nikeName).apply();
    }

    public String getShowRegionLastMessageId() {
        return mPreferences.getString("show_region_last_message_id", "");
    }

    public void setShowRegionLastMessageId(String id) {
        mPreferences.edit().putString("show_region_last_message_id", id).apply();
    }

    public int getUserReceiveNumber() {
        return mPreferences.getInt("user_receive_number", 0);
    }

    public void setUserReceiveNumber(int number) {
        mPreferences.edit().putInt("user_receive_number", number).apply();
    }

    public long getSendMessageTime() {
        return mPreferences.getLong("send_message_time", 0);
    }

    public void setSendMessageTime(long time) {
        mPreferences.edit().putLong("send_message_time", time).apply();
    }
}
