package com.anythink.core.api;

/**
 * Stand-in for the ad SDK: the facts of one shown ad; each show has its own id.
 */
public class ATAdInfo {
    private final String mShowId;
    private final String mPlacementId;

    public ATAdInfo(String showId, String placementId) {
        mShowId = showId;
        mPlacementId = placementId;
    }

    public String getShowId() {
        return mShowId;
    }

    @Override
    public String toString() {
        return "ATAdInfo{showId=" + mShowId + ", placementId=" + mPlacementId + "}";
    }
}
