/*
 * Checks that naming Bugly's proxy application in the SDK settings sets up crash reporting with
 * the configured app id when the application starts. The test application rewrites the loaded
 * settings before handing off to TfzApplication. The test then reads the id back from CrashReport.
 */
package com.ralrirex.bugly;

import android.content.Context;

import com.ralrirex.game.sdk.TfzApplication;
import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.game.sdk.TfzSDKParams;
import com.ralrirex.mobile.utils.AssetsUtil;
import com.ralrirex.testing.SdkTestCase;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Map;

import static org.junit.Assert.assertEquals;

public class BuglySDKTest extends SdkTestCase {

    @Test
    @Config(application = BuglyApp.class)
    public void buglyNamedAsAProxyIsInitialisedAtApplicationStart() {
        // The id must equal the value BuglyApp put into the settings.
        assertEquals("a1b2c3d4e5", CrashReport.getAppID());
    }

    /** A game's application whose settings name Bugly as an application proxy. */
    public static class BuglyApp extends TfzApplication {
        @Override
        public void attachBaseContext(Context base) {
            // the shipped settings, naming Bugly as a proxy with an app id
            Map<String, String> settings = AssetsUtil.getAssetPropConfig(base, TfzSDK.DEVELOPER_CONFIG);
            // The settings are replaced before super.attachBaseContext, so the SDK sees the proxy
            // name when the application starts.
            settings.put(TfzSDK.KEY_APPLICATION_PROXY, BuglyProxyApplication.class.getName());
            settings.put("TFZ_BUGLY_APPID", "a1b2c3d4e5");
            TfzSDK.getInstance().developInfo = new TfzSDKParams(settings);
            super.attachBaseContext(base);
        }
    }
}
