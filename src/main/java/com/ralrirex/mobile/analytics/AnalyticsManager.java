/*
 * Routes activity lifecycle, registration and purchase events to the GDTAction and TeaAgent
 * analytics libraries, gated by three static switches that are set in init. Before init runs,
 * onResume and onPause calls are queued in pendingEvents together with their Activity. init then
 * decides which libraries are configured and reads the persisted channel_callback flag, and either
 * replays the queue through flushCache or drops it. registerActivityCallback wires the SDK's
 * activity callback into onResume and onPause. Register and purchase reports keep SpHelperUtil
 * flags so that some events are sent only once per install or per user.
 */
package com.ralrirex.mobile.analytics;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import com.qq.gdt.action.GDTAction;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.EventUtils;
import com.ralrirex.game.sdk.TfzActivityCallbackAdapter;
import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.sysinfo.AppPackageInfo;
import com.ralrirex.mobile.utils.LogUtil;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 数据统计辅助类，统计本地事件
 */
public class AnalyticsManager {

    /**
     * A queued lifecycle call. flushCache matches eventName against "onResume" and "onPause"; an
     * entry with any other name is removed without effect.
     */
    static class PendingEvent {
        public PendingEvent(String eventName, Activity activity) {
            this.eventName = eventName;
            this.activity = activity;
        }

        String eventName;
        Activity activity;
    }


    /**
     * pending 的事件，SDK初始化完成后运行
     */
    private final static ArrayList<PendingEvent> pendingEvents = new ArrayList<>();

    /**
     * Appends unconditionally, so calls made before init accumulate in arrival order and
     * duplicates are kept.
     */
    public static void cacheEvent(String eventName, Activity activity) {
        pendingEvents.add(new PendingEvent(eventName, activity));
    }


    /**
     * Stays true until init finishes its configuration checks; while it is true, onResume and
     * onPause only enqueue.
     */
    private static boolean initPending = true;

    /**
     * 执行缓存的事件
     */
    public static void flushCache() {
        // Takes from the head on each pass, so events replay in arrival order. Because init clears
        // initPending before calling this, the replayed calls reach the libraries instead of being
        // queued again.
        while (pendingEvents.size() > 0) {
            PendingEvent event = pendingEvents.remove(0);
            if (TextUtils.equals(event.eventName, "onResume")) {
                onResume(event.activity);
                LogUtil.i("TeaAgent: runCache onResume ");
            } else if (TextUtils.equals(event.eventName, "onPause")) {
                onPause(event.activity);
                LogUtil.i("TeaAgent: runCache onPause ");
            }
        }
    }


    /**
     * All three switches are written only in init and default to false, so setUserId, setRegister
     * and setPurchase report nothing when called before init.
     */
    private static boolean toutiaoOpen;//头条开关
    private static boolean gdtOpen;//广点通开关
    private static boolean channelCallbackOpen;//是否上报数据

    /**
     * 第三方分析工具初始化
     */
    public static void init(Application app) {
        // getInt yields 0 when the key is absent, and the check below treats 0 as not configured.
        int toutiaoAppId = TfzSDK.getInstance().getMetaData().getInt("TFZ_TOUTIAO_APPID");
        String toutiaoAppName = TfzSDK.getInstance().getMetaData().getString("TFZ_TOUTIAO_APPNAME", "");
        String gdtAppUserId = TfzSDK.getInstance().getSDKParams().getString("TFZ_GDT_USERACTIONID");
        String gdtAppKey = TfzSDK.getInstance().getSDKParams().getString("TFZ_GDT_APPSECRETKEY");

        if (toutiaoAppId == 0 || TextUtils.isEmpty(toutiaoAppName)) {//没有配置头条AppId或AppName,则关闭头条统计
            toutiaoOpen = false;
        } else {
            toutiaoOpen = true;
        }

        if (TextUtils.isEmpty(gdtAppUserId) || TextUtils.isEmpty(gdtAppKey)) {//没有配置广点通userID或密钥,则关闭广点通统计
            gdtOpen = false;
        } else {
            gdtOpen = true;
        }

        // Cleared before flushCache so the replay goes to the libraries. It is also cleared when
        // reporting is off, so later lifecycle calls are dropped rather than queued.
        initPending = false;

        // Persisted preference with a default of false. When it is false, neither library is
        // initialised and every reporting method below does nothing.
        channelCallbackOpen = SpHelperUtil.getInstance(app).get("channel_callback", false);

        LogUtil.i("touTiaoAppId = " + toutiaoAppId + "  " + toutiaoAppName + "  touTiaoOpen  = " + toutiaoOpen + "  gdtOpen  =  " + gdtOpen + " isOpen = " + channelCallbackOpen);

        if (channelCallbackOpen) {
            if (gdtOpen) {
                LogUtil.i("gdt init = " + gdtAppUserId);
                GDTAction.init(app, gdtAppUserId, gdtAppKey);
            }
            if (toutiaoOpen) {
                // The channel reported to TeaAgent is the app's package name from AppPackageInfo.
                TeaAgent.init(TeaConfigBuilder.create(app)
                        .setAppName(toutiaoAppName)
                        .setChannel(AppPackageInfo.getInstance().getPackageName())
                        .setAid(toutiaoAppId)
                        .createTeaConfig());
            }
            flushCache();
        } else {
            pendingEvents.clear();//不上报：缓存的事件(持有Activity)不再需要
        }
    }

    public static void registerActivityCallback() {
        // The adapter callbacks receive no Activity, so the SDK's current context is forwarded in
        // its place.
        TfzSDK.getInstance().setActivityCallback(new TfzActivityCallbackAdapter() {
            @Override
            public void onResume() {
                super.onResume();
                AnalyticsManager.onResume(TfzSDK.getInstance().getContext());
            }

            @Override
            public void onPause() {
                super.onPause();
                AnalyticsManager.onPause(TfzSDK.getInstance().getContext());
            }
        });
    }

    /**
     * 添加 数据统计。onResume
     */
    public static void onResume(Activity activity) {
        if (initPending) {
            cacheEvent("onResume", activity);
        } else {
            if (channelCallbackOpen) {
                if (toutiaoOpen) {
                    LogUtil.i("TeaAgent:  onResume " + (activity == null));
                    // A null activity, for example one queued before init, falls back to the SDK's
                    // context for TeaAgent. GDTAction logs START_APP on each resume that gets this
                    // far.
                    TeaAgent.onResume(activity == null ? TfzSDK.getInstance().getContext() : activity);
                }
                if (gdtOpen) {
                    LogUtil.i("gdt onResume ");
                    GDTAction.logAction("START_APP");
                }

            }
        }
    }

    /**
     * 添加 数据统计。onPause
     */
    public static void onPause(Activity activity) {
        if (initPending) {
            cacheEvent("onPause", activity);
        } else {
            if (channelCallbackOpen) {
                if (toutiaoOpen) {
                    LogUtil.i("TeaAgent:  onPause ");
                    // The activity is passed to TeaAgent as received; GDTAction gets no pause
                    // event.
                    TeaAgent.onPause(activity);
                }
            }

        }
    }


    /**
     * 设置头条统计的用户唯一ID
     *
     * @param userId 用户id
     */
    public static void setUserId(String userId) {
        if (channelCallbackOpen) {
            if (toutiaoOpen) {
                // Only TeaAgent receives the user id.
                TeaAgent.setUserUniqueID(userId);
            }
        }
    }


    /**
     * 账号注册
     *
     * @param method    注册方式
     * @param skipByIdu 登录成功后ID是否存在
     */
    public static void setRegister(String method, boolean skipByIdu) {
        if (channelCallbackOpen) {
            SpHelperUtil spHelperUtil = SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication());
            LogUtil.i("setRegister userid:" + TfzSDK.getInstance().getSDKUserID());
            if (toutiaoOpen) {
                if (!SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication()).get("is_register", false)) {//头条收集注册时间，不能重复收集，所以这里判断如果没收集过，才收集
                    EventUtils.setRegister(method, skipByIdu);
                    spHelperUtil.put("is_register", true);
                }
            }
            if (gdtOpen) {
                // The GDTAction flag key ends with the stored uid, so REGISTER is sent once per
                // uid: uid "42" uses key gdt_register42, and with no stored uid the key is just
                // gdt_register. The TeaAgent is_register flag above is per install.
                String uid = spHelperUtil.get("uid", "");
                if(!spHelperUtil.get("gdt_register"+uid,false)){
                    LogUtil.i("gdt:  setRegister");
                    GDTAction.logAction("REGISTER");
                    spHelperUtil.put("gdt_register"+uid,true);
                }
            }
        }
    }

    /**
     * 支付上报
     */
    public static void setPurchase(boolean canSetCps, boolean skupByIdu, int amount) {
        if (channelCallbackOpen) {
            try {
                // "key" plus the SDK user id (user 1001 gives key1001) marks that this user's CPS
                // purchase was already reported.
                String key = "key" + TfzSDK.getInstance().getSDKUserID();
                LogUtil.i("====AD-SDK====  userid:" + TfzSDK.getInstance().getSDKUserID());
                if (canSetCps) {
                    if (gdtOpen) {
                        LogUtil.i("TeaAgent:  setPurchase   PURCHASE");
                        JSONObject jsonObject = new JSONObject();
                        // The amount is scaled by 100, so amount 6 is sent as 600; name carries
                        // the device model.
                        jsonObject.put("value", amount*100);
                        jsonObject.put("name", "" + Build.MODEL);
                        GDTAction.logAction("PURCHASE", jsonObject);
                        // ADD_TO_CART with value 1 goes out only on the first CPS purchase per
                        // install, tracked by gdt_is_first.
                        if(!SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication()).get("gdt_is_first", false)){
                            LogUtil.i("TeaAgent:  setPurchase  ADD_TO_CART");
                            jsonObject = new JSONObject();
                            jsonObject.put("value", 1);
                            jsonObject.put("name", "" + Build.MODEL);
                            GDTAction.logAction("ADD_TO_CART", jsonObject);
                            SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication()).put("gdt_is_first", true);
                        }

                    }
                    // With skupByIdu set and this user's key already stored, the method returns
                    // before the TeaAgent purchase, after GDTAction PURCHASE has already been
                    // logged. Without skupByIdu, it continues on every call.
                    if (skupByIdu) {
                        if (SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication()).get(key, false)) {
                            //cps不重复通知
                            return;
                        }
                    }
                    SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication()).put(key, true);
                }

                LogUtil.i("====AD-SDK=== amount = " + amount + "  touTiaoOpen  = " + toutiaoOpen);
                if (toutiaoOpen) {
                    // Reached when canSetCps is false as well; canSetCps is passed through to
                    // TeaAgent as a flag.
                    EventUtils.setPurchase(null, null, null, 1, null, null, canSetCps, amount);
                }

            } catch (Exception e) {
                // Failures from JSON building or the libraries are printed and swallowed, so
                // callers never see an exception.
                e.printStackTrace();
            }
        }
    }
}
