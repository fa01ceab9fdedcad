package com.anythink.core.api;

/**
 * Stand-in for the ad SDK: why a load or a show failed.
 */
public class AdError {
    private final String mCode;
    private final String mDesc;

    public AdError(String code, String desc) {
        mCode = code;
        mDesc = desc;
    }

    @Override
    public String toString() {
        return "AdError{code=" + mCode + ", desc=" + mDesc + "}";
    }
}
