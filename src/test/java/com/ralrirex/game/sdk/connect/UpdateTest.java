/*
 * Exercises the update offer that the config's update_url brings up during init. The first test
 * answers the optional update dialog both ways. One button lets init reach the game; the other
 * starts DownloadApkService, which the test runs by hand until it asks the game to install the apk
 * through a FileProvider content URI. A second run over a half-written file must still leave the
 * whole apk. The second test covers a forced update limited to listed IMEIs, and the third covers
 * whether DownloadApkTipsPop shows a cancel button.
 */
package com.ralrirex.game.sdk.connect;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

import com.ralrirex.mobile.service.DownloadApkService;
import com.ralrirex.mobile.ui.weight.pop.DownloadApkTipsPop;
import com.ralrirex.mobile.utils.ResUtil;
import com.ralrirex.testing.SdkTestCase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateTest extends SdkTestCase {

    @Before
    public void grantStorage() {
        // The downloaded apk lives under external storage, so read permission is granted before
        // every test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void theDialogsCancelContinuesInitAndItsUpdateDownloadsTheApkForTheInstaller() throws Exception {
        startServer().setConfig("update_url", server.root() + "download/game.apk");

        // The first run declines the update, and init must then reach the game with init:1.
        clickInUpdateDialog("暂不更新");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return callBack.events.contains("init:1");
            }
        });

        clickInUpdateDialog("立即更新");
        // Robolectric only records the service start, so the test builds DownloadApkService from
        // that intent and drives it itself.
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        ServiceController<DownloadApkService> service = Robolectric.buildService(DownloadApkService.class, download);
        service.create().startCommand(0, 1);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(game).peekNextStartedActivity() != null;
            }
        });
        Intent install = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("tfz_replace_package_name.fileProvider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // the content URI's root "tfz_android_data" is Android/data/ on external storage (tfz_file_paths.xml)
        String appFolder = "/tfz_android_data/" + RuntimeEnvironment.getApplication().getPackageName() + "/";
        assertTrue(install.getData().getPath().startsWith(appFolder));
        // Maps the content path back to a file. It strips the /tfz_android_data/ prefix and
        // prepends Android/data/ under external storage, so /tfz_android_data/<package>/x.apk
        // becomes <external>/Android/data/<package>/x.apk.
        File apk = new File(Environment.getExternalStorageDirectory(), "Android/data/"
                + install.getData().getPath().substring("/tfz_android_data/".length()));
        // The expected bytes are read straight from the server, without going through the SDK.
        byte[] whole = read(new URL(server.root() + "download/game.apk").openStream());
        assertTrue(Arrays.equals(whole, Files.readAllBytes(apk.toPath())));

        // the user retries after a download broken off halfway; the stand-in ignores Range and sends the whole apk
        Files.write(apk.toPath(), Arrays.copyOf(whole, whole.length / 2));
        service.startCommand(0, 2);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(game).peekNextStartedActivity() != null;
            }
        });
        // The retry must give the same content URI, so it overwrote the same file rather than
        // writing a new one.
        assertEquals(install.getData(), shadowOf(game).getNextStartedActivity().getData());
        assertTrue(Arrays.equals(whole, Files.readAllBytes(apk.toPath())));
    }

    @Test
    public void aForcedUpdateDownloadsAtOnceOnlyOnTheListedDevices() throws Exception {
        startServer().setConfig("update_url", server.root() + "download/game.apk");
        server.setConfig("update_switch", "1");
        server.setConfig("update_imei", "864000000000009|864000000000008");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        // a device left off the list skips the update and inits
        initSdk();
        // A single config request, with init reaching the game, shows that the unlisted device
        // went through normal init.
        assertEquals(1, server.configRequests());

        // IMEI is the test device's own, so it is added to the list before the second run.
        server.setConfig("update_imei", "864000000000009|" + IMEI);
        // This run is expected never to call back: the event list at the end holds only the first
        // run's init:1.
        callInitSdk();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null;
            }
        });
        assertEquals(server.root() + "download/game.apk",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getStringExtra("downloadUrl"));
        // none for the first run, whose device was not listed; no dialog
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("[init:1]", callBack.events.toString());
    }

    @Test
    public void theTipsPopOffersCancelOnlyForAnOptionalUpdate() {
        // A plain FragmentActivity is built here so the pop can be created without any SDK init.
        game = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        for (boolean forced : new boolean[]{true, false}) {
            View cancel = new DownloadApkTipsPop(game, "", forced, null).getPopupWindowView()
                    .findViewById(ResUtil.getId(game, "cancel_tv"));
            // forced=true must hide cancel_tv (GONE); forced=false must show it.
            assertEquals(forced ? View.GONE : View.VISIBLE, cancel.getVisibility());
        }
    }

    /** The game inits; the update dialog shows, and the user taps one of its buttons. */
    private void clickInUpdateDialog(String label) throws Exception {
        // The dialog showing before init is remembered, so the wait ends only when a new dialog
        // appears. Without this, on the second call the dialog left from the first call would
        // satisfy the wait.
        final Dialog shown = ShadowDialog.getLatestDialog();
        callInitSdk();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != shown && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Both buttons are checked and only the one whose text equals label is clicked. If neither
        // matches, nothing is clicked and the isShowing assertion fails.
        for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            Button button = dialog.getButton(which);
            if (button.getText().toString().equals(label)) {
                button.performClick();
            }
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads one byte at a time until the stream returns -1, then closes it.
        for (int b; (b = in.read()) != -1; ) {
            out.write(b);
        }
        in.close();
        return out.toByteArray();
    }
}
