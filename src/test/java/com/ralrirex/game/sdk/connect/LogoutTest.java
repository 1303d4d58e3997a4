/*
 * Logs a player in, then logs out, and checks each effect. The server session ends, auto-login is
 * switched off, the float ball leaves the window, the game hears logout:8 once, and the next
 * sdkLogin opens LoginActivity. ball() scans the views that Robolectric's window manager holds for
 * one that contains float_iv and is still attached.
 */
package com.ralrirex.game.sdk.connect;

import android.view.View;

import com.ralrirex.mobile.config.ApiConfig;
import com.ralrirex.mobile.http.request.HttpRequest;
import com.ralrirex.mobile.ui.activity.login.LoginActivity;
import com.ralrirex.mobile.utils.ResUtil;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;
import com.ralrirex.testing.SdkTestCase;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LogoutTest extends SdkTestCase {

    @Test
    public void logoutEndsTheSessionHidesTheBallReachesTheGameOnceAndTheNextLoginShowsTheScreen() throws Exception {
        startServer();
        initSdk();
        loginUser("player1");
        assertNotNull(ball());
        // Takes the activity start left by the login off the queue, so the last assertion reads
        // the start caused by sdkLogin.
        shadowOf(game).getNextStartedActivity();

        TfzConnectSDK.getInstance().sdkLogout(game);
        // Logout's server side may finish later, so the check repeats a gift-list request until
        // the server reports it came without a logged-in session.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the session cookie no longer opens a page that needs a login
                new HttpRequest().execute(ApiConfig.baseUrl + "game_gift/card/list/game_id/1001", "");
                return !server.lastGiftLoggedIn();
            }
        });
        assertFalse(SpHelperUtil.getInstance(game).get("next_auto_login", true));
        assertNull(ball());
        assertEquals(1, callBack.count("logout:8"));

        TfzConnectSDK.getInstance().sdkLogin(game);
        // After logout, sdkLogin starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    /** The float ball in the game's window, or null. */
    private View ball() {
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews()) {
            // A view the window manager still lists but that has no parent counts as removed.
            if (view.findViewById(ResUtil.getId(game, "float_iv")) != null && view.getParent() != null) {
                return view;
            }
        }
        return null;
    }
}
