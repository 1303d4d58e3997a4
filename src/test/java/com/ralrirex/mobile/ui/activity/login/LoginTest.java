/*
 * Drives the SDK login screen end to end under Robolectric: each test starts the server and SDK
 * through SdkTestCase, reaches LoginActivity the way the game does (sdkLogin), fills its fields by
 * resource name, and checks what the game callback, the server and the saved preferences hold
 * afterwards. The view helpers all read the login field, so openLogin must run before view, type,
 * text or loginWith. Popups such as the history list sit in their own windows, so windowView
 * searches the window manager rather than the activity. waitForLogin waits for callBack.token and
 * then hides the float again before the test goes on.
 */
package com.ralrirex.mobile.ui.activity.login;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.game.sdk.connect.TfzConnectSDK;
import com.ralrirex.mobile.config.ApiConfig;
import com.ralrirex.mobile.http.ReqMsgUtil;
import com.ralrirex.mobile.http.request.HttpRequest;
import com.ralrirex.mobile.sysinfo.AppPackageInfo;
import com.ralrirex.mobile.ui.TfzSDKUIActions;
import com.ralrirex.mobile.ui.activity.forgetpwd.ForgetFragment;
import com.ralrirex.mobile.ui.activity.forgetpwd.ForgetStep1Fragment;
import com.ralrirex.mobile.ui.activity.forgetpwd.ForgetStep2Fragment;
import com.ralrirex.mobile.ui.activity.forgetpwd.ForgetStep3Fragment;
import com.ralrirex.mobile.utils.ResUtil;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;
import com.ralrirex.stub.StubServer;
import com.ralrirex.testing.SdkTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends SdkTestCase {

    /**
     * Phone number shared by the phone-login, history and forgotten-password tests;
     * server.smsCode(PHONE) reads back the code the server issued for it.
     */
    static final String PHONE = "13800000001";

    /**
     * Set only by openLogin; view, type, text, loginWith and stepView dereference it, so calling
     * them first throws a NullPointerException.
     */
    LoginActivity login;

    /** The game calls sdkLogin; the login screen it opens. */
    void openLogin() {
        TfzConnectSDK.getInstance().sdkLogin(game);
        // sdkLogin only asks the game activity to start the login screen; the shadow records that
        // intent, and building from it gives LoginActivity the same extras the SDK sent.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so the layout exists before
        // any id lookup.
        login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    <V extends View> V view(String id) {
        // Resolves the id by name through ResUtil at run time; the cast is unchecked, so a wrong
        // view type fails only where the caller uses the result.
        return (V) login.findViewById(ResUtil.getId(login, id));
    }

    /** A view in any window shown (popups, dialogs, the float), the latest first. */
    static <V extends View> V windowView(String id) {
        // Windows added by the SDK go straight to the window manager of TfzSDK's context, outside
        // the activity's tree, so only the shadow's list of added views can reach them.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(
                TfzSDK.getInstance().getContext().getWindowManager())).getViews();
        // Walks from the last added window back, so when two windows hold the same id the newer
        // one wins; with [float, history popup] both holding an id, the popup's view is returned.
        for (int i = views.size() - 1; i >= 0; i--) {
            // Each window's id is resolved against that window's own context.
            View v = views.get(i).findViewById(ResUtil.getId(views.get(i).getContext(), id));
            if (v != null) {
                return (V) v;
            }
        }
        return null;
    }

    void type(String id, String text) {
        ((EditText) view(id)).setText(text);
    }

    /**
     * Types into whichever mode the screen shows; tests that need account mode click
     * login_switch_account first.
     */
    void loginWith(String username, String password) {
        type("username_et", username);
        type("password_et", password);
        view("login_btn").performClick();
    }

    String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Compares by exact equality with the most recent toast only, so an earlier toast that was
     * already replaced never satisfies it.
     */
    void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(lastToast());
            }
        });
    }

    /** The game hears onLoginResult and the float shows (hidden again: Robolectric can't animate a window's root). */
    void waitForLogin() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Any non-null token passes, so a test that logs in twice must clear
                // callBack.token first, as the auto-login test does.
                return callBack.token != null;
            }
        });
        // A successful login must have put the float image into some window.
        assertNotNull(windowView("float_iv"));
        TfzSDKUIActions.getInstance().hideFloatView();
        // Idling two seconds of main-looper time lets the delayed work posted by hideFloatView run
        // before the test continues.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** An account made by phone + code on this device: its password is the device id. */
    static void phoneAccount(StubServer server, String phone) {
        HttpRequest request = new HttpRequest();
        request.execute(ApiConfig.SERVER_URL, ReqMsgUtil.getInstance().getPhoneCode(phone));
        request.execute(ApiConfig.SERVER_URL, ReqMsgUtil.getInstance().cellphone(phone, server.smsCode(phone), "", "", "", phone));
    }

    @Test
    public void accountAndPasswordLogsInTheGame() throws Exception {
        startServer();
        initSdk();
        new HttpRequest().register("alice01", "secret1");
        openLogin();
        // The screen may open in another mode (the fast-register test sees generated credentials),
        // so account mode is chosen explicitly.
        view("login_switch_account").performClick();
        loginWith("alice01", "wrong");
        // A wrong password first shows the screen stays usable after a rejected login.
        waitForToast("账号或密码错误");

        loginWith("alice01", "secret1");
        waitForLogin();
        assertEquals(server.account("alice01").uid, callBack.token.getUserID());
        assertEquals(server.account("alice01").token, callBack.token.getToken());
        SpHelperUtil sp = SpHelperUtil.getInstance(game);
        // The history helper returns the plain password while the raw preferences checked below
        // must not contain it, so SpHelperUtil has to store a transformed form and turn it back on
        // read.
        assertEquals("secret1", sp.getHistory().get("alice01"));
        // A successful login also sets next_auto_login, which the auto-login test relies on.
        assertTrue(sp.get("next_auto_login", false));
        // 密码不以明文落盘
        assertFalse(game.getSharedPreferences("350SDK", 0).getAll().toString().contains("secret1"));
        // The screen finishes itself once the game has the token.
        assertTrue(login.isFinishing());
    }

    @Test
    public void phoneAndSmsCodeLogsIn() throws Exception {
        startServer();
        initSdk();
        openLogin();
        view("login_switch_phone").performClick();
        view("getcode_btn").performClick();
        // An empty number is refused at once (no wait needed) and the form stays visible.
        assertEquals("请输入手机号码", lastToast());
        assertEquals(View.VISIBLE, view("content_rl").getVisibility());

        type("username_et", PHONE);
        view("getcode_btn").performClick();
        waitForToast("验证码已发送");
        // After a sent code the get-code button stays disabled.
        assertFalse(view("getcode_btn").isEnabled());

        type("password_et", server.smsCode(PHONE));
        ((CheckBox) view("agreement_cb")).setChecked(true);
        // The agreement box is ticked first; the fast-register test shows login is refused while
        // it is unticked.
        view("login_btn").performClick();
        waitForLogin();
        assertEquals(server.account(PHONE).uid, callBack.token.getUserID());
        // The saved last_password for a phone account is not the raw device id.
        assertNotEquals(IMEI, game.getSharedPreferences("350SDK", 0).getString("last_password", ""));

        // after a logout the screen shows the last account, its password (the device id) encrypted
        TfzConnectSDK.getInstance().sdkLogout(game);
        // Opening the screen again after sdkLogout shows the last account prefilled.
        openLogin();
        assertEquals(PHONE, text("username_et"));
        // The field holds the value computed by StubServer.aesEncrypt from the device id, not the
        // id itself.
        assertEquals(StubServer.aesEncrypt(IMEI, ""), text("password_et"));
    }

    @Test
    public void fastRegisterRegistersAGuestAndLogsIn() throws Exception {
        // External storage is mounted so the credentials image can be written; without it the
        // album checks below fail.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        startServer();
        initSdk();
        openLogin();
        String username = text("username_et");
        String password = text("password_et");
        // The screen opens with generated guest credentials: two lowercase letters then digits for
        // the name, two lowercase letters then exactly six digits for the password, e.g. "ab17"
        // and "cd123456".
        assertTrue(username.matches("[a-z]{2}\\d+") && password.matches("[a-z]{2}\\d{6}"));
        view("login_btn").performClick();
        // The agreement box starts unticked, and the refusal toast appears synchronously.
        assertEquals("请先阅读并同意用户协议", lastToast());
        ((CheckBox) view("agreement_cb")).setChecked(true);
        view("login_btn").performClick();
        waitForLogin();
        // The server registered the guest with exactly the password the screen showed.
        assertEquals(password, server.account(username).password);
        assertEquals(server.account(username).uid, callBack.token.getUserID());
        // The credentials are then saved as an image, and the album folder named after the app
        // holds exactly one non-empty png.
        waitForToast("账号密码已保存到手机相册");
        File[] album = new File(Environment.getExternalStorageDirectory(), AppPackageInfo.getInstance().getAppName()).listFiles();
        assertEquals(1, album.length);
        assertTrue(album[0].getName().endsWith(".png") && album[0].length() > 0);
    }

    @Test
    public void historyListsTheDeviceAccountsAndLogsInWithTheEncryptedDeviceId() throws Exception {
        startServer();
        initSdk();
        // The phone account exists on the server before the screen opens, so the history list can
        // come from the server.
        phoneAccount(server, PHONE);
        openLogin();
        view("login_switch_account").performClick();
        view("history_iv").performClick();
        // The history popup fills asynchronously, so wait for a window holding the list with at
        // least one item.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AdapterView<?> list = windowView("history_lv");
                return list != null && list.getCount() > 0;
            }
        });
        AdapterView<?> list = windowView("history_lv");
        assertEquals(1, list.getCount());
        // Clicking row 0 fills both fields from that history entry.
        list.performItemClick(null, 0, 0);
        assertEquals(PHONE, text("username_et"));
        assertEquals(StubServer.aesEncrypt(IMEI, ""), text("password_et"));

        // Logging in with the encrypted value in the password field is accepted by the server.
        view("login_btn").performClick();
        waitForLogin();
        assertEquals(server.account(PHONE).uid, callBack.token.getUserID());
    }

    @Test
    public void historyFallsBackToTheLocalAccounts() throws Exception {
        startServer();
        initSdk();
        openLogin();
        view("login_switch_account").performClick();
        view("history_iv").performClick();
        // With no server accounts and no local history the click only shows the empty-data toast.
        waitForToast("暂无数据");

        // A local history entry added now is what the second click lists.
        SpHelperUtil.getInstance(game).addHistory("bob01", "pw1234");
        view("history_iv").performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AdapterView<?> list = windowView("history_lv");
                return list != null && list.getCount() > 0;
            }
        });
        ((AdapterView<?>) windowView("history_lv")).performItemClick(null, 0, 0);
        assertEquals("bob01", text("username_et"));
        // Local entries fill the password field with the stored password as typed.
        assertEquals("pw1234", text("password_et"));
    }

    @Test
    public void noRegisterHidesTheSwitchButLetsTheUserTypeAnAccount() throws Exception {
        startServer();
        initSdk();
        // The flag is set after initSdk and before openLogin, so the screen reads it when it is
        // created.
        TfzSDK.getInstance().developInfo.put("TFZ_NO_REGISTER", "true");
        new HttpRequest().register("alice01", "secret1");
        openLogin();
        // The mode switch is INVISIBLE, not GONE, so it still takes up its space.
        assertEquals(View.INVISIBLE, view("login_switch_rg").getVisibility());
        assertTrue(view("username_et").isEnabled() && view("password_et").isEnabled());
        loginWith("alice01", "secret1");
        waitForLogin();
        assertEquals(server.account("alice01").uid, callBack.token.getUserID());
    }

    @Test
    public void autoLoginSkipsTheScreenUntilTheServerRejectsIt() throws Exception {
        startServer();
        initSdk();
        new HttpRequest().register("alice01", "secret1");
        openLogin();
        view("login_switch_account").performClick();
        loginWith("alice01", "secret1");
        waitForLogin();

        // Cleared so waitForLogin waits for the second login rather than the first token.
        callBack.token = null;
        TfzConnectSDK.getInstance().sdkLogin(game);
        waitForLogin();
        assertEquals(server.account("alice01").uid, callBack.token.getUserID());
        // With auto login no login screen is started.
        assertNull(shadowOf(game).getNextStartedActivity());

        // Changing the password on the server makes the saved credentials fail on the next auto
        // login.
        server.account("alice01").password = "changed";
        TfzConnectSDK.getInstance().sdkLogin(game);
        waitForToast("账号或密码错误");
        // After the rejection the login screen is started, and next_auto_login is now stored as
        // false; the default of true passed to get shows it was really written.
        assertEquals(LoginActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertFalse(SpHelperUtil.getInstance(game).get("next_auto_login", true));
    }

    /**
     * Set by the forgotten-password test after the fragment appears; stepView reads it.
     */
    ForgetFragment forget;

    <V extends View> V stepView(Class<? extends Fragment> step, String id) {
        // The steps are child fragments of ForgetFragment; the first child of the requested class
        // is used, and ids resolve against the login activity.
        for (Fragment f : forget.getChildFragmentManager().getFragments()) {
            if (step.isInstance(f)) {
                return (V) f.getView().findViewById(ResUtil.getId(login, id));
            }
        }
        // Fails with the step class named when no child of that class is present.
        throw new AssertionError(step + " not shown");
    }

    @Test
    public void forgetPasswordResetsWithTheCaptchaAndTheSmsCode() throws Exception {
        startServer();
        initSdk();
        phoneAccount(server, PHONE);
        openLogin();
        view("login_switch_account").performClick();
        view("forget_tv").performClick();
        // Idling commits the fragment transaction started by the click.
        shadowOf(Looper.getMainLooper()).idle();
        // The forgotten-password fragment is found under an empty tag.
        forget = (ForgetFragment) login.getSupportFragmentManager().findFragmentByTag("");
        // The login form is hidden while the forgotten-password flow is shown.
        assertEquals(View.GONE, view("content_rl").getVisibility());
        // The captcha image loads asynchronously; it counts as loaded once its drawable is a
        // BitmapDrawable.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ImageView) stepView(ForgetStep1Fragment.class, "code_iv")).getDrawable() instanceof BitmapDrawable;
            }
        });

        ((EditText) stepView(ForgetStep1Fragment.class, "username_et")).setText(PHONE);
        ((EditText) stepView(ForgetStep1Fragment.class, "code_et")).setText("0000");
        // "0000" is not the captcha the server issued, so the step is refused.
        stepView(ForgetStep1Fragment.class, "comfirm_btn").performClick();
        waitForToast("验证码错误");

        ((EditText) stepView(ForgetStep1Fragment.class, "code_et")).setText(server.lastCaptcha());
        // server.lastCaptcha() is the captcha the image showed, so step 1 passes and step 2
        // appears.
        stepView(ForgetStep1Fragment.class, "comfirm_btn").performClick();
        waitForToast("ok");
        TextView getCode = stepView(ForgetStep2Fragment.class, "get_code_tv");
        // Step 2 names the account's phone at the end of its text.
        assertTrue(getCode.getText().toString().endsWith(PHONE));

        getCode.performClick();
        waitForToast("验证码已发送");
        ((EditText) stepView(ForgetStep3Fragment.class, "code_et")).setText(server.smsCode(PHONE));
        ((EditText) stepView(ForgetStep3Fragment.class, "newpwd_et")).setText("newpass1");
        ((EditText) stepView(ForgetStep3Fragment.class, "newpwd_again_et")).setText("newpass1");
        stepView(ForgetStep3Fragment.class, "comfirm_btn").performClick();
        // Step 3 resets the password with the SMS code and the new password typed twice.
        waitForToast("密码已重置");
        assertEquals(View.VISIBLE, stepView(ForgetStep3Fragment.class, "change_succ_ll").getVisibility());
        stepView(ForgetStep3Fragment.class, "succ_back_btn").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Going back from the success panel shows the login form again.
        assertEquals(View.VISIBLE, view("content_rl").getVisibility());

        // The new password works on the normal login form.
        loginWith(PHONE, "newpass1");
        waitForLogin();
        assertEquals(server.account(PHONE).uid, callBack.token.getUserID());
    }
}
