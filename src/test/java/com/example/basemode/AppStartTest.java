/*
 * Checks what application start sets up under Robolectric. The four backend paths must pass
 * EventInit's HTTP check while an unknown one fails, a device id must exist, and NetConfig's base
 * URL must follow the basemode.backend.url system property. Calling onCreate again must keep the
 * same device id yet pick up a changed URL.
 */
package com.example.basemode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.example.basemode.app.MyApplication;
import com.example.netkreport.http.NetConfig;
import com.xyz.event.EventInit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartRegistersPathsKeepsDeviceIdAndPointsAtTheBackendSetting() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        for (String path : new String[]{"/play/login", "/play/hb/msg", "/play/hb/msgList", "/play/hb/sentimentClick"}) {
            assertTrue(path, EventInit.getInstance().getHttpCar().checkHttpAction(path));
        }
        assertFalse(EventInit.getInstance().getHttpCar().checkHttpAction("/play/never"));
        String uid = EventInit.getInstance().getSdkUid();
        assertFalse(uid.isEmpty());
        // The local default applies only when the property is unset.
        assertEquals(System.getProperty("basemode.backend.url", "http://127.0.0.1:8787/"), NetConfig.getBase_Url());

        System.setProperty("basemode.backend.url", "http://127.0.0.1:9/");
        try {
            app.onCreate();
            assertEquals(uid, EventInit.getInstance().getSdkUid());
            assertEquals("http://127.0.0.1:9/", NetConfig.getBase_Url());
        } finally {
            // Cleared in finally so the changed URL cannot reach later tests in the same process.
            System.clearProperty("basemode.backend.url");
        }
    }
}
