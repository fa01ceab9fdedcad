package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdPlaceholder;

import java.util.UUID;

/**
 * Stand-in for the ad SDK's splash ad. A load succeeds on the next main-loop turn; a show puts a
 * plain placeholder in the container, which closes by itself after SHOW_MILLIS. A tap on it is a
 * click and then closes it.
 */
public class ATSplashAd {
    public static final long SHOW_MILLIS = 3000;
    private final String mPlacementId;
    private final ATSplashExListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mLoading;
    private boolean mReady;

    public ATSplashAd(Context context, String placementId, ATSplashExListener listener) {
        mPlacementId = placementId;
        mListener = listener;
    }

    public boolean isAdReady() {
        return mReady;
    }

    /**
     * Unlike the SDK, which fetches an ad from its networks and can report onNoAdError, a load in
     * this stub always succeeds on the next main-loop turn.
     */
    public void loadAd() {
        if (mLoading) {
            return;
        }
        mLoading = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLoading = false;
                mReady = true;
                mListener.onAdLoaded();
            }
        });
    }

    public void show(Activity activity, final ViewGroup container) {
        if (!mReady || container == null) {
            return;
        }
        mReady = false;
        final ATAdInfo info = new ATAdInfo(UUID.randomUUID().toString(), mPlacementId);
        final boolean[] closed = new boolean[1];
        final FrameLayout[] holder = new FrameLayout[1];
        final Runnable close = new Runnable() {
            @Override
            public void run() {
                if (closed[0]) {
                    return;
                }
                closed[0] = true;
                mHandler.removeCallbacks(this);
                container.removeView(holder[0]);
                mListener.onAdDismiss(info);
            }
        };
        holder[0] = AdPlaceholder.create(activity, "开屏广告", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onAdClick(info);
                close.run();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close.run();
            }
        });
        container.addView(holder[0], new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mListener.onAdShow(info);
        mHandler.postDelayed(close, SHOW_MILLIS);
    }
}
