package com.tencent.mm.opensdk.modelbase;

/**
 * Stand-in for the WeChat SDK: a request to WeChat.
 */
public abstract class BaseReq {
    public String transaction;

    public abstract int getType();

    public abstract boolean checkArgs();
}
