/*
 * Wraps one rewarded-video ad object for a fixed placement: it loads the ad, shows it once it is
 * ready, and passes each overridden SDK callback on to whichever load or show listener is stored
 * at that moment. Load results go to mRewardLoadListener. Play, reward, close, click and deeplink
 * events go to mRewardShowListener. A click also sends a report request that is skipped when the
 * same show id was already reported. Callers typically load with loadAD, check isADReady, then
 * call showAD.
 */
package com.example.basemode.ad.reward;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoExListener;
import com.example.basemode.ad.utils.LogUtil;
import com.example.basemode.entity.UserInfo;
import com.example.basemode.http.RequestBodyUtils;
import com.example.basemode.http.RtRxOkHttp;
import com.example.basemode.manager.UserManager;
import com.example.basemode.model.BaseModel;
import com.example.netkreport.http.security.DecryptManager;
import com.hongbao.mclibrary.utils.LogUtils;
import com.xyz.event.EventInit;

import io.reactivex.Observable;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

public class RewardManager {
    private static final String TAG = RewardManager.class.getSimpleName();
    private static final String RewardUnitGroupID = "YOUR_REWARD_PLACEMENT_ID";
    private ATRewardVideoAd mATRewardVideoAd;
    /**
     * Held weakly so this manager does not keep the activity alive; both getSafeContext and the
     * show fallback may therefore get null.
     */
    private WeakReference<Activity> mRef;

    /**
     * Both listeners are replaced only by the listener-taking overloads with a non-null argument
     * and are cleared by the overloads without one.
     */
    private RewardLoadListener mRewardLoadListener;
    private RewardShowListener mRewardShowListener;

    public RewardManager(Activity activity) {
        mRef = new WeakReference<>(activity);
        init();
    }

    private void init() {
        // The ad is built with the constructor's activity as context. Calling init again replaces
        // the ad object and its listener.
        mATRewardVideoAd = new ATRewardVideoAd(getSafeContext(), RewardUnitGroupID);
        mATRewardVideoAd.setAdListener(new ATRewardVideoExListener() {

            @Override
            public void onReward(ATAdInfo entity) {
                LogUtils.e(TAG, "onReward");

                if (mRewardShowListener != null){
                    mRewardShowListener.onReward(entity);
                }
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
                if (mRewardShowListener != null){
                    mRewardShowListener.onRewardedVideoAdPlayStart(entity);
                }
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
                LogUtils.e(TAG, "onRewardedVideoAdPlayEnd");
                if (mRewardShowListener != null){
                    mRewardShowListener.onRewardedVideoAdPlayEnd(entity);
                }
            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError errorCode, ATAdInfo entity) {
                LogUtils.e(TAG, "onRewardedVideoAdPlayFailed");
                if (mRewardShowListener != null){
                    mRewardShowListener.onRewardedVideoAdPlayFailed(errorCode,entity);
                }
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo entity) {
                LogUtils.e(TAG, "onRewardedVideoAdClosed");
                if (mRewardShowListener != null){
                    mRewardShowListener.onRewardedVideoAdClosed(entity);
                }
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
                if (mRewardShowListener != null){
                    mRewardShowListener.onRewardedVideoAdPlayClicked(entity);
                }
                // Click reporting runs after forwarding and does not depend on a show listener
                // being set.
                updateSentiment(entity);
            }

            @Override
            public void onRewardedVideoAdLoaded() {
                LogUtils.e(TAG, "onRewardedVideoAdLoaded");
                if (mRewardLoadListener != null){
                    mRewardLoadListener.onRewardedVideoAdLoaded();
                }
            }

            @Override
            public void onRewardedVideoAdFailed(AdError errorCode) {
                LogUtils.e(TAG, "onRewardedVideoAdFailed");
                if (mRewardLoadListener != null){
                    mRewardLoadListener.onRewardedVideoAdFailed(errorCode);
                }
            }

            @Override
            public void onDeeplinkCallback(ATAdInfo atAdInfo, boolean isSuccess) {
                LogUtils.e(TAG, "onDeeplinkCallback");
                if (mRewardShowListener != null){
                    mRewardShowListener.onDeeplinkCallback(atAdInfo,isSuccess);
                }
            }
        });
    }

    /**
     * Returns false when there is no ad object; otherwise it asks the SDK for the current status
     * and logs it on every call.
     */
    public boolean isADReady() {
        if (mATRewardVideoAd == null) {
            return false;
        }
        ATAdStatusInfo atAdStatusInfo = mATRewardVideoAd.checkAdStatus();
        LogUtil.e(TAG, "atAdStatusInfo:" + atAdStatusInfo.toString());
        if (atAdStatusInfo.isReady()) {
            return true;
        }
        return false;
    }

    /**
     * Same status query as isADReady, but reports whether a load is still in progress.
     */
    public boolean isLoading() {
        if (mATRewardVideoAd == null) {
            return false;
        }
        ATAdStatusInfo atAdStatusInfo = mATRewardVideoAd.checkAdStatus();
        LogUtil.e(TAG, "atAdStatusInfo:" + atAdStatusInfo.toString());
        if (atAdStatusInfo.isLoading()) {
            return true;
        }
        return false;
    }

    public void loadAD() {
        if (mATRewardVideoAd == null) {
            init();
        }
        // Clearing the listener here means results of this load reach no caller, not even a
        // listener set earlier.
        mRewardLoadListener = null;
        if (!mATRewardVideoAd.isAdReady()) {
            mATRewardVideoAd.load();
        }
    }

    public void loadAD(RewardLoadListener rewardLoadListener) {
        if (mATRewardVideoAd == null) {
            init();
        }

        // A null argument keeps the previous listener, so callbacks can still reach an earlier
        // caller.
        if (rewardLoadListener != null) {
            mRewardLoadListener = rewardLoadListener;
        }

        // When an ad is already ready, no new load is requested.
        if (!mATRewardVideoAd.isAdReady()) {
            mATRewardVideoAd.load();
        }
    }

    public void showAD(Activity activity) {
        if (mATRewardVideoAd == null) {
            init();
        }

        mRewardShowListener = null;

        // If no ad is ready, this call does nothing and gives no callback. A null activity falls
        // back to the constructor activity, which may itself be null.
        if (mATRewardVideoAd.isAdReady()) {
            mATRewardVideoAd.show(activity == null ? mRef.get() : activity);
        }
    }

    /**
     * The listener is stored before the ready check, so it stays set even when nothing is shown.
     */
    public void showAD(Activity activity, RewardShowListener rewardShowListener) {
        if (mATRewardVideoAd == null) {
            init();
        }

        if (rewardShowListener != null) {
            mRewardShowListener = rewardShowListener;
        }

        if (mATRewardVideoAd.isAdReady()) {
            mATRewardVideoAd.show(activity == null ? mRef.get() : activity);
        }
    }

    /**
     * Show id of the last click that passed checkClick; it starts null, so the first valid click
     * always passes.
     */
    private String mCurrentClickSerial;

    private void updateSentiment(ATAdInfo entity) {
        // The dedupe check runs last, so only a click that is sent is recorded as seen.
        if (!EventInit.getInstance().getHttpCar().checkHttpAction("/play/hb/sentimentClick")) {
            return;
        }
        if (TextUtils.isEmpty(EventInit.getInstance().getSdkUid())) {
            return;
        }
        if (!checkClick(entity)) {
            return;
        }
        // Body fields: the user code when user info is present, and the ad's show id as adclickId.
        Map<String, Object> map = new HashMap<>();
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo != null) {
            map.put("code", userInfo.getCode());
        }
        if (entity != null) {
            map.put("adclickId", entity.getShowId());
        }
        Map<String, Object> requestMap = RequestBodyUtils.getRequestMap("/play/hb/sentimentClick", map);
        // The decrypt manager and the body are both derived from the same request map, so the API
        // service and its payload match.
        DecryptManager decryptManager = RequestBodyUtils.getDecryptManager(requestMap);
        RequestBody body = RequestBodyUtils.getBody(requestMap);
        Observable<BaseModel<String>> observable = RtRxOkHttp.getApiService(decryptManager).sentimentUpdate(body);
        RtRxOkHttp.getInstance().createRtRx(observable, null, 1);
    }

    /**
     * Passes only a non-empty show id that differs, ignoring case, from the last one stored. For
     * example, ids "A", "a", "B", "A" give true, false, true, true. A null entity or empty id
     * returns false and leaves the stored id unchanged.
     */
    private boolean checkClick(ATAdInfo entity) {
        if (entity == null) {
            return false;
        }
        String currentId = entity.getShowId();
        if (TextUtils.isEmpty(currentId)) {
            return false;
        }
        if (TextUtils.isEmpty(mCurrentClickSerial)) {
            mCurrentClickSerial = entity.getShowId();
            return true;
        } else {
            if (!mCurrentClickSerial.equalsIgnoreCase(currentId)) {
                mCurrentClickSerial = currentId;
                return true;
            }
            return false;
        }

    }


    /**
     * May return null once the activity has been collected.
     */
    private Context getSafeContext() {
        return mRef.get();
    }
}
