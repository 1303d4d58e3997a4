/*
 * Checks how the SDK feeds Toutiao (TeaAgent, EventUtils) and GDT (the com.qq.gdt.action classes).
 * Their recorded calls sit in static fields that are reset before each test and again inside the
 * first test. initWithIds sets the config's channel_callback and puts both libraries' ids into the
 * SDK's meta-data and developInfo, then inits. The tests call the register, purchase, login,
 * logout and lifecycle hooks and compare what was recorded.
 */
package com.ralrirex.mobile.analytics;

import android.os.Build;

import com.qq.gdt.action.a_2;
import com.qq.gdt.action.c.b;
import com.qq.gdt.action.c_2;
import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.game.sdk.connect.TfzConnectSDK;
import com.ralrirex.mobile.http.request.HttpRequest;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;
import com.ralrirex.testing.SdkTestCase;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.lib.EventUtils;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AnalyticsTest extends SdkTestCase {

    @Before
    public void clearStandIns() {
        EventUtils.events.clear();
        b.actions.clear();
        TeaAgent.config = null;
        TeaAgent.userUniqueId = null;
        TeaAgent.resumes = TeaAgent.pauses = 0;
    }

    /** The game's init with Toutiao's meta-data and GDT's settings set, the config's channel_callback as given. */
    private void initWithIds(boolean channelCallback) throws Exception {
        startServer().setConfig("channel_callback", channelCallback);
        // These ids are read during init, so they must be set before initSdk.
        TfzSDK.getInstance().getMetaData().putInt("TFZ_TOUTIAO_APPID", 164000);
        TfzSDK.getInstance().getMetaData().putString("TFZ_TOUTIAO_APPNAME", "tfzgame");
        TfzSDK.getInstance().developInfo.put("TFZ_GDT_USERACTIONID", "1110001");
        TfzSDK.getInstance().developInfo.put("TFZ_GDT_APPSECRETKEY", "gdtsecret");
        initSdk();
    }

    private static List<String> gdtActions() {
        List<String> types = new ArrayList<>();
        for (a_2 action : b.actions) {
            // Each entry becomes actionType followed by its params text, or the type alone when
            // params is null, so whole sequences compare as one string.
            types.add(action.actionType + (action.params == null ? "" : action.params.toString()));
        }
        return types;
    }

    @Test
    public void initReachesToutiaoAndGdtWithTheIdsAndTheGameLifecycleReportsStart() throws Exception {
        initWithIds(true);
        assertEquals(164000, TeaAgent.config.aid);
        assertEquals("tfzgame", TeaAgent.config.appName);
        assertEquals("com.ralrirex.mobile", TeaAgent.config.channel);
        assertEquals("1110001", c_2.a().userActionSetId);
        assertEquals("gdtsecret", c_2.a().appSecretKey);

        // Clears what init recorded, so only the lifecycle calls below count: one resume, one
        // pause and a single START_APP.
        clearStandIns();
        TfzConnectSDK.getInstance().onResume();
        TfzConnectSDK.getInstance().onPause();
        assertEquals(1, TeaAgent.resumes);
        assertEquals(1, TeaAgent.pauses);
        assertEquals("[START_APP]", gdtActions().toString());
    }

    @Test
    public void registrationReportsRegisterOncePerUser() throws Exception {
        initWithIds(true);
        SpHelperUtil sp = SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication());
        sp.put("uid", "10001");
        AnalyticsManager.setRegister("mobile", true);
        // Repeating the same uid reports nothing new. Uid 10002 reports REGISTER again to GDT, but
        // Toutiao keeps its single register.
        AnalyticsManager.setRegister("mobile", true);
        sp.put("uid", "10002");
        AnalyticsManager.setRegister("mobile", true);

        assertEquals("[REGISTER, REGISTER]", gdtActions().toString());
        // 头条只收集一次注册
        assertEquals("[register:mobile:true]", EventUtils.events.toString());
    }

    @Test
    public void paidOrderReportsPurchaseWithItsAmount() throws Exception {
        initWithIds(true);
        TfzSDK.getInstance().setSdkUserID("10001");
        AnalyticsManager.setPurchase(true, true, 6);
        AnalyticsManager.setPurchase(true, true, 30);

        String name = ",\"name\":\"" + Build.MODEL + "\"}";
        // The GDT value is the amount times 100 (6 gives 600, 30 gives 3000), with the device
        // model as name. The first purchase also adds ADD_TO_CART with value 1, and Toutiao hears
        // only the first purchase.
        assertEquals("[PURCHASE{\"value\":600" + name + ", ADD_TO_CART{\"value\":1" + name
                + ", PURCHASE{\"value\":3000" + name + "]", gdtActions().toString());
        // cps 同一用户首充只通知一次
        assertEquals("[purchase:6:true]", EventUtils.events.toString());
    }

    @Test
    public void loginAndLogoutSetTheToutiaoUserId() throws Exception {
        initWithIds(true);
        new HttpRequest().register("player1", "secret1");
        SpHelperUtil sp = SpHelperUtil.getInstance(game);
        // The account is registered and its credentials saved with auto-login on, so sdkLogin
        // completes and the callback gets login:<uid>.
        sp.put("next_auto_login", true);
        sp.put("last_username", "player1");
        sp.put("last_password", "secret1");

        TfzConnectSDK.getInstance().sdkLogin(game);
        final String uid = server.account("player1").uid;
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return callBack.events.contains("login:" + uid);
            }
        });
        // Login sets Toutiao's user id to the server uid; the assertion right after sdkLogout
        // shows it is cleared before that call returns.
        assertEquals(uid, TeaAgent.userUniqueId);

        TfzConnectSDK.getInstance().sdkLogout(game);
        assertNull(TeaAgent.userUniqueId);
    }

    @Test
    public void channelCallbackOffOrAMissingGdtIdKeepsThemSilent() throws Exception {
        initWithIds(false);
        AnalyticsManager.setRegister("mobile", true);
        AnalyticsManager.setPurchase(true, true, 6);
        TfzConnectSDK.getInstance().onResume();
        // With channel_callback false, neither library is set up, and none of register, purchase
        // or resume records anything.
        assertNull(TeaAgent.config);
        assertFalse(c_2.a().b());
        assertTrue(b.actions.isEmpty() && EventUtils.events.isEmpty() && TeaAgent.resumes == 0);

        // 没有配置广点通 userID：关闭广点通
        server.setConfig("channel_callback", true);
        // The second init has channel_callback on but no GDT user action id: Toutiao is set up
        // again (aid 164000) while c_2.a().b() stays false.
        TfzSDK.getInstance().developInfo.put("TFZ_GDT_USERACTIONID", null);
        initSdk();
        assertEquals(164000, TeaAgent.config.aid);
        assertFalse(c_2.a().b());
    }
}
