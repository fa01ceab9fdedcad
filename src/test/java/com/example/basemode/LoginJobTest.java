/*
 * Exercises launch and WeChat login through LoginActivity against a local backend under
 * Robolectric. It covers the splash placeholder, the consent check, WeChat answers replayed
 * through WXEntryActivity, the user stored by UserManager, a login that keeps failing, a splash
 * that loads too late, and the agreement pages. Each test starts the backend and grants the
 * phone-state and storage permissions first. Every screen put in mScreens is destroyed after the
 * test, before the backend stops.
 */
package com.example.basemode;

import static com.example.basemode.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.backend.BackendServer;
import com.example.basemode.activity.AgreementDetailsActivity;
import com.example.basemode.activity.logout.LoginActivity;
import com.example.basemode.manager.UserManager;
import com.example.basemode.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
    private BackendServer mBackend;
    private Application mApp;
    /** Destroyed after each test, so no screen of an earlier test still takes the EventBus logins. */
    private final List<ActivityController<LoginActivity>> mScreens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        mBackend = TestSupport.startBackend();
        mApp = RuntimeEnvironment.getApplication();
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        mScreens.forEach(ActivityController::destroy);
        mBackend.stop();
    }

    /** Starts the launcher and lets the splash placeholder close by itself. */
    private LoginActivity launchPastSplash(ActivityController<LoginActivity> controller) {
        // Added before setup, so the screen is destroyed even when setup or a later assert fails.
        mScreens.add(controller);
        LoginActivity activity = controller.setup().get();
        // Runs pending main-thread work so the splash has been added.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup ad = activity.findViewById(R.id.fl_ad_container);
        // The container holds exactly the one splash view.
        assertEquals(1, ad.getChildCount());
        // Four seconds of looper time take the splash past its end, so the tests then see the
        // login controls or the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return activity;
    }

    private static Intent weChatAnswer(int errCode, String code) {
        // The SDK writes this answer into a bundle in the same form WeChat sends, so
        // WXEntryActivity's handleIntent reads it back and calls onResp.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(bundle);
    }

    private static String blankjToastText() {
        // Toasts with a custom view give ShadowToast no text of their own, so the text is read
        // from the view: either a TextView itself or the message TextView inside it.
        View view = ShadowToast.getLatestToast().getView();
        return view instanceof TextView ? ((TextView) view).getText().toString()
                : ((TextView) ((ViewGroup) view).findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void launchShowsSplashThenLoginControlsOrGoesToMainWithStoredUser() {
        LoginActivity activity = launchPastSplash(Robolectric.buildActivity(LoginActivity.class));
        // With no stored user, the splash is gone, the WeChat button and privacy row show, and
        // nothing else starts.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.fl_ad_container)).getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_login_wechat).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_login_privacy).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());

        TestSupport.loginUser();
        LoginActivity again = launchPastSplash(Robolectric.buildActivity(LoginActivity.class));
        // After TestSupport.loginUser, a fresh launch opens MainActivity once the splash ends.
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void weChatLoginNeedsConsentThenStoresUserAndOpensMain() {
        LoginActivity activity = launchPastSplash(Robolectric.buildActivity(LoginActivity.class));
        activity.findViewById(R.id.ll_login_wechat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping WeChat before ticking the agreement only shows a toast asking the user to agree,
        // and starts nothing.
        assertEquals("请同意用户协议", blankjToastText());
        assertNull(shadowOf(mApp).getNextStartedActivity());

        // Ticking the box lets the next tap send the sign-in request.
        activity.findViewById(R.id.iv_login_user_privacy_select).performClick();
        activity.findViewById(R.id.ll_login_wechat).performClick();
        // The application's next started activity is WXEntryActivity; building it from that intent
        // plays WeChat's answer.
        Intent answer = shadowOf(mApp).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();

        // Login goes over the network on the io scheduler, so the test polls until the success
        // toast shows.
        waitFor(() -> "登陆成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        String openid = UserManager.getInstance().getUserInfo().getOpenid();
        assertNotNull(openid);
        mApp.onCreate();
        // The stored user, with its openid, survives a second run of Application.onCreate.
        assertEquals(openid, UserManager.getInstance().getUserInfo().getOpenid());
    }

    @Test
    public void loginRulesCancelDenyAndRetryUntilFailure() {
        LoginActivity activity = launchPastSplash(Robolectric.buildActivity(LoginActivity.class));
        // Each answer reaches the login screen through the EventBus; cancel and denial each show
        // their own toast.
        Robolectric.buildActivity(WXEntryActivity.class, weChatAnswer(BaseResp.ErrCode.ERR_USER_CANCEL, null)).setup();
        assertEquals("取消登录", ShadowToast.getTextOfLatestToast());
        Robolectric.buildActivity(WXEntryActivity.class, weChatAnswer(BaseResp.ErrCode.ERR_AUTH_DENIED, null)).setup();
        assertEquals("拒绝授权", ShadowToast.getTextOfLatestToast());

        // With the province id empty, a WeChat success does not end in a login.
        System.setProperty("event.provinceId", "");
        try {
            Robolectric.buildActivity(WXEntryActivity.class, weChatAnswer(BaseResp.ErrCode.ERR_OK, "c1")).setup();
            for (int i = 0; i < 3; i++) {
                // For three one-second steps the last toast is still the denial message; after
                // them comes a login-failed toast.
                assertEquals("拒绝授权", ShadowToast.getTextOfLatestToast());
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
            assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        } finally {
            // Cleared in finally so later requests no longer carry the empty value.
            System.clearProperty("event.provinceId");
        }
        assertNull(UserManager.getInstance().getUserInfo());
        // The failed login stores no user and opens no screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A new code after that failure still logs in, so the screen can try again.
        Robolectric.buildActivity(WXEntryActivity.class, weChatAnswer(BaseResp.ErrCode.ERR_OK, "c2")).setup();
        waitFor(() -> "登陆成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void splashThatLoadsAfterTheTimeoutIsNotShown() {
        // The computation scheduler is replaced by a clock that moves only with advanceTimeBy, and
        // main-thread work runs at once.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class);
        mScreens.add(controller);
        // Only create runs before the clock moves.
        LoginActivity activity = controller.create().get();
        // Four seconds pass on that clock before the looper runs, so the splash can only load
        // after the timeout.
        clock.advanceTimeBy(4, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        // Reset before asserting, so a failed assertion cannot leave the hooks in place for later
        // tests.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        // The splash that loaded late is not shown.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.fl_ad_container)).getChildCount());
    }

    @Test
    public void agreementPageShowsTitleAndPageForEachType() {
        LoginActivity activity = launchPastSplash(Robolectric.buildActivity(LoginActivity.class));
        activity.findViewById(R.id.tv_login_user_privacy).performClick();
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        // The privacy link opens the agreement page with type 2.
        assertEquals(2, privacy.getIntExtra("agreementType", -1));

        AgreementDetailsActivity page = Robolectric.buildActivity(AgreementDetailsActivity.class, privacy).setup().get();
        assertEquals(page.getString(R.string.title_privacy), ((TextView) page.findViewById(R.id.public_bar_text)).getText());
        // Type 2 sets the privacy title and loads the privacy page.
        assertEquals("http://static.agreement.example/hb/hbprivacy.html",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());

        Intent service = new Intent(mApp, AgreementDetailsActivity.class).putExtra("agreementType", 1);
        page = Robolectric.buildActivity(AgreementDetailsActivity.class, service).setup().get();
        // Type 1 gives the user service title and its own page.
        assertEquals(page.getString(R.string.title_user_privacy), ((TextView) page.findViewById(R.id.public_bar_text)).getText());
        assertEquals("http://static.agreement.example/hb/hbservice.html",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
