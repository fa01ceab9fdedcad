/*
 * Callbacks for a splash ad's load, show, missing-ad error, click, dismissal, deeplink result and
 * download confirmation, each relayed unchanged by SplashManager.
 */
package com.example.basemode.ad.splash;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;

public interface SplashListener {
    void onAdLoaded();

    void onAdShow(ATAdInfo entity);

    void onNoAdError(AdError adError);

    void onAdClick(ATAdInfo entity);

    void onAdDismiss(ATAdInfo entity);

    void onDeeplinkCallback(ATAdInfo entity, boolean isSuccess);

    void onDownloadConfirm(Context context, ATAdInfo entity, ATNetworkConfirmInfo networkConfirmInfo);
}
