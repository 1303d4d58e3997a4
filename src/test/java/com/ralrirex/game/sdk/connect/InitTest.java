/*
 * Checks SDK init against the local test server. On success, the fetched config is saved to shared
 * preferences, the device is activated on the first init only, and each init reports code 1 to the
 * game. With no server, the failure shows as a toast and a stored error count instead of an init
 * callback.
 */
package com.ralrirex.game.sdk.connect;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;
import com.ralrirex.testing.SdkTestCase;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

public class InitTest extends SdkTestCase {

    @Test
    public void initLoadsTheConfigActivatesTheDeviceOnceAndReachesTheGame() throws Exception {
        startServer().setConfig("gm_qq", "12345");
        initSdk();

        SpHelperUtil sp = SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication());
        assertEquals("1", sp.get("login_swift", ""));
        assertEquals("12345", sp.get("gm_qq", ""));
        // Activation finishes after init returns, so the test polls the device_active flag rather
        // than asserting at once.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SpHelperUtil.getInstance(game).get("device_active", false);
            }
        });
        assertEquals(1, server.activations(IMEI));

        // A second init fetches the config again (two requests), but the activation count for this
        // IMEI stays at 1.
        initSdk();
        assertEquals(2, server.configRequests());
        assertEquals(1, server.activations(IMEI));
        assertEquals("[init:1, init:1]", callBack.events.toString());
    }

    @Test
    public void initWithTheServerDownShowsTheFailureAndCountsIt() throws Exception {
        // startServer is not called here, so the config request has nowhere to go.
        callInitSdk();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SpHelperUtil.getInstance(game).get("config_err_count", 0) == 1;
            }
        });
        assertNotNull(lastToast());
        assertFalse(callBack.events.contains("init:1"));
    }
}
