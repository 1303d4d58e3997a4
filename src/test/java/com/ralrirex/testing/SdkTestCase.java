package com.ralrirex.testing;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrirex.game.sdk.connect.TfzConnectSDK;
import com.ralrirex.mobile.config.ApiConfig;
import com.ralrirex.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.CookieHandler;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the SDK's Robolectric tests: the host is TfzApplication (from the manifest); after each test the SDK's
 * singletons are dropped, so the next test starts like a new process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {

    private static final String[] SINGLETONS = {
            "com.ralrirex.game.sdk.TfzSDK", "com.ralrirex.game.sdk.connect.TfzConnectSDK",
            "com.ralrirex.game.sdk.plugin.ThreeFiveZeroUser", "com.ralrirex.game.sdk.plugin.ThreeFiveZeroPay",
            "com.ralrirex.mobile.TfzPlatform", "com.ralrirex.mobile.http.HttpUtils",
            "com.ralrirex.mobile.utils.sp.SpHelperUtil", "com.ralrirex.mobile.sysinfo.DeviceHelper",
            "com.ralrirex.mobile.sysinfo.AppPackageInfo", "com.ralrirex.mobile.ui.TfzSDKUIActions",
            "com.ralrirex.mobile.ui.TfzSDKUI", "com.ralrirex.mobile.ui.floatview.FloatView",
            "com.ralrirex.mobile.utils.ToastHelper", "com.ralrirex.mobile.utils.permissioncompat.PermissionCompat",
            "com.ralrirex.mobile.data.RechargeStore", "com.ralrirex.mobile.dababases.TfzCookiesManager",
            "com.ralrirex.sdk.control.YSDK", "com.ralrirex.bugly.BuglySDK"};

    public static final String IMEI = "864000000000001";

    protected final GameCallBack callBack = new GameCallBack();
    protected FragmentActivity game;
    protected StubServer server;

    /** Starts the stand-in server, fresh, on the port TFZ_DEFAULT_URL names. */
    protected StubServer startServer() throws Exception {
        server = StubServer.start(Uri.parse(ApiConfig.defaultBaseUrl).getPort());
        return server;
    }

    /** The game's activity calls initSDK (permissions granted, a device id set) and hears onInitResult(1). */
    protected void initSdk() throws Exception {
        final int inits = callBack.count("init:1");
        callInitSdk();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return callBack.count("init:1") > inits;
            }
        });
    }

    /** The game's activity calls initSDK, with the permissions granted and a device id set. */
    protected void callInitSdk() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
        if (game == null) {
            game = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        }
        TfzConnectSDK.getInstance().initSDK(game, null, callBack);
    }

    /** ApiConfig's root is read once, from the settings of the application that first loads it: this test's. */
    @Before
    public void useDefaultBaseUrl() {
        ApiConfig.baseUrl = ApiConfig.defaultBaseUrl;
    }

    @After
    public void resetSdk() throws Exception {
        if (server != null) {
            server.stop();
        }
        for (String name : SINGLETONS) {
            for (Field field : Class.forName(name).getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && !field.getType().isPrimitive()
                        && field.getType() != String.class) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        CookieHandler.setDefault(null);
    }

    /** Runs the main looper until the condition holds (HTTP answers come from a pool thread through it). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; !condition.call(); i++) {
            if (i > 1500) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Text of the SDK's last toast (ToastHelper shows it in the view tfz_toast_tip). */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View view = toast.getView();
        TextView text = (TextView) view.findViewById(view.getResources().getIdentifier("tfz_toast_tip", "id",
                view.getContext().getPackageName()));
        return text.getText().toString();
    }
}
