/*
 * Receives WeChat's callbacks: onCreate hands the launching intent to the SDK, which answers
 * through onReq or onResp. A sign-in answer is posted on the EventBus as a LoginEvent for
 * whichever screen listens: status 1 with the auth code, 2 when the user cancelled, or 3 when
 * access was denied. The activity closes after handling an answer, or at once when the SDK does
 * not take the intent.
 */
package com.example.basemode.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.example.basemode.event.LoginEvent;
import com.example.basemode.utils.WxShareAndLoginUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat's answers come here. A sign-in answer becomes a LoginEvent; then the screen closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When handleIntent returns false no callback follows, so the screen must finish here or
        // stay open and empty.
        if (!WxShareAndLoginUtils.getWXAPI(this).handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Answers of other types, such as a share's, post nothing and only close the screen.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // The cast holds because the type check above admits only sign-in answers.
                    EventBus.getDefault().post(new LoginEvent(1, ((SendAuth.Resp) resp).code));
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    EventBus.getDefault().post(new LoginEvent(2, null));
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    EventBus.getDefault().post(new LoginEvent(3, null));
                    break;
                // Any other error code posts nothing, so a waiting login screen gets no event.
                default:
                    break;
            }
        }
        finish();
    }
}
