/*
 * Robolectric tests of the YSDK channel flow against the stub server: the login chooser, QQ and
 * WeChat login, the server's check of a channel login, channel pay and its results, web pay, the
 * pay-result WebSocket service, logout and exit. Most tests run initChannel, then openChooser and
 * tap to log in, then pay; the helpers share the game activity, the callBack record and the server
 * from the base class. YSDKApi's next pay state is set and its last recharge read back to steer
 * and check the channel side. Waits go through waitFor, which pumps the main looper while answers
 * arrive on other threads.
 */
package com.ralrirex.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.ralrirex.game.sdk.TfzPayParams;
import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.game.sdk.TfzSDKListener;
import com.ralrirex.game.sdk.TfzInitResult;
import com.ralrirex.game.sdk.TfzPayResult;
import com.ralrirex.game.sdk.connect.TfzConnectSDK;
import com.ralrirex.game.sdk.verify.TfzToken;
import com.ralrirex.mobile.service.PayResultWebSocketService;
import com.ralrirex.mobile.service.TfzWebSocketClient;
import com.ralrirex.mobile.ui.activity.pay.PayWebViewActivity;
import com.ralrirex.mobile.utils.DensityUtils;
import com.ralrirex.mobile.utils.ResUtil;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;
import com.ralrirex.stub.StubServer;
import com.ralrirex.testing.SdkTestCase;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

import activity.ChooseLoginTypeActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The channel SDK (YSDK): choose QQ or WeChat, channel login, channel pay, the pay-result socket. */
public class YsdkChannelTest extends SdkTestCase {

    /** A channel build: TFZ_CHANNELID set and the server's login_swift "0". */
    private void initChannel() throws Exception {
        // login_swift "0" and TFZ_CHANNELID must both be in place before initSdk, which reads
        // them.
        startServer().setConfig("login_swift", "0");
        TfzSDK.getInstance().getMetaData().putString("TFZ_CHANNELID", "ysdk");
        initSdk();
    }

    /** sdkLogin opens the chooser; returns it. */
    private ChooseLoginTypeActivity openChooser() {
        // the clock of a device is far past the chooser's 30 s guard; Robolectric's starts near 0
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
        TfzConnectSDK.getInstance().sdkLogin(game);
        // 200 ms of looper time lets delayed work from sdkLogin run before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(ChooseLoginTypeActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric records started activities instead of launching them, so the chooser is
        // built from the recorded intent.
        return Robolectric.buildActivity(ChooseLoginTypeActivity.class, intent).setup().get();
    }

    /** Ticks the agreement, taps the button and waits for the game's onLoginResult. */
    private void tap(ChooseLoginTypeActivity chooser, String button) throws Exception {
        // A click toggles the box, so it is clicked only when unchecked; otherwise a second login
        // would untick it.
        if (!((CheckBox) view(chooser, "agreement_cb")).isChecked()) {
            view(chooser, "agreement_cb").performClick();
        }
        view(chooser, button).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return callBack.token != null;
            }
        });
    }

    private static View view(Activity activity, String id) {
        return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    private static String openId() {
        UserLoginRet ret = new UserLoginRet();
        // getLoginRecord fills ret in place; open_id is empty after logout, as the logout test
        // checks.
        YSDKApi.getLoginRecord(ret);
        return ret.open_id;
    }

    private void pay(String event) throws Exception {
        // Server id "1" is the default zone the recharge checks expect.
        pay(event, "1");
    }

    /** The game pays 6 yuan on that server; DensityUtils keeps the last tap in a static that outlives a test. */
    private void pay(final String event, String serverId) throws Exception {
        // Reset before every pay so neither an earlier test's tap nor the previous pay counts as a
        // recent click.
        ReflectionHelpers.setStaticField(DensityUtils.class, "lastClickTime", 0L);
        TfzPayParams params = new TfzPayParams();
        params.setPrice("6");
        params.setServerId(serverId);
        params.setExtension("ext");
        params.setRoleName("role");
        params.setProductName("60 gems");
        TfzConnectSDK.getInstance().sdkPay(game, params);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait also ends when an activity was started, as with web pay, where no pay
                // event arrives.
                return callBack.events.contains(event) || shadowOf(game).peekNextStartedActivity() != null;
            }
        });
    }

    @Test
    public void qqLoginThroughTheChooserIsCheckedByTheServerAndReachesTheGame() throws Exception {
        initChannel();
        ChooseLoginTypeActivity chooser = openChooser();

        // With the agreement unticked, the click only shows the agreement tip and gives no token.
        view(chooser, "tw_imgbtn_qq").performClick();
        assertEquals(chooser.getString(ResUtil.getStringId(chooser, "tfz_str_yyb_agreement_tip")),
                ShadowToast.getTextOfLatestToast());
        assertNull(callBack.token);

        // A package named as the QQ app is installed so the QQ button goes on to log in.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        tap(chooser, "tw_imgbtn_qq");

        assertTrue(chooser.isFinishing());
        // The server keys a channel account by "ch_" plus the open id.
        StubServer.Account account = server.account("ch_" + openId());
        assertTrue(openId().startsWith("QQ_"));
        // Index 1 because events[0] is init:1.
        assertEquals("login:" + account.uid, callBack.events.get(1));
        assertEquals(account.token, callBack.token.getToken());
        assertEquals(account.uid, TfzSDK.getInstance().getSDKUserID());
        assertTrue(TfzSDK.getInstance().isLogin());
    }

    @Test
    public void aRefusedChannelCheckGivesAFailedToken() throws Exception {
        // No init here: the login result goes straight to TfzSDK with an empty access token, and
        // the failed check must leave no user logged in.
        startServer();
        final TfzToken[] got = new TfzToken[1];
        TfzSDK.getInstance().setSDKListener(new TfzSDKListener() {
            public void onInitResult(TfzInitResult result) {
            }

            public void onResult(int code, String msg) {
            }

            public void onAuthResult(TfzToken token) {
                got[0] = token;
            }

            public void onPayResult(TfzPayResult result) {
            }

            public void onLogout() {
            }

            public void onExitResult(boolean finishApp) {
            }
        });
        TfzSDK.getInstance().onLoginResult("{\"openID\":\"QQ_1\",\"accessToken\":\"\"}");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return got[0] != null;
            }
        });
        assertFalse(got[0].isSuc());
        assertFalse(TfzSDK.getInstance().isLogin());
        assertNull(TfzSDK.getInstance().getSDKUserID());
    }

    @Test
    public void channelPayOrdersQueriesTheBalanceAndRechargesUnpaidUntilTheTestPays() throws Exception {
        initChannel();
        tap(openChooser(), "tw_imgbtn_wx");
        assertTrue(openId().startsWith("WX_"));

        // With no pay state set the channel reports pay:11 and the order stays uncharged; the
        // recharge went to zone "1" with the 6 yuan price as 60 and the server's order id.
        pay("pay:11");
        StubServer.Order order = server.orders().get(0);
        assertArrayEquals(new String[]{"1", "60", order.id}, YSDKApi.lastRecharge);
        assertFalse(order.charged);

        // An immediate repeat pay, even with empty params, only shows the do-not-repeat toast and
        // adds no order, as the count of 2 below shows.
        TfzConnectSDK.getInstance().sdkPay(game, new TfzPayParams());
        assertEquals(game.getString(ResUtil.getStringId(game, "tfz_str_ordering_please_do_not_repeat")), lastToast());

        // State 0 makes the next channel pay succeed: pay:10 arrives and the second order is
        // charged.
        YSDKApi.setNextPayState(0);
        pay("pay:10");
        assertEquals(2, server.orders().size());
        assertTrue(server.orders().get(1).charged);
        assertEquals("[init:1, login:" + callBack.token.getUserID() + ", pay:11, pay:10]", callBack.events.toString());
    }

    @Test
    public void aCancelledOrUnknownChannelPayReachesTheGameAsCancelOrFailure() throws Exception {
        initChannel();
        tap(openChooser(), "tw_imgbtn_wx");

        // State 1 reaches the game as pay:33 and -1 as pay:11; neither charges the order.
        YSDKApi.setNextPayState(1);
        pay("pay:33");
        YSDKApi.setNextPayState(-1);
        pay("pay:11");
        assertEquals("[init:1, login:" + callBack.token.getUserID() + ", pay:33, pay:11]", callBack.events.toString());
        assertFalse(server.orders().get(0).charged);
    }

    @Test
    public void multiServersRechargesInTheZoneOfTheGamesServer() throws Exception {
        // The flag goes in before init so the recharge zone follows the game's server id, 7 here,
        // instead of the default 1.
        TfzSDK.getInstance().getSDKParams().put("WG_MULTI_SERVERS", "true");
        initChannel();
        tap(openChooser(), "tw_imgbtn_wx");

        pay("pay:11", "7");
        assertEquals("7", YSDKApi.lastRecharge[0]);
    }

    @Test
    public void webPayOnOpensTheCashierInstead() throws Exception {
        initChannel();
        // With web_pay on, sdkPay starts the cashier and creates no order; "none" never arrives,
        // so pay returns on the started activity.
        server.setConfig("web_pay", true);
        pay("none");
        assertEquals(PayWebViewActivity.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertTrue(server.orders().isEmpty());
    }

    @Test
    @ConscryptMode(ConscryptMode.Mode.OFF) // the JVM's TLS, which trustInJvm makes trust the stand-in's socket
    public void payResultSocketStoresTheRechargeOnceTheOrderIsPaid() throws Exception {
        StubServer.trustInJvm();
        initChannel();
        tap(openChooser(), "tw_imgbtn_wx");
        pay("pay:11");
        // The pay started the service; it is built from that recorded intent and startCommand runs
        // its start path.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        final PayResultWebSocketService service = Robolectric.buildService(PayResultWebSocketService.class, intent)
                .create().startCommand(0, 1).get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // webSocketClient is read by reflection each round because the service assigns it
                // only when connecting.
                TfzWebSocketClient client = ReflectionHelpers.getField(service, "webSocketClient");
                return client != null && client.isOpen();
            }
        });
        SpHelperUtil sp = SpHelperUtil.getInstance(game);
        assertEquals("", recharges());
        assertEquals("0", sp.get("pay_amount", "0"));

        final StubServer.Order order = server.orders().get(0);
        // Marking the order paid lets the server push the result over the open socket.
        server.markPaid(order.id);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the socket's thread stores the recharge, then the amount, then the count
                return "1".equals(sp.get("pay_times", "0"));
            }
        });
        // One row per recharge in recharges() form: uid, money and order id joined by commas and
        // ended by a semicolon; pay_amount then shows the 6 yuan as "6.0".
        assertEquals(order.username + "," + order.amount + "," + order.id + ";", recharges());
        assertEquals("6.0", sp.get("pay_amount", "0"));
        assertEquals("1", sp.get("pay_times", "0"));
    }

    @Test
    public void payResultSocketStopsReconnectingAfterTenMinutesWhenTheServerIsUnreachable() throws Exception {
        // no stand-in server: each connect is refused and closes
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayResultWebSocketService.class);
        final PayResultWebSocketService service = Robolectric.buildService(PayResultWebSocketService.class, intent)
                .create().startCommand(0, 1).get();
        // While the poll runnable is still queued on the service's handler, the service keeps
        // trying to reconnect.
        Handler handler = ReflectionHelpers.getField(service, "handler");
        Runnable poll = ReflectionHelpers.getField(service, "pollRunnable");
        // Each round waits for the client to close, then advances 10 s; 70 rounds make 700 s, past
        // ten minutes, so the poll must be gone by then.
        for (int i = 0; i < 70 && handler.hasCallbacks(poll); i++) {
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    TfzWebSocketClient client = ReflectionHelpers.getField(service, "webSocketClient");
                    return client != null && client.isClosed();
                }
            });
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        }
        assertFalse(handler.hasCallbacks(poll));
    }

    private static String recharges() {
        StringBuilder rows = new StringBuilder();
        // Mode 0 opens the app's private swl.db, creating an empty one when the SDK has written
        // none.
        try (SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("swl.db", 0, null);
             Cursor c = db.rawQuery("select uid, money, orderId from recharge_table", null)) {
            while (c.moveToNext()) {
                rows.append(c.getString(0)).append(',').append(c.getString(1)).append(',').append(c.getString(2)).append(';');
            }
        } catch (Exception e) {
            // no table yet: nothing stored
        }
        return rows.toString();
    }

    @Test
    public void logoutAndExitGoThroughThePlugin() throws Exception {
        initChannel();
        tap(openChooser(), "tw_imgbtn_wx");

        // Logout must report code 8 exactly once and clear the channel login record.
        TfzConnectSDK.getInstance().sdkLogout(game);
        assertEquals(1, callBack.count("logout:8"));
        assertEquals("", openId());

        TfzConnectSDK.getInstance().sdkExit(game);
        // Idling runs whatever sdkExit posted, so the exit dialog is showing before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("退出确认", shadowOf(dialog).getTitle());
    }
}
