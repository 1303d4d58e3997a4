/*
 * Drives the SDK's exit dialog twice on the same game activity: first it dismisses the dialog with
 * the cancel button, then it confirms with the sure button. exitView runs the main looper until
 * idle so the dialog fragment is attached before its button is looked up by resource name. click
 * runs the looper again so the click's effects land before the assertions.
 */
package com.ralrirex.game.sdk.connect;

import android.app.DialogFragment;
import android.view.View;

import com.ralrirex.testing.SdkTestCase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ExitTest extends SdkTestCase {

    @Test
    public void exitDialogCancelDismissesAndConfirmReachesTheGameAndFinishes() throws Exception {
        startServer();
        initSdk();

        TfzConnectSDK.getInstance().sdkExit(game);
        click(exitView("cancel_btn"));
        // After cancel, no fragment remains under the empty tag and no exit event has reached the
        // game callback.
        assertNull(game.getFragmentManager().findFragmentByTag(""));
        assertFalse(callBack.events.contains("exit"));

        TfzConnectSDK.getInstance().sdkExit(game);
        click(exitView("sure_btn"));
        // Confirming sends exactly one exit event and finishes the activity.
        assertEquals(1, callBack.count("exit"));
        assertTrue(game.isFinishing());
    }

    private View exitView(String id) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) game.getFragmentManager().findFragmentByTag("");
        assertTrue(dialog.getDialog().isShowing());
        return dialog.getDialog().findViewById(game.getResources().getIdentifier(id, "id", game.getPackageName()));
    }

    private static void click(View view) {
        assertTrue(view.performClick());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
