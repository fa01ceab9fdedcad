/*
 * Keeps the logged-in user as Gson JSON under one SpMmkv key. Every getter parses that stored
 * string anew, so it reflects the latest setUserInfo; getMoney and getCodeUrl read their field
 * from that fresh copy.
 */
package com.example.basemode.manager;

import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.example.basemode.entity.UserInfo;
import com.hongbao.mclibrary.utils.SpMmkv;

/**
 * The logged-in user, kept in SpMmkv across app starts.
 */
public class UserManager {
    private static final UserManager INSTANCE = new UserManager();
    private static final String KEY_USER_INFO = "user_info";

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public UserInfo getUserInfo() {
        String json = SpMmkv.getString(KEY_USER_INFO);
        // A missing or empty stored string means no user, so the result is null.
        return TextUtils.isEmpty(json) ? null : GsonUtils.fromJson(json, UserInfo.class);
    }

    public void setUserInfo(UserInfo userInfo) {
        SpMmkv.put(KEY_USER_INFO, userInfo == null ? null : GsonUtils.toJson(userInfo));
    }

    /**
     * The balance, "0.00" when no user is stored.
     */
    public String getMoney() {
        UserInfo userInfo = getUserInfo();
        // Falls back to "0.00" when there is no user or the backend gave no balance; otherwise the
        // backend's string is returned as is.
        return userInfo == null || userInfo.getMoney() == null ? "0.00" : userInfo.getMoney();
    }

    public String getCodeUrl() {
        UserInfo userInfo = getUserInfo();
        // Null when no user is stored.
        return userInfo == null ? null : userInfo.getCodeUrl();
    }
}
