package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.UUID;

/**
 * Stand-in for the WeChat SDK: sendReq answers OK as WeChat would, by starting the app's
 * wxapi.WXEntryActivity (a sign-in with a new code). The last request is kept to be seen.
 */
public class WXAPIFactory {
    private static BaseReq sLastReq;

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                // Registration always succeeds in this stub, whatever the id, while the WeChat SDK
                // gives false when WeChat is not installed.
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (req == null || !req.checkArgs()) {
                    return false;
                }
                sLastReq = req;
                BaseResp resp;
                if (req.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    SendAuth.Resp authResp = new SendAuth.Resp();
                    authResp.code = UUID.randomUUID().toString().replace("-", "");
                    authResp.state = ((SendAuth.Req) req).state;
                    resp = authResp;
                } else {
                    resp = new SendMessageToWX.Resp();
                }
                // Each accepted request is answered ERR_OK at once in this stub, while with WeChat
                // the user may cancel or deny, giving ERR_USER_CANCEL or ERR_AUTH_DENIED.
                resp.errCode = BaseResp.ErrCode.ERR_OK;
                resp.transaction = req.transaction;
                Bundle bundle = new Bundle();
                resp.toBundle(bundle);
                Intent intent = new Intent();
                intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
                intent.putExtras(bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                Bundle bundle = intent == null ? null : intent.getExtras();
                if (bundle == null || !bundle.containsKey("_wxapi_command_type")) {
                    return false;
                }
                int type = bundle.getInt("_wxapi_command_type");
                if (type == ConstantsAPI.COMMAND_SENDAUTH) {
                    handler.onResp(new SendAuth.Resp(bundle));
                } else {
                    handler.onResp(new SendMessageToWX.Resp(bundle));
                }
                return true;
            }
        };
    }

    public static BaseReq getLastReq() {
        return sLastReq;
    }
}
