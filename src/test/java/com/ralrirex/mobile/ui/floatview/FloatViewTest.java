/*
 * Robolectric tests of the SDK's floating ball: they show it, take its root as the last view added
 * to the game activity's window manager, and drive it with synthetic touches sent to the float_ll
 * view. The root field and the inherited game activity are shared by all helpers, so root must be
 * set again after each show before view(), tap() or touch() is used. Time moves only by idling the
 * main looper, which runs the ball's delayed snap and tuck-away steps.
 */
package com.ralrirex.mobile.ui.floatview;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.ralrirex.mobile.ui.TfzSDKUIActions;
import com.ralrirex.mobile.ui.activity.usercenter.UserCenterActivity;
import com.ralrirex.mobile.ui.floatView.FloatManager;
import com.ralrirex.mobile.utils.DensityUtils;
import com.ralrirex.testing.SdkTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FloatViewTest extends SdkTestCase {

    /**
     * Root of the ball's window; view(), tap() and touch() all look up ids under it, so it must
     * point at the current window.
     */
    private View root;

    @Test
    public void floatBallSnapsToTheEdgeOpensTheUserCentreTabsAndHides() throws Exception {
        // download_url is set so the share item stays in the menu; the second test shows it hidden
        // when this key is absent.
        startServer().setConfig("download_url", "http://127.0.0.1/game.apk");
        initSdk();

        TfzSDKUIActions.getInstance().showFloatView();
        root = lastWindowView();
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
        // The ball must be an in-app window type, not a system overlay.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION, lp.type);
        // idle(0) runs the queued main-looper work so the window attach completes before it is
        // checked.
        idle(0);
        assertTrue(root.isAttachedToWindow());

        // drag it to the right half: on release it snaps to the right edge, then tucks itself away
        int width = DensityUtils.getScreenWidth(game);
        // Down at x=20, move to width-60, up there: the release point lies in the right half, so
        // the ball snaps right and lp.x ends equal to the full screen width.
        touch(MotionEvent.ACTION_DOWN, 20, 500);
        touch(MotionEvent.ACTION_MOVE, width - 60, 600);
        touch(MotionEvent.ACTION_UP, width - 60, 600);
        // Two seconds of looper time covers both the snap and the later tuck-away.
        idle(2000);
        assertEquals(width, lp.x);
        tap(width - 20);  // only wakes it
        assertEquals(View.GONE, view("tfz_left_menu").getVisibility());

        // on the right edge the menu opens to the left; each item opens the user centre on its tab
        String[] items = {"tfz_left_account", "tfz_left_gift_bag", "tfz_left_service", "tfz_left_share_game"};
        // Kept outside the loop so the last intent, the share item with pos 3, builds the user
        // centre below.
        Intent intent = null;
        // tab doubles as the expected pos extra: account 0, gift bag 1, service 2, share 3.
        for (int tab = 0; tab < items.length; tab++) {
            // On the awake ball a tap opens the menu, and picking an item closes it again, so
            // every round starts with the menu closed.
            tap(width - 20);
            assertEquals(View.VISIBLE, view("tfz_left_menu").getVisibility());
            assertTrue(view(items[tab]).performClick());
            intent = shadowOf(game).getNextStartedActivity();
            assertEquals(UserCenterActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(tab, intent.getIntExtra("pos", -1));
            assertEquals(View.GONE, view("tfz_left_menu").getVisibility());
        }
        // Built from the last intent, pos 3, so the pager must open on its fourth page.
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class, intent).setup().get();
        assertEquals(3, ((ViewPager) center.findViewById(id("user_center_viewpager"))).getCurrentItem());

        TfzSDKUIActions.getInstance().hideFloatView();
        idle(0);
        assertFalse(root.isAttachedToWindow());
    }

    @Test
    public void withoutDownloadUrlTheShareItemsAreHiddenAndTheMenuOpensRightOfTheLeftEdge() throws Exception {
        startServer();
        initSdk();
        TfzSDKUIActions.getInstance().showFloatView();
        root = lastWindowView();

        // A tap at x=20 on a ball that was never dragged: it sits at the left edge, so the
        // right-hand menu opens.
        tap(20);
        assertEquals(View.VISIBLE, view("tfz_right_menu").getVisibility());
        // With no download_url both share items are gone, the one in the menu that opened and the
        // one in the other menu.
        assertEquals(View.GONE, view("tfz_right_share_game").getVisibility());
        assertEquals(View.GONE, view("tfz_left_share_game").getVisibility());
    }

    @Test
    public void aBallBuiltWhileTheGameFinishesStillTucksAwayOnceShown() {
        // The activity is finishing before the ball is built; the ball is then shown both directly
        // and through FloatManager, and after a second of looper time float_ll must carry an
        // animation each time.
        game = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        game.finish();
        FloatView.getInstance(game).show();
        root = lastWindowView();
        FloatManager.getInstance(game).show();
        idle(1000);
        assertNotNull(view("float_ll").getAnimation());
        // root is read again because FloatManager.show may have added a new window.
        root = lastWindowView();
        assertNotNull(view("float_ll").getAnimation());
    }

    @Test
    public void theBallManagerMovesToTheGamesNewActivity() {
        // The first activity is torn down fully before a second is built; showing again must
        // detach the old window and attach one whose context is the new activity.
        ActivityController<FragmentActivity> first = Robolectric.buildActivity(FragmentActivity.class).setup();
        game = first.get();
        FloatManager.getInstance(game).show();
        View old = lastWindowView();
        first.pause().stop().destroy();
        game = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FloatManager.getInstance(game).show();
        assertFalse(old.isAttachedToWindow());
        assertSame(game, lastWindowView().getContext());
    }

    /** the view last added to the game activity's window manager */
    private View lastWindowView() {
        // Robolectric's window manager shadow records added views in order, so the last entry is
        // the most recent; with no view added the get fails.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews();
        return views.get(views.size() - 1);
    }

    private void tap(float rawX) {
        // A tap is a down and an up at the same point with no move between, at the same y each
        // time.
        touch(MotionEvent.ACTION_DOWN, rawX, 600);
        touch(MotionEvent.ACTION_UP, rawX, 600);
    }

    /** a touch on the ball, 10 px inside it */
    private void touch(int action, float rawX, float rawY) {
        // obtain sets both the raw and the local point to (rawX, rawY); offsetLocation then shifts
        // only the local point to (10, 10), e.g. rawX 500 gives offset -490. The ball's drag code
        // reads the raw point, while the local one always lands inside float_ll.
        MotionEvent event = MotionEvent.obtain(0, 0, action, rawX, rawY, 0);
        event.offsetLocation(10 - rawX, 10 - rawY);
        view("float_ll").dispatchTouchEvent(event);
    }

    private void idle(long millis) {
        // idleFor advances the shadow clock by millis and runs every task due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private View view(String name) {
        return root.findViewById(id(name));
    }

    private int id(String name) {
        // Ids are resolved by name at run time; an unknown name gives 0, so the lookup in view()
        // returns null rather than failing to compile.
        return game.getResources().getIdentifier(name, "id", game.getPackageName());
    }
}
