/*
 * Callbacks through which a rewarded video's playback, reward, click, close and deeplink events
 * reach the caller; OpenRedPackageDialog treats a failed play and a close alike.
 */
package com.example.basemode.ad.reward;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public interface RewardShowListener {
    void onReward(ATAdInfo entity);

    void onRewardedVideoAdPlayStart(ATAdInfo entity);

    void onRewardedVideoAdPlayEnd(ATAdInfo entity);

    void onRewardedVideoAdPlayFailed(AdError errorCode, ATAdInfo entity);

    void onRewardedVideoAdClosed(ATAdInfo entity);

    void onRewardedVideoAdPlayClicked(ATAdInfo entity);

    void onDeeplinkCallback(ATAdInfo entity, boolean isSuccess);
}
