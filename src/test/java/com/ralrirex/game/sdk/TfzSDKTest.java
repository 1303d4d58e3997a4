/*
 * Robolectric tests of the SDK core. They cover loading settings at application start and creating
 * the user and pay plugins named in those settings. They also cover routing application and splash
 * events to proxies, fanning lifecycle calls out to every registered callback, and finishing
 * tracked activities. The shared calls list records plugin and proxy calls in order.
 * RecordingUser's constructor and ProxyApp clear it, so a test that reads calls must let one of
 * them run first.
 */
package com.ralrirex.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.Configuration;

import com.ralrirex.game.sdk.connect.TfzConnectSDK;
import com.ralrirex.game.sdk.plugin.ThreeFiveZeroPay;
import com.ralrirex.game.sdk.plugin.ThreeFiveZeroUser;
import com.ralrirex.mobile.utils.AssetsUtil;
import com.ralrirex.testing.SdkTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class TfzSDKTest extends SdkTestCase {

    /**
     * The SDK creates the recording classes from their class names, so they cannot be handed a
     * list and write to this static one.
     */
    static final List<String> calls = new ArrayList<>();

    @Test
    public void applicationLoadsSettingsAndMetaData() {
        TfzSDK sdk = TfzSDK.getInstance();
        assertSame(RuntimeEnvironment.getApplication(), sdk.getApplication());
        // The test build's settings point the default URL at a local server.
        assertTrue(sdk.developInfo.getString("TFZ_DEFAULT_URL").startsWith("http://127.0.0.1:"));
        assertFalse(sdk.getSDKParams().getBoolean("TFZ_NO_REGISTER"));
        assertEquals(1001, sdk.getAppID());
        assertEquals("", sdk.getCurrChannel());
        // Application start replaces the default uncaught-exception handler with CrashHandler.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof com.ralrirex.mobile.crach.CrashHandler);
    }

    @Test
    public void missingSettingsFileLeavesDevelopInfoNull() {
        TfzSDK sdk = TfzSDK.getInstance();
        // Cleared first, so a null afterwards shows that nothing was loaded rather than leftover
        // settings.
        sdk.developInfo = null;
        // a base context whose assets are the platform's only: no TFZ_developer_config.properties
        Context noAssets = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        };
        sdk.onAppAttachBaseContext(RuntimeEnvironment.getApplication(), noAssets);
        assertNull(sdk.developInfo);
        // getSDKParams still returns an object, which answers null for every key.
        assertNull(sdk.getSDKParams().getString("TFZ_DEFAULT_URL"));
    }

    @Test
    public void pluginsNamedInSettingsAreCreatedWithTheGameActivityAndCalled() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        TfzSDK sdk = TfzSDK.getInstance();
        // The plugin names are added after application start but before init, so init reads them.
        sdk.developInfo.put(TfzSDK.KEY_USER_PLUGIN, RecordingUser.class.getName());
        sdk.developInfo.put(TfzSDK.KEY_PAY_PLUGIN, RecordingPay.class.getName());

        sdk.init(game);
        ThreeFiveZeroUser.getInstance().login();
        ThreeFiveZeroUser.getInstance().submitExtraData(new TfzUserExtraData());
        ThreeFiveZeroPay.getInstance().pay(new TfzPayParams());

        assertSame(game, sdk.getContext());
        // RecordingUser is built first and clears the list, then init runs, then RecordingPay is
        // built. login and pay follow. submitExtraData adds nothing because RecordingUser does not
        // override it.
        assertEquals("[user:" + game + ", init, pay:" + game + ", login, pay]", calls.toString());
        // isSupport is expected to follow RecordingUser.isSupportMethod, which accepts only
        // "exit".
        assertTrue(ThreeFiveZeroUser.getInstance().isSupport("exit"));
        assertFalse(ThreeFiveZeroUser.getInstance().isSupport("share"));
    }

    @Test
    @Config(application = ProxyApp.class)
    public void proxiesNamedInSettingsFollowTheApplicationAndTheSplash() {
        Activity splash = Robolectric.buildActivity(Activity.class).setup().get();
        // attach and create were already recorded while ProxyApp started; the splash calls and the
        // configuration change add the rest in order.
        TfzConnectSDK.getInstance().splashOnCreate(splash);
        TfzConnectSDK.getInstance().splashOnResume(splash);
        TfzConnectSDK.getInstance().onSplashNewIntent(new Intent());
        RuntimeEnvironment.getApplication().onConfigurationChanged(new Configuration());

        assertEquals("[attach, create, splash create, splash resume, splash intent, configuration]", calls.toString());
    }

    @Test
    public void lifecycleCallsReachEveryRegisteredCallback() {
        final List<String> seen = new ArrayList<>();
        // Two callbacks are registered, and every event must reach both in registration order.
        for (final String name : new String[]{"a", "b"}) {
            TfzSDK.getInstance().setActivityCallback(new TfzActivityCallbackAdapter() {
                @Override
                public void onResume() {
                    seen.add(name + ".resume");
                }

                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    seen.add(name + ".result" + requestCode);
                }

                @Override
                public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                    seen.add(name + ".permissions" + requestCode);
                }
            });
        }
        TfzConnectSDK sdk = TfzConnectSDK.getInstance();
        sdk.onResume();
        sdk.onActivityResult(7, 0, null);
        sdk.onRequestPermissionsResult(3, new String[0], new int[0]);
        // Neither callback overrides onPause, so no pause entry is expected.
        sdk.onPause();

        assertEquals("[a.resume, b.resume, a.result7, b.result7, a.permissions3, b.permissions3]", seen.toString());
    }

    @Test
    public void activityStackFinishesWhatItHolds() {
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        // other is never added to the stack, so finishAllActivity must leave it running.
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        TfzSDK sdk = TfzSDK.getInstance();
        sdk.addActivity(first);
        sdk.addActivity(second);

        // Only the given activity finishes; second stays open until finishAllActivity.
        sdk.finishActivity(first);
        assertTrue(first.isFinishing());
        assertFalse(second.isFinishing());

        sdk.finishAllActivity();
        assertTrue(second.isFinishing());
        assertFalse(other.isFinishing());
    }

    /**
     * Its constructor takes the activity the SDK passes to plugins, here the game activity given
     * to init.
     */
    public static class RecordingUser extends TfzUserAdapter {
        public RecordingUser(Activity activity) {
            // Clears the list because this is the first plugin created in the plugin test.
            calls.clear();
            calls.add("user:" + activity);
        }

        @Override
        public void init() {
            calls.add("init");
        }

        @Override
        public void login() {
            calls.add("login");
        }

        @Override
        public boolean isSupportMethod(String name) {
            return "exit".equals(name);
        }
    }

    public static class RecordingPay implements TfzPay {
        public RecordingPay(Activity activity) {
            calls.add("pay:" + activity);
        }

        @Override
        public boolean isSupportMethod(String name) {
            // Claims support for every method name.
            return true;
        }

        @Override
        public void pay(TfzPayParams params) {
            calls.add("pay");
        }
    }

    /**
     * One class serves as both application proxy and splash proxy, because ProxyApp names it under
     * both keys.
     */
    public static class RecordingProxy implements TfzApplicationListener, TfzSplashProxyListener {
        @Override
        public void onProxyAttachBaseContext(Context base) {
            calls.add("attach");
        }

        @Override
        public void onProxyCreate() {
            calls.add("create");
        }

        @Override
        public void onProxyConfigurationChanged(Configuration newConfig) {
            calls.add("configuration");
        }

        @Override
        public void onCreate(Context context) {
            calls.add("splash create");
        }

        @Override
        public void onResume(Context context) {
            calls.add("splash resume");
        }

        @Override
        public void onNewIntent(Intent intent) {
            calls.add("splash intent");
        }
    }

    /** A game's application whose settings name the recording proxies. */
    public static class ProxyApp extends TfzApplication {
        @Override
        public void attachBaseContext(Context base) {
            // Application attach is the first event of the run, so the list is reset here.
            calls.clear();
            Map<String, String> settings = AssetsUtil.getAssetPropConfig(base, TfzSDK.DEVELOPER_CONFIG);
            settings.put(TfzSDK.KEY_APPLICATION_PROXY, RecordingProxy.class.getName());
            settings.put(TfzSDK.KEY_SPLASH_PROXY, RecordingProxy.class.getName());
            // developInfo is replaced before super.attachBaseContext, so the SDK uses these proxy
            // names from the start.
            TfzSDK.getInstance().developInfo = new TfzSDKParams(settings);
            super.attachBaseContext(base);
        }
    }
}
