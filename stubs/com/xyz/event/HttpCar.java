package com.xyz.event;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the event SDK's HTTP gate: a request path may be called only once it is registered.
 */
public class HttpCar {
    private final Set<String> mPaths = Collections.synchronizedSet(new HashSet<>());

    public void registerHttpAction(String path) {
        mPaths.add(path);
    }

    public boolean checkHttpAction(String path) {
        return mPaths.contains(path);
    }
}
