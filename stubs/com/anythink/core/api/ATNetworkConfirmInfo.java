package com.anythink.core.api;

/**
 * Stand-in for the ad SDK: what an ad network asks to confirm before a download.
 */
public class ATNetworkConfirmInfo {
}
