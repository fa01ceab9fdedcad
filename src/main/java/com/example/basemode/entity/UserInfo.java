package com.example.basemode.entity;

/**
 * The logged-in user as the backend gives it, with the WeChat code it logged in with.
 */
public class UserInfo {
    private String code;
    private String openid;
    private String nickName;
    private String userIcon;
    private String money;
    private String codeUrl;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getOpenid() {
        return openid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getMoney() {
        return money;
    }

    public String getCodeUrl() {
        return codeUrl;
    }
}
