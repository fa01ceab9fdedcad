/*
 * Runs the app's startup and login screen. After the permission prompt settles, goNext loads a
 * splash ad and starts a countdown. An ad load failure, an ad dismissal and the countdown's end
 * each call goLogic, which opens MainActivity for a stored user with an openid and otherwise
 * reveals the login button and privacy row. A tap on that button starts the Wx login helper, and
 * only once the privacy checkbox is selected. Its answer arrives as a LoginEvent, and a status 1
 * event drives login(), which retries through SHandler until its prerequisites are present, then
 * posts the code to /play/login; a 200 reply stores the user and moves on to MainActivity.
 */
package com.example.basemode.activity.logout;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.basemode.MainActivity;
import com.example.basemode.R;
import com.example.basemode.activity.AgreementDetailsActivity;
import com.example.basemode.ad.splash.SplashInstance;
import com.example.basemode.ad.splash.SplashListener;
import com.example.basemode.ad.splash.SplashManager;
import com.example.basemode.base.BaseActivity;
import com.example.basemode.entity.UserInfo;
import com.example.basemode.event.LoginEvent;
import com.example.basemode.http.RequestBodyUtils;
import com.example.basemode.http.RtRxOkHttp;
import com.example.basemode.manager.UserManager;
import com.example.basemode.model.BaseModel;
import com.example.basemode.utils.WxShareAndLoginUtils;
import com.example.netkreport.http.security.DecryptManager;
import com.hongbao.mclibrary.utils.LogUtils;
import com.hongbao.mclibrary.utils.immersionBar.ImmersionBar;
import com.xyz.event.EventInit;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @desc 登录
 */
public class LoginActivity extends BaseActivity {

    private static final String TAG = LoginActivity.class.getSimpleName();
    private LinearLayout mLoginWeChat;
    private ImageView mLoginUserPrivacySelect;
    private TextView mLoginUserPrivacy;
    private FrameLayout mFlADContent;
    private LinearLayout mLoginPrivacy;
    /**
     * Subscription of the startup countdown; it is disposed when an ad loads or the activity is
     * destroyed.
     */
    private Disposable mGoNextTimeOutDisposable;
    /**
     * Set by the first goNext call, so a second permission callback cannot load a second ad or
     * start a second countdown.
     */
    private boolean mGoNext;
    /**
     * True from initView until goLogic runs; once goLogic has chosen the next screen, an ad that
     * loads later is not shown.
     */
    private boolean mADCanShow;
    /**
     * Set on the first showSplash call that passes the mADCanShow check, so repeated load
     * callbacks try to show the ad at most once.
     */
    private boolean mADShowing;
    /**
     * Code carried by the latest status 1 LoginEvent; it is sent as the code parameter and copied
     * onto the returned UserInfo.
     */
    private String mWeChatCode;
    /**
     * Attempts made by login() since the last status 1 LoginEvent.
     */
    private int mRetryNumbers;
    private static final int LOGIN_SECRET_RETRY_NUMBER = 3;
    /**
     * Delay in milliseconds before login() runs again while sdkUid or province id is still empty;
     * with the limit of 3, attempts run at 0, 1 and 2 seconds and the give-up toast comes at about
     * 3 seconds.
     */
    private static final int LOGIN_SECRET_RETRY_INTERVAL = 1000;
    private SHandler mHandler;
    /**
     * Message code that SHandler answers with a login() call.
     */
    private static final int WHAT_LOGIN = 1;

    @Override
    protected void beforeSuperOnCreate() {
        super.beforeSuperOnCreate();
        // setTheme has to run before the content view is inflated to take effect.
        setTheme(R.style.AppTheme);
    }

    @Override
    protected void afterSuperOnCreate() {
        super.afterSuperOnCreate();
        // Startup begins here; permission() reaches goNext whether the request is granted or
        // denied.
        permission();
    }

    /**
     * Receives the reply to the request login() starts with what 1, the only request made here, so
     * what is not checked. On code 200 the code is copied onto the returned UserInfo before it is
     * stored, then MainActivity opens and this screen finishes; any other code or a null model
     * only hides the loading view.
     */
    @Override
    public void httpResponse(Object responseObject, boolean isSuccess, int what) {
        dismissLoading();
        BaseModel baseModel = (BaseModel)responseObject;
        if (baseModel != null) {
            if (baseModel.code == 200) {
                if (baseModel.data != null) {
                    UserInfo userInfo = (UserInfo)baseModel.data;
                    userInfo.setCode(mWeChatCode);
                }
                UserManager.getInstance().setUserInfo((UserInfo)baseModel.data);
                toastMsg("登陆成功");
                Intent mainIntent = new Intent(this, MainActivity.class);
                startActivity(mainIntent);
                finish();
            }
        }
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        ImmersionBar.with(this).reset().fullScreen(true).init();
        mLoginWeChat = findViewById(R.id.ll_login_wechat);
        mLoginPrivacy = findViewById(R.id.ll_login_privacy);
        mLoginUserPrivacySelect = findViewById(R.id.iv_login_user_privacy_select);
        mLoginUserPrivacy = findViewById(R.id.tv_login_user_privacy);
        mFlADContent = findViewById(R.id.fl_ad_container);
        // Ads may be shown until goLogic clears this flag.
        mADCanShow = true;
        // The checkbox starts unchecked; its selected state is the agreement flag the login button
        // checks.
        mLoginUserPrivacySelect.setSelected(false);
        // Created on the main thread, so delayed retries run login() on that thread.
        mHandler = new SHandler(this);
    }

    @Override
    public void getDataListening() {
        mLoginUserPrivacySelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggling the selected state is the only record of the user's agreement.
                mLoginUserPrivacySelect.setSelected(!view.isSelected());
            }
        });
        mLoginUserPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goPrivacyPage();
            }
        });
        mLoginWeChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login is refused until the privacy agreement is ticked.
                if (!mLoginUserPrivacySelect.isSelected()) {
                    ToastUtils.showShort("请同意用户协议");
                    return;
                }
                loginWeChat();
            }
        });
    }

    @Override
    public void showDataListening() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending countdown so goLogic cannot run after the activity is destroyed.
        if (mGoNextTimeOutDisposable != null) {
            mGoNextTimeOutDisposable.dispose();
            mGoNextTimeOutDisposable = null;
        }
    }

    /**
     * Handles the login answer on the main thread. Status 1 stores the code, resets the attempt
     * count, shows loading and calls login(); statuses 2 and 3 only show a toast, and other values
     * do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wxLogin(LoginEvent loginEvent) {
        if (loginEvent != null) {
            switch (loginEvent.status) {
                case 1:
                    this.mWeChatCode = loginEvent.code;
                    mRetryNumbers = 0;
                    showLoading();
                    login();
                    break;
                case 2:
                    toastMsg("取消登录");
                    break;
                case 3:
                    toastMsg("拒绝授权");
                    return;
            }
        }
    }

    //开始倒计时，结束后进入下一步
    private void startToNextTimeOutCount() {
        // intervalRange emits 0 to 4 at 0, 1, 2, 3 and 4 seconds and completes right after the
        // fifth item. goLogic therefore runs on the main thread about 4 seconds after goNext,
        // unless an ad load disposes the subscription first. The items themselves are ignored;
        // only completion matters.
        mGoNextTimeOutDisposable = Flowable.intervalRange(0, 5, 0, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(new Consumer<Long>() {
                @Override
                public void accept(Long aLong) throws Exception {

                }
            })
            .doOnComplete(new Action() {
                @Override
                public void run() throws Exception {
                    goLogic();
                }
            })
            .subscribe();
    }

    private void stopToMainTimeOutCount() {
        // Disposing stops the countdown before it completes, leaving goLogic to the ad callbacks.
        if (mGoNextTimeOutDisposable != null) {
            mGoNextTimeOutDisposable.dispose();
        }
    }

    /**
     * Both permissions are requested together; the result does not change the path, since every
     * outcome calls goNext.
     */
    private void permission() {
        String permissions[] = new String[2];
        permissions[0] = Manifest.permission.READ_PHONE_STATE;
        permissions[1] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // When both are already granted, no prompt appears and startup continues at once.
        if (PermissionUtils.isGranted(permissions)) {
            goNext();
            return;
        }
        PermissionUtils.permission(permissions)
            .callback(new PermissionUtils.FullCallback() {
                @Override
                public void onGranted(List<String> permissionsGranted) {
                    goNext();
                }

                @Override
                public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                    goNext();
                }
            })
            .request();
    }

    private void goNext() {
        if (mGoNext) {
            return;
        }
        mGoNext = true;
        // The ad request and the countdown start together; an ad that loads first cancels the
        // countdown, otherwise the countdown's end hands over to goLogic.
        fetchSplash();
        startToNextTimeOutCount();
    }

    private void goLogic() {
        // Clearing this first means an ad that loads after this point is not shown over the next
        // screen.
        mADCanShow = false;
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // Without a stored user or a non-empty openid, the login controls are revealed and any ad
        // view is removed; otherwise MainActivity opens with a fade.
        if (userInfo == null) {
            goLogin();
            mFlADContent.removeAllViews();
            return;
        }
        String openid = userInfo.getOpenid();
        if (TextUtils.isEmpty(openid)) {
            goLogin();
            mFlADContent.removeAllViews();
            return;
        }
        goMain();
    }

    private void goMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        finish();
    }

    private void goLogin() {
        mLoginWeChat.setVisibility(View.VISIBLE);
        mLoginPrivacy.setVisibility(View.VISIBLE);
    }

    private void fetchSplash() {
        // The callbacks drive startup: a load stops the countdown and shows the ad, while no ad or
        // a dismissal hands over to goLogic.
        SplashManager splashManager = new SplashManager(this);
        splashManager.setSplashListener(new SplashListener() {
            @Override
            public void onAdLoaded() {
                stopToMainTimeOutCount();
                showSplash();
            }

            @Override
            public void onAdShow(ATAdInfo entity) {

            }

            @Override
            public void onNoAdError(AdError adError) {
                goLogic();
            }

            @Override
            public void onAdClick(ATAdInfo entity) {
                mFlADContent.removeAllViews();
            }

            @Override
            public void onAdDismiss(ATAdInfo entity) {
                goLogic();
            }

            @Override
            public void onDeeplinkCallback(ATAdInfo entity, boolean isSuccess) {

            }

            @Override
            public void onDownloadConfirm(Context context, ATAdInfo entity, ATNetworkConfirmInfo networkConfirmInfo) {

            }
        });
        splashManager.loadAD(true);
        // The manager is stored under this class's canonical name, the same key showSplash uses to
        // find it again.
        SplashInstance.getInstance().putSplashManager(LoginActivity.class.getCanonicalName(), splashManager);
    }

    private void showSplash() {
        // Both guards let only the first call made before goLogic try to show an ad.
        if (mADShowing) {
            return;
        }
        if (!mADCanShow) {
            return;
        }
        mADShowing = true;
        // The ad is shown only if the stored manager exists and reports an ad ready; otherwise
        // nothing is shown.
        SplashManager splashManager = SplashInstance.getInstance().getSplashManager(LoginActivity.class.getCanonicalName());
        if (splashManager != null) {
            if (splashManager.isADReady()) {
                splashManager.showAD(this, mFlADContent);
            }
        }
    }

    private void login() {
        // A false answer from the http gate for /play/login ends the attempt with only a log line,
        // without retry or toast.
        boolean checkHttpAction = EventInit.getInstance().getHttpCar().checkHttpAction("/play/login");
        if (!checkHttpAction) {
            LogUtils.e(TAG, "登录被服务器限制了？" + "/play/login");
            return;
        }
        // Counted before the prerequisites are checked, so handler retries use up attempts as
        // well. Calls 1 to 3 proceed and the fourth shows the failure toast. Each WeChat answer
        // starts the count again.
        mRetryNumbers++;
        if (mRetryNumbers > LOGIN_SECRET_RETRY_NUMBER) {
            toastMsg("登录失败");
            return;
        }
        // sdkUid and province id must both be present before the request; an empty one schedules
        // another login() call through SHandler after the retry interval.
        if (TextUtils.isEmpty(EventInit.getInstance().getSdkUid())) {
            LogUtils.e(TAG, "登录，获取sdkUid失败");
            mHandler.sendEmptyMessageDelayed(WHAT_LOGIN, LOGIN_SECRET_RETRY_INTERVAL);
            return;
        }
        if (TextUtils.isEmpty(EventInit.getInstance().getProvinceId())) {
            LogUtils.e(TAG, "登录，获取省市ID失败");
            mHandler.sendEmptyMessageDelayed(WHAT_LOGIN, LOGIN_SECRET_RETRY_INTERVAL);
            return;
        }
        // One request map for /play/login carrying the code yields both the DecryptManager handed
        // to the api service and the request body.
        Map<String, Object> params = new HashMap<>();
        params.put("code", mWeChatCode);
        Map<String, Object> requestMap = RequestBodyUtils.getRequestMap("/play/login", params);
        DecryptManager decryptManager = RequestBodyUtils.getDecryptManager(requestMap);
        RequestBody requestBody = RequestBodyUtils.getBody(requestMap);
        Observable<BaseModel<UserInfo>> observable = RtRxOkHttp.getApiService(decryptManager).login(requestBody);
        // what 1 labels the reply that reaches httpResponse.
        RtRxOkHttp.getInstance().createRtRx(observable, this, 1);
    }

    private void loginWeChat() {
        WxShareAndLoginUtils.WxLogin(this);
    }

    private void goPrivacyPage() {
        Intent intent = new Intent(this, AgreementDetailsActivity.class);
        intent.putExtra("agreementType", 2);
        startActivity(intent);
    }

    /**
     * Static and holding the activity only weakly, so a pending retry message does not keep a
     * finished activity in memory; once the activity is collected, the message is ignored.
     */
    public static class SHandler extends Handler {

        private WeakReference<LoginActivity> mRef;

        public SHandler(LoginActivity activity) {
            mRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == WHAT_LOGIN && mRef.get() != null) {
                mRef.get().login();
            }
        }
    }
}
