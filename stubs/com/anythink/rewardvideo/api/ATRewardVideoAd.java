/*
 * Unlike the real SDK, which fetches ads over the network, load here contacts nothing and becomes
 * ready on the next main-looper turn.
 */
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdPlaceholder;
import com.anythink.core.api.AdError;

import java.util.UUID;

/**
 * Stand-in for the ad SDK's reward video. A load succeeds on the next main-loop turn; a show plays
 * a plain placeholder over the activity, with a show id of its own. Tapping it is a click; its close
 * button gives the reward, the play end and the close, in that order.
 */
public class ATRewardVideoAd {
    private final String mPlacementId;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ATRewardVideoExListener mListener;
    private boolean mLoading;
    private boolean mReady;

    public ATRewardVideoAd(Context context, String placementId) {
        mPlacementId = placementId;
    }

    public void setAdListener(ATRewardVideoExListener listener) {
        mListener = listener;
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(mLoading, mReady);
    }

    public boolean isAdReady() {
        return mReady;
    }

    public void load() {
        if (mLoading) {
            return;
        }
        mLoading = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLoading = false;
                mReady = true;
                if (mListener != null) {
                    mListener.onRewardedVideoAdLoaded();
                }
            }
        });
    }

    public void show(Activity activity) {
        // Each show uses up the ready state, so a second show needs a new load first.
        if (!mReady) {
            return;
        }
        mReady = false;
        final ATAdInfo info = new ATAdInfo(UUID.randomUUID().toString(), mPlacementId);
        if (activity == null || activity.isFinishing()) {
            if (mListener != null) {
                mListener.onRewardedVideoAdPlayFailed(new AdError("4001", "no activity to play in"), info);
            }
            return;
        }
        final FrameLayout[] holder = new FrameLayout[1];
        holder[0] = AdPlaceholder.create(activity, "激励视频", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onRewardedVideoAdPlayClicked(info);
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewGroup parent = (ViewGroup) holder[0].getParent();
                if (parent == null) {
                    return;
                }
                parent.removeView(holder[0]);
                if (mListener != null) {
                    mListener.onReward(info);
                    mListener.onRewardedVideoAdPlayEnd(info);
                    mListener.onRewardedVideoAdClosed(info);
                }
            }
        });
        activity.addContentView(holder[0], new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (mListener != null) {
            mListener.onRewardedVideoAdPlayStart(info);
        }
    }
}
