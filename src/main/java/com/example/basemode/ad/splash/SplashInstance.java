package com.example.basemode.ad.splash;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps splash managers by key, so a screen can find the one it loaded.
 */
public class SplashInstance {
    private static final SplashInstance INSTANCE = new SplashInstance();
    private final Map<String, SplashManager> mManagers = new HashMap<>();

    public static SplashInstance getInstance() {
        return INSTANCE;
    }

    public void putSplashManager(String key, SplashManager splashManager) {
        mManagers.put(key, splashManager);
    }

    public SplashManager getSplashManager(String key) {
        return mManagers.get(key);
    }
}
