/*
 * Tests the user centre opened from the float menu and the popups shown after login. login seeds
 * saved credentials and next_auto_login so sdkLogin logs in without showing a screen; window
 * searches the game's window manager for float and popup views; tapFloat and startedCenter build
 * UserCenterActivity from the intent the game was asked to start and keep it in center. The view,
 * text, type and tap helpers resolve ids by name inside any root and idle the main looper after a
 * tap, so most steps need no waiting. Covers the account tab, password change, phone binding,
 * recreation, config-triggered pops, customer service, screenshots, screen capture, gift bag,
 * share and shake.
 */
package com.ralrirex.mobile.ui.activity.usercenter;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.game.sdk.connect.TfzConnectSDK;
import com.ralrirex.mobile.http.request.HttpRequest;
import com.ralrirex.mobile.sysinfo.AppPackageInfo;
import com.ralrirex.mobile.ui.TfzSDKUI;
import com.ralrirex.mobile.ui.activity.login.LoginActivity;
import com.ralrirex.mobile.utils.BitmapUtil;
import com.ralrirex.mobile.utils.MediaProjectionUtils;
import com.ralrirex.mobile.utils.ScreenShotUtil;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;
import com.ralrirex.testing.SdkTestCase;

import org.junit.Test;

import java.io.File;
import java.util.Collections;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user centre from the float menu, and the pops after login, against the stand-in server. */
public class UserCenterTest extends SdkTestCase {

    /**
     * One account and one phone used by every test in this class.
     */
    static final String USER = "tester1", PWD = "pass123", PHONE = "13800138000";

    /**
     * Set by startedCenter; tests use it for isFinishing, fragment lookups and the intents it
     * starts.
     */
    UserCenterActivity center;

    /** Registers on the stand-in and logs in through the game's sdkLogin (auto login). */
    void login() throws Exception {
        initSdk();
        new HttpRequest().register(USER, PWD);
        SpHelperUtil sp = SpHelperUtil.getInstance(game);
        // Saved credentials plus next_auto_login make sdkLogin log in directly, without the login
        // screen.
        sp.put("last_username", USER);
        sp.put("last_password", PWD);
        sp.put("next_auto_login", true);
        TfzConnectSDK.getInstance().sdkLogin(game);
        // Any token ends the wait; tests then proceed as the logged-in user.
        waitFor(() -> callBack.token != null);
    }

    /** The view with that id in the game's windows (float ball, pops), or null. */
    View window(String id) {
        View found = null;
        // Every window is checked and found is overwritten each time, so the last added window
        // holding the id wins.
        for (View w : ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews()) {
            found = view(w, id) != null ? view(w, id) : found;
        }
        return found;
    }

    /** Taps a float-menu item; returns the user centre it opens (its window's root view). */
    View tapFloat(String item) throws Exception {
        // Throws a NullPointerException if no window holds that menu item.
        window(item).performClick();
        return startedCenter();
    }

    /** Starts the user centre the game was asked to open; returns its window's root view. */
    View startedCenter() {
        Intent intent = shadowOf(game).getNextStartedActivity();
        center = Robolectric.buildActivity(UserCenterActivity.class, intent).setup().get();
        // Idling lets the fragment transactions posted during setup run before the tests look up
        // views.
        shadowOf(Looper.getMainLooper()).idle();
        // The decor view covers the content and any fragment views inside it.
        return center.getWindow().getDecorView();
    }

    static View view(View root, String id) {
        // Resolves the id in the root's own package, so the same helper works for activity, dialog
        // and popup roots.
        return root.findViewById(root.getResources().getIdentifier(id, "id", root.getContext().getPackageName()));
    }

    static String text(View root, String id) {
        return ((TextView) view(root, id)).getText().toString();
    }

    static void type(View root, String id, String text) {
        ((EditText) view(root, id)).setText(text);
    }

    static void tap(View root, String id) {
        view(root, id).performClick();
        // Idling after the click runs what the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitToast(String text) throws Exception {
        waitFor(() -> text.equals(lastToast()));
    }

    @Test
    public void accountTabShowsTheUserAndSwitchAccountLogsOutAndReopensLogin() throws Exception {
        startServer();
        login();
        // Set before the tab opens so the user centre reads it when it builds.
        TfzSDK.getInstance().developInfo.put("TFZ_TYPE", "1");
        View uc = tapFloat("tfz_left_account");
        // A freshly registered account shows no bound phone, the bind title and no verification.
        assertEquals("当前账号：tester1", text(uc, "account_info_tv"));
        assertEquals(View.GONE, view(uc, "phone_bound_tv").getVisibility());
        assertEquals("绑定手机", text(uc, "phone_bound_title_tv"));
        assertEquals("未认证", text(uc, "id_verified_tv"));

        tap(uc, "switch_account_tv");
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // Tapping left_tv on the latest dialog logs out, closes the user centre, removes the float
        // and starts the login screen.
        tap(ask.getWindow().getDecorView(), "left_tv");
        assertTrue(callBack.events.contains("logout:8"));
        assertFalse(TfzSDK.getInstance().isLogin());
        assertTrue(center.isFinishing());
        assertNull(window("float_ll"));
        assertEquals(LoginActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changePasswordRefusesBadInputThenChangesItAndTheUserLogsInWithTheNewOne() throws Exception {
        startServer();
        login();
        View uc = tapFloat("tfz_left_account");
        tap(uc, "change_pwd_ll");
        View page = view(uc, "contentFrame");
        tap(page, "comfirm_btn");
        // An empty old password is refused at once, before any request.
        assertEquals("旧密码不能为空", lastToast());
        type(page, "oldpwd_et", "wrong1");
        type(page, "newpwd_et", "newpass1");
        type(page, "newpwd_again_et", "newpass2");
        tap(page, "comfirm_btn");
        // Mismatched new passwords are refused locally too, so lastToast is checked without
        // waiting.
        assertEquals("两次输入的密码不一致", lastToast());
        type(page, "newpwd_again_et", "newpass1");
        tap(page, "comfirm_btn");
        // A wrong old password gets past the local checks and is refused by the server, so this
        // toast is awaited.
        waitToast("原密码错误");
        type(page, "oldpwd_et", PWD);
        tap(page, "comfirm_btn");
        // A successful change logs the user out.
        waitFor(() -> callBack.events.contains("logout:8"));
        assertEquals("newpass1", server.account(USER).password);
        assertTrue(center.isFinishing());

        // the login screen opens; the user logs in with the new password
        Intent intent = shadowOf(game).getNextStartedActivity();
        View login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get().getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idle();
        tap(login, "login_switch_account");
        type(login, "username_et", USER);
        type(login, "password_et", "newpass1");
        ((CheckBox) view(login, "agreement_cb")).setChecked(true);
        tap(login, "login_btn");
        // Two login events for the same uid are expected: the auto login at the start and this one
        // with the new password.
        waitFor(() -> callBack.count("login:" + server.account(USER).uid) == 2);
    }

    @Test
    public void bindPhoneWithTheSentCodeThenChangeTheBoundPhone() throws Exception {
        startServer();
        login();
        View uc = tapFloat("tfz_left_account");
        tap(uc, "bind_phone_ll");
        View page = view(uc, "contentFrame");
        type(page, "phone_et", PHONE);
        tap(page, "get_code_btn");
        waitFor(() -> server.smsCode(PHONE) != null);
        // A leading "9" makes the typed code differ from the one sent.
        type(page, "code_et", "9" + server.smsCode(PHONE));
        tap(page, "bind_phone_btn");
        waitToast("验证码错误");
        // The refused code leaves the account without a phone.
        assertEquals("", server.account(USER).phone);
        type(page, "code_et", server.smsCode(PHONE));
        tap(page, "bind_phone_btn");
        // Success hides the bind page.
        waitFor(() -> page.getVisibility() == View.GONE);
        assertEquals(PHONE, server.account(USER).phone);
        // The bound number is masked to its first three and last two digits: 13800138000 becomes
        // 138******00.
        assertEquals("138******00", text(uc, "phone_bound_tv"));
        assertEquals(View.VISIBLE, view(uc, "phone_bound_tv").getVisibility());
        assertEquals("更换绑定手机", text(uc, "phone_bound_title_tv"));

        // change it: the code goes to the bound phone, the new number is typed twice
        tap(uc, "bind_phone_ll");
        // Rebinding shows the current number masked.
        assertEquals("138******00", text(page, "bind_phone_tv"));
        tap(page, "get_code_btn");
        waitToast("验证码已发送");
        type(page, "phone_et", "13900139000");
        type(page, "affirm_phone_et", "13900139001");
        // The code goes to the bound phone, so it is read for PHONE, not for the new number.
        type(page, "code_et", server.smsCode(PHONE));
        tap(page, "bind_phone_btn");
        // Different numbers in the two fields are refused locally.
        assertEquals("两次输入的手机号码不一致", lastToast());
        type(page, "affirm_phone_et", "13900139000");
        tap(page, "bind_phone_btn");
        waitFor(() -> page.getVisibility() == View.GONE);
        assertEquals("13900139000", server.account(USER).phone);
        // The new number is masked the same way: 13900139000 becomes 139******00.
        assertEquals("139******00", text(uc, "phone_bound_tv"));
    }

    /** Opens the account tab's sub-page, then the system recreates the user centre; returns the restored page. */
    View recreatedPage(String item) throws Exception {
        window("tfz_left_account").performClick();
        ActivityController<UserCenterActivity> controller =
                Robolectric.buildActivity(UserCenterActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        tap(controller.get().getWindow().getDecorView(), item);
        // recreate destroys the activity and builds a new one from its saved state, so the page
        // read afterwards is the restored one.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        return view(controller.get().getWindow().getDecorView(), "contentFrame");
    }

    @Test
    public void realNameAndBindPhonePagesWorkAfterTheSystemRecreatesThem() throws Exception {
        startServer();
        login();
        // The restored real-name page still has its submit button.
        assertNotNull(view(recreatedPage("real_name_ll"), "submit_btn"));
        View page = recreatedPage("bind_phone_ll");
        type(page, "phone_et", PHONE);
        tap(page, "get_code_btn");
        // The restored bind page still sends a code.
        waitFor(() -> server.smsCode(PHONE) != null);
    }

    @Test
    public void loginWithBindCellphoneOpensTheBindPopThatBinds() throws Exception {
        // With bind_cellphone enabled on the server, login itself opens the bind pop.
        startServer().setConfig("bind_cellphone", "1");
        login();
        // The pop's root is taken from the button's window.
        View pop = window("bind_phone_btn").getRootView();
        type(pop, "phone_et", PHONE);
        tap(pop, "get_code_btn");
        waitFor(() -> server.smsCode(PHONE) != null);
        type(pop, "code_et", server.smsCode(PHONE));
        tap(pop, "bind_phone_btn");
        // The pop closes once the phone is bound.
        waitFor(() -> window("bind_phone_btn") == null);
        assertEquals(PHONE, server.account(USER).phone);
        assertEquals("138******00", text(tapFloat("tfz_left_account"), "phone_bound_tv"));
    }

    @Test
    public void loginWithAdultVerifyOpensTheRealNamePopThatRefusesAShortIdAndStoresAValidOne() throws Exception {
        startServer().setConfig("adult_verify", "1");
        login();
        View pop = window("submit_btn").getRootView();
        type(pop, "real_name_et", "张三");
        type(pop, "idcard_et", "11010119900307123");
        tap(pop, "submit_btn");
        // A 17-character id card is refused locally with a toast asking for 18 characters.
        assertEquals("请输入18位身份证号码", lastToast());
        type(pop, "idcard_et", "11010119900307123X");
        tap(pop, "submit_btn");
        waitFor(() -> window("submit_btn") == null);
        // The 18-character value is stored both on the server and in the preferences.
        assertEquals("11010119900307123X", server.account(USER).idCard);
        assertEquals("11010119900307123X", SpHelperUtil.getInstance(game).get("id_card", ""));

        View uc = tapFloat("tfz_left_account");
        assertEquals("已认证", text(uc, "id_verified_tv"));
        tap(uc, "real_name_ll");
        View page = view(uc, "contentFrame");
        // The verified page shows the name and the id masked to its first four and last four
        // characters with ten stars between.
        assertEquals("已认证 张三 1101**********123X", text(page, "verified_tv"));
        // A verified account cannot submit again.
        assertFalse(view(page, "submit_btn").isEnabled());
    }

    /** The WebView inside that view, or null. */
    static WebView webIn(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        // Searches depth first and returns the first WebView met; views that are not groups end
        // the loop at once.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView found = webIn(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void customerServiceOffersTheSixItemsAndEachDoesItsJob() throws Exception {
        startServer();
        login();
        // The read-storage permission is granted before the items that save images are tried.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        TfzSDKUI.getInstance().customerService();
        View uc = startedCenter();
        GridView grid = (GridView) view(uc, "gridview");
        // Six items, the last holding the contact text.
        assertEquals(6, grid.getAdapter().getCount());
        assertEquals("客服QQ：800800800 客服电话：4008008000", grid.getAdapter().getItem(5));

        // Item 0 opens a dialog fragment whose web view loads the server's service page.
        grid.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment online = (DialogFragment) center.getSupportFragmentManager().findFragmentByTag("");
        assertEquals(server.root() + "service.html",
                shadowOf(webIn(online.getDialog().getWindow().getDecorView())).getLastLoadedUrl());
        online.dismiss();

        // Item 1 copies the QQ number to the clipboard and confirms with a toast.
        grid.performItemClick(null, 1, 1);
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("800800800", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("QQ号已复制到剪贴板", lastToast());

        // Item 2 asks before dialling; right_tv starts ACTION_DIAL with the same tel URI.
        grid.performItemClick(null, 2, 2);
        View call = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("tel:4008008000", text(call, "title_tv"));
        tap(call, "right_tv");
        Intent dial = shadowOf(center).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008008000", dial.getDataString());

        // Item 3 opens the WeChat page; its image loads asynchronously, and right_title_tv saves
        // it as a png in the album folder.
        grid.performItemClick(null, 3, 3);
        shadowOf(Looper.getMainLooper()).idle();
        View wx = view(uc, "contentFrame");
        assertEquals("tfz_game", text(wx, "wechat_tv"));
        waitFor(() -> ((ImageView) view(wx, "wechat_iv")).getDrawable() != null);
        tap(wx, "right_title_tv");
        assertEquals("保存成功", lastToast());
        File album = new File(BitmapUtil.getStoragePath(game), AppPackageInfo.getInstance().getAppName());
        assertTrue(album.list()[0].endsWith(".png"));
        center.onBackPressed();

        // Item 4 finishes the user centre and starts an activity for a result with request code
        // 782.
        grid.performItemClick(null, 4, 4);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(center.isFinishing());
        assertEquals(782, shadowOf(game).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void aViewScreenshotThatCannotBeWrittenIsNotReportedAsSaved() throws Exception {
        startServer();
        initSdk();
        File album = new File(BitmapUtil.getStoragePath(game), AppPackageInfo.getInstance().getAppName());
        album.getParentFile().mkdirs();
        // A plain file sits where the album folder should be created.
        assertTrue(album.createNewFile()); // a file where the album folder should go
        // The save reports failure instead of success when the folder cannot be made.
        assertFalse(BitmapUtil.saveViewScreenshot(game.getWindow().getDecorView()));
    }

    @Test
    public void theScreenCaptureIsAskedFromTheGamesCurrentActivity() {
        ActivityController<Asker> first = Robolectric.buildActivity(Asker.class).setup();
        ScreenShotUtil.getInstance(first.get());
        MediaProjectionUtils.getInstance(first.get());
        // The first activity is fully destroyed before the second asks for a capture.
        first.pause().stop().destroy();
        Asker second = Robolectric.buildActivity(Asker.class).setup().get();
        ScreenShotUtil.getInstance(second).startCapture();
        MediaProjectionUtils.getInstance(second).screenCapture();
        // Both helpers made their requests through the second activity, each with code 782; the
        // recorder adds a space after each code.
        assertEquals("782 782 ", second.asked);
    }

    /** a game activity that notes the results it asks for */
    public static class Asker extends Activity {
        /**
         * Request codes appended in call order, each followed by a space.
         */
        String asked = "";

        @Override
        public void startActivityForResult(Intent intent, int requestCode) {
            asked += requestCode + " ";
            // Recording happens before the real call, so the code is kept even if the start itself
            // does nothing.
            super.startActivityForResult(intent, requestCode);
        }
    }

    @Test
    public void giftBagLoadsItsPageWithTheSessionAndShareShowsTheDownloadLink() throws Exception {
        // The download URL comes from the server config and is what the share page shows.
        startServer().setConfig("download_url", "http://127.0.0.1/download/game.apk");
        login();
        WebView gift = webIn(tapFloat("tfz_left_gift_bag"));
        String session = SpHelperUtil.getInstance(game).get("session_id", "");
        assertEquals(server.root() + "game_gift/card/list/game_id/1001?session_id=" + session,
                shadowOf(gift).getLastLoadedUrl());
        // The session id is sent both in the gift page URL and as a cookie for the server root.
        assertTrue(android.webkit.CookieManager.getInstance().getCookie(server.root()).contains(session));

        View share = tapFloat("tfz_left_share_game");
        assertEquals("http://127.0.0.1/download/game.apk", text(share, "share_url_tv"));
        tap(share, "share_btn");
        Intent chooser = shadowOf(center).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Sharing opens a chooser whose wrapped intent carries the download URL as its text.
        assertEquals("http://127.0.0.1/download/game.apk",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shakeHidesAndShowsTheBallWhenLoggedIn() throws Exception {
        startServer();
        login();
        SensorManager sensors = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The shadow sensor manager has no accelerometer until one is added.
        shadowOf(sensors).addSensor(accelerometer);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = game.getComponentName();
        // The running-task list is set so the game is its top activity.
        shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        TfzSDKUI.getInstance().addShakeManager();

        // A 25 reading on the x axis is the event used as a shake.
        SensorEvent shake = SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{25, 0, 0}).build();
        shadowOf(sensors).sendSensorEventToListeners(shake);
        // The first shake hides the float.
        assertNull(window("float_ll"));
        Thread.sleep(600); // one report per 500 ms
        shadowOf(sensors).sendSensorEventToListeners(shake);
        // A second shake after the pause shows the float again.
        assertNotNull(window("float_ll"));
    }
}
