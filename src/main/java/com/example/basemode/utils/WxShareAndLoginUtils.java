/*
 * Sends requests to WeChat through its open SDK: each call builds an IWXAPI registered with the
 * app id. WxLogin then sends a sign-in request for user info, and shareImage sends a bitmap to a
 * chat or to the timeline. No answer returns to these methods; WeChat delivers it to
 * WXEntryActivity, which turns a sign-in answer into a LoginEvent.
 */
package com.example.basemode.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat sign-in and image share. WeChat answers through wxapi.WXEntryActivity.
 */
public class WxShareAndLoginUtils {
    public static final int WECHAT_FRIEND = 1;
    public static final int WECHAT_MOMENT = 2;
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    public static IWXAPI getWXAPI(Context context) {
        // Uses the application context so the API holds no activity; the last argument asks the
        // SDK to check the app signature.
        IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), WX_APP_ID, true);
        api.registerApp(WX_APP_ID);
        return api;
    }

    public static void WxLogin(Context context) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "basemode_login";
        getWXAPI(context).sendReq(req);
    }

    public static void shareImage(Context context, Bitmap bitmap, int scene) {
        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = new WXImageObject(bitmap);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The time stamp makes each share's transaction differ from the last.
        req.transaction = "img" + System.currentTimeMillis();
        req.message = message;
        // Any scene other than WECHAT_MOMENT, unknown values included, goes to a chat.
        req.scene = scene == WECHAT_MOMENT ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        getWXAPI(context).sendReq(req);
    }
}
