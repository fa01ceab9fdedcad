package com.example.netkreport.http;

import com.xyz.event.EventInit;

/**
 * Stand-in for the maker's HTTP-config module: registers the app's request paths with the event
 * SDK's HTTP gate.
 */
public class HttpInterfaceRegistrationManager {
    private static final HttpInterfaceRegistrationManager INSTANCE = new HttpInterfaceRegistrationManager();
    private static final String[] PATHS = {
            "/play/login", "/play/hb/msg", "/play/hb/msgList", "/play/hb/sentimentClick"
    };

    public static HttpInterfaceRegistrationManager getInstance() {
        return INSTANCE;
    }

    public void registrationHttpInterface() {
        for (String path : PATHS) {
            EventInit.getInstance().getHttpCar().registerHttpAction(path);
        }
    }
}
