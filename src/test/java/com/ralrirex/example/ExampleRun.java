package com.ralrirex.example;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.ralrirex.mobile.ui.activity.login.LoginActivity;
import com.ralrirex.mobile.ui.activity.splash.TfzSplashActivity;
import com.ralrirex.testing.SdkTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (mvn -q test -Pexample): the example game (example/) from the launcher, on
 * Robolectric, against the stand-in server that TFZ_DEFAULT_URL names. Needs the example profile's build,
 * whose splash starts com.ralrirex.example.GameActivity; the game prints what it receives ("[game] ...").
 */
public class ExampleRun extends SdkTestCase {

    @Test
    public void splashStartsTheGameWhichInitsTheSdkAndOpensTheLoginScreen() throws Exception {
        // Started first, so the SDK's startup requests reach the local server.
        startServer();
        // the player allows the permissions the SDK asks for; the device has an id
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the splash is built, so permission prompts do not block the flow. The
        // device id is then readable as the imei.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(TfzSplashActivity.class.getName(), launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(TfzSplashActivity.class, launch).setup().get();
        System.out.println("[run] splash shows");
        // Advances the main-looper clock by 2.5 s, so a delayed start from the splash can fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        Intent start = shadowOf(splash).getNextStartedActivity();
        // A null intent here means the build lacks the example game, hence the hint in the
        // message.
        assertNotNull("the splash started no game: run with -Pexample", start);
        System.out.println("[run] the splash starts " + start.getComponent().getClassName());
        Class<? extends Activity> gameClass = Class.forName(start.getComponent().getClassName()).asSubclass(Activity.class);
        final Activity game = Robolectric.buildActivity(gameClass, start).setup().get();

        // Polls because the SDK initialises asynchronously over HTTP before it opens the login
        // screen.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(game).peekNextStartedActivity() != null;
            }
        });
        // peek left the intent in place, so it can still be taken here.
        Intent login = shadowOf(game).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        Robolectric.buildActivity(LoginActivity.class, login).setup();
        System.out.println("[run] login screen shows");
    }
}
