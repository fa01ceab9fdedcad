/*
 * Checks that RtRxOkHttp hands failures to the listener: a login the local backend refuses and one
 * sent after the backend stops each arrive with isSuccess false. The listener keeps the tag on
 * failure, so both answers read 1. Calls run on the io scheduler, so the test waits for each
 * answer.
 */
package com.example.basemode;

import static org.junit.Assert.assertEquals;

import com.example.backend.BackendServer;
import com.example.basemode.http.HttpResponseListener;
import com.example.basemode.http.RequestBodyUtils;
import com.example.basemode.http.RtRxOkHttp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {

    private static void login(HttpResponseListener listener) {
        Map<String, Object> map = RequestBodyUtils.getRequestMap("/play/login", new HashMap<>());
        // The same body, decrypt and call path the app uses, with tag 1.
        RtRxOkHttp.getInstance().createRtRx(RtRxOkHttp.getApiService(RequestBodyUtils.getDecryptManager(map))
                .login(RequestBodyUtils.getBody(map)), listener, 1);
    }

    @Test
    public void refusedAndUnreachableCallsReachTheListenerAsFailures() throws Exception {
        BackendServer backend = TestSupport.startBackend();
        List<Object> answers = new ArrayList<>();
        // A success would record the result object; a failure records the tag.
        HttpResponseListener listener = (result, isSuccess, tag) -> answers.add(isSuccess ? result : tag);
        login(listener);
        TestSupport.waitFor(() -> answers.size() == 1);
        backend.stop();
        login(listener);
        TestSupport.waitFor(() -> answers.size() == 2);
        assertEquals(List.of(1, 1), answers);
    }
}
