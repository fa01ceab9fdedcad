package com.anythink.core.api;

/**
 * Stand-in for the ad SDK: whether an ad is loading or ready.
 */
public class ATAdStatusInfo {
    private final boolean mLoading;
    private final boolean mReady;

    public ATAdStatusInfo(boolean loading, boolean ready) {
        mLoading = loading;
        mReady = ready;
    }

    public boolean isLoading() {
        return mLoading;
    }

    public boolean isReady() {
        return mReady;
    }

    @Override
    public String toString() {
        return "ATAdStatusInfo{isLoading=" + mLoading + ", isReady=" + mReady + "}";
    }
}
