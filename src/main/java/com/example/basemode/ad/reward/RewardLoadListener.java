/*
 * Callbacks reporting that a rewarded video ad loaded or why it failed.
 */
package com.example.basemode.ad.reward;

import com.anythink.core.api.AdError;

public interface RewardLoadListener {
    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdFailed(AdError errorCode);
}
