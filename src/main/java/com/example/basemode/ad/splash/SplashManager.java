/*
 * Holds one splash ad object built for a weakly held activity and relays its SDK events. The
 * constructor builds the ad object, and loadAD requests an ad. isADReady reports whether one can
 * be shown, and showAD displays it in a container. Each SDK callback goes to the SplashListener
 * set most recently and does nothing when none is set. Load, no-ad and dismiss events are also
 * logged through LogUtil.
 */
package com.example.basemode.ad.splash;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashExListener;
import com.example.basemode.ad.utils.LogUtil;

import java.lang.ref.WeakReference;

/**
 * Wraps one splash ad for the activity given to the constructor and forwards SDK callbacks to the
 * splash listener set at the time. The activity is held weakly.
 */
public class SplashManager {
    private static final String TAG = SplashManager.class.getSimpleName();
    /**
     * Placement id given to every ad object this manager builds.
     */
    private static final String SplashUnitGroupID = "YOUR_SPLASH_PLACEMENT_ID";
    private ATSplashAd mATSplashAd;
    /**
     * Weak so the manager does not keep the activity alive; mRef.get() can return null once it is
     * gone.
     */
    private WeakReference<Activity> mRef;
    /**
     * Read when each callback fires, so a listener set after loadAD still gets the events.
     */
    private SplashListener mSplashListener;

    public SplashManager(Activity activity) {
        mRef = new WeakReference<>(activity);
        init();
    }

    private void init() {
        mATSplashAd = new ATSplashAd(mRef.get(), SplashUnitGroupID, new ATSplashExListener() {
            @Override
            public void onAdLoaded() {
                LogUtil.e(TAG, "onAdLoaded");
                if (mSplashListener != null) {
                    mSplashListener.onAdLoaded();
                }
            }

            @Override
            public void onNoAdError(AdError adError) {
                LogUtil.e(TAG, "onNoAdError:" + adError);
                if (mSplashListener != null) {
                    mSplashListener.onNoAdError(adError);
                }
            }

            @Override
            public void onAdShow(ATAdInfo entity) {
                if (mSplashListener != null) {
                    mSplashListener.onAdShow(entity);
                }
            }

            @Override
            public void onAdClick(ATAdInfo entity) {
                if (mSplashListener != null) {
                    mSplashListener.onAdClick(entity);
                }
            }

            @Override
            public void onAdDismiss(ATAdInfo entity) {
                LogUtil.e(TAG, "onAdDismiss");
                if (mSplashListener != null) {
                    mSplashListener.onAdDismiss(entity);
                }
            }

            @Override
            public void onDeeplinkCallback(ATAdInfo entity, boolean isSuccess) {
                if (mSplashListener != null) {
                    mSplashListener.onDeeplinkCallback(entity, isSuccess);
                }
            }

            @Override
            public void onDownloadConfirm(Context context, ATAdInfo entity, ATNetworkConfirmInfo networkConfirmInfo) {
                if (mSplashListener != null) {
                    mSplashListener.onDownloadConfirm(context, entity, networkConfirmInfo);
                }
            }
        });
    }

    public void setSplashListener(SplashListener splashListener) {
        mSplashListener = splashListener;
    }

    public boolean isADReady() {
        return mATSplashAd != null && mATSplashAd.isAdReady();
    }

    /**
     * Loads an ad; with forceLoad false, nothing is loaded while one is ready.
     */
    public void loadAD(boolean forceLoad) {
        if (mATSplashAd == null) {
            // The constructor always builds the ad object, so this only recreates one when the
            // field is null.
            init();
        }
        // forceLoad true requests a new ad even while one is ready.
        if (forceLoad || !mATSplashAd.isAdReady()) {
            mATSplashAd.loadAd();
        }
    }

    public void showAD(Activity activity, ViewGroup container) {
        // Nothing is shown when no ad is ready, so callers should wait for onAdLoaded.
        if (isADReady()) {
            // A null activity falls back to the one given to the constructor.
            mATSplashAd.show(activity == null ? mRef.get() : activity, container);
        }
    }
}
