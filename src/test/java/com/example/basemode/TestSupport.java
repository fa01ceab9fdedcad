package com.example.basemode;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.backend.BackendServer;
import com.example.basemode.entity.UserInfo;
import com.example.basemode.http.RequestBodyUtils;
import com.example.basemode.http.RtRxOkHttp;
import com.example.basemode.manager.UserManager;
import com.example.netkreport.http.NetConfig;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

public final class TestSupport {
    private TestSupport() {
    }

    /** Starts the backend stand-in on a free loopback port and points the DEV setting at it. */
    public static BackendServer startBackend() throws IOException {
        BackendServer server = new BackendServer();
        int port = server.start(0);
        System.setProperty("basemode.backend.url", "http://127.0.0.1:" + port + "/");
        NetConfig.setBase_Url(NetConfig.Environment.DEV);
        return server;
    }

    /** Logs this device in at the backend through the app's HTTP code and stores the user. */
    public static UserInfo loginUser() {
        Map<String, Object> params = new HashMap<>();
        params.put("code", "test-code");
        Map<String, Object> map = RequestBodyUtils.getRequestMap("/play/login", params);
        UserInfo user = RtRxOkHttp.getApiService(RequestBodyUtils.getDecryptManager(map))
                .login(RequestBodyUtils.getBody(map)).blockingFirst().data;
        user.setCode("test-code");
        UserManager.getInstance().setUserInfo(user);
        return user;
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
