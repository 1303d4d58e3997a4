/*
 * Gates two attribution SDKs, TeaAgent and GDTAction, behind host configuration and a stored
 * switch, and forwards lifecycle, registration, purchase and user-id events to whichever are
 * enabled. init must run first: it sets the per-SDK flags from TfzSDK values, loads the switch,
 * starts the enabled SDKs and replays pause and resume calls queued in caches before it ran. After
 * init, every reporting method returns at once while the switch is off.
 */
package com.ralrirex.mobile.thirdSDK.toutiao;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import com.qq.gdt.action.GDTAction;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ralrirex.game.sdk.TfzActivityCallbackAdapter;
import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.info.AppInfo;
import com.ralrirex.mobile.utils.LogUtil;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class ToutiaoAndGDTSDKUtil {

    private static final String key = "toutiao_gdt_sdk_isrun";
    private static final int FLAG_NO_RUN = -1;
    private static final int FLAG_NORMAL = 0;
    private static final int FLAG_RUN = 1;

    private static boolean touTiaoOpen;
    private static boolean gdtOpen;

    /**
     * Lifecycle calls received before init, in arrival order; duplicates are kept, so two early
     * resumes replay twice.
     */
    private static final ArrayList<Cache> caches = new ArrayList<>();
    /**
     * True until init runs; while true, onPause and onResume queue themselves instead of
     * reporting.
     */
    private static boolean isFisrt = true;

    /**
     * Shared switch from the "channel_callback" preference; false by default, so nothing is
     * reported until init finds it set.
     */
    private static boolean isOpen;

    public static void cache(String method, Activity activity) {
        caches.add(new Cache(method, activity));
    }


    /**
     * 在Application启动时候, 初始化头条归因
     */
    public static void init(Application application) {

        int touTiaoAppId = TfzSDK.getInstance().getMetaData().getInt("TFZ_TOUTIAO_APPID");
        String touTiaoAppName = TfzSDK.getInstance().getMetaData().getString("TFZ_TOUTIAO_APPNAME","");


        String gdtUserActionId = "" + TfzSDK.getInstance().getSDKParams().getString("TFZ_GDT_USERACTIONID");
        String gdtAppSecretKey = TfzSDK.getInstance().getSDKParams().getString("TFZ_GDT_APPSECRETKEY");


        // Enabled only when both are present, e.g. app id 0 leaves Toutiao off whatever the name.
        touTiaoOpen = (touTiaoAppId != 0 && !TextUtils.isEmpty(touTiaoAppName));

        gdtOpen = (!TextUtils.isEmpty(gdtUserActionId) && !TextUtils.isEmpty(gdtAppSecretKey));


        // Cleared before the switch check, so later lifecycle calls never queue, even with the
        // switch off.
        isFisrt = false;

        isOpen = SpHelperUtil.getInstance(application).get("channel_callback", false);


        LogUtil.i("touTiaoAppId = " + touTiaoAppId + "  " + touTiaoAppName + "  touTiaoOpen  = " + touTiaoOpen
                + "  gdtOpen  =  " + gdtOpen + " isOpen = " + isOpen);

        // With the switch off, no SDK is started and queued calls are not replayed.
        if (!isOpen) {
            return;
        }

        if (gdtOpen) {
            LogUtil.i("gdt init = " + gdtUserActionId);
            GDTAction.init(application, gdtUserActionId, gdtAppSecretKey);
        }

        if (touTiaoOpen) {
            TeaAgent.init(TeaConfigBuilder.create(application)
                    .setAppName(touTiaoAppName) // 非常重要，此处请填写您的App Name
                    .setChannel(AppInfo.getInstance().getPackageName()) // 非常重要，此处请填写包名
                    .setAid(touTiaoAppId) // 非常重要，此处请填写您申请的appid
                    .createTeaConfig()
            );
        }

        // Runs after the SDKs start and isFisrt is cleared, so replayed calls report instead of
        // queuing again.
        runCache();
    }


    public static void initListener() {

        TfzSDK.getInstance().setActivityCallback(new TfzActivityCallbackAdapter() {

            @Override
            public void onPause() {
                super.onPause();
                // Passes TfzSDK's current activity, not anything from the callback.
                ToutiaoAndGDTSDKUtil.onPause(TfzSDK.getInstance().getContext());

            }

            @Override
            public void onResume() {
                super.onResume();
                LogUtil.i("TeaAgent: initListener onResume ");
                ToutiaoAndGDTSDKUtil.onResume(TfzSDK.getInstance().getContext());
            }

        });


    }

    /**
     * onPause方法实现
     */
    public static void onPause(Activity context) {

        if (isFisrt) {
            cache("onPause", context);
            return;
        }

        if (!isOpen) return;

        // Pause goes to TeaAgent only; GDTAction gets no pause event.
        if (!touTiaoOpen) return;

        LogUtil.i("TeaAgent:  onPause ");
        TeaAgent.onPause(context);
    }

    /**
     * onResume方法实现
     */
    public static void onResume(Activity context) {

        if (isFisrt) {
            cache("onResume", context);
            return;
        }

        if (!isOpen) return;

        if (touTiaoOpen) {
            LogUtil.i("TeaAgent:  onResume " + (context == null));
            TeaAgent.onResume(context == null ? TfzSDK.getInstance().getContext() : context);
        }

        if (gdtOpen) {
            LogUtil.i("gdt onResume ");
            // Logged on every resume, so each return to the foreground counts as one START_APP.
            GDTAction.logAction("START_APP");
        }
    }


    /**
     * Call only after init clears isFisrt; otherwise each replayed call is queued again and the
     * loop never ends. Entries with any other method name are dropped.
     */
    public static void runCache() {
        while (caches.size() > 0) {

            Cache cache = caches.remove(0);

            if (TextUtils.equals(cache.mMethod, "onResume")) {
                onResume(cache.mContext);
                LogUtil.i("TeaAgent: runCache onResume ");
            } else if (TextUtils.equals(cache.mMethod, "onPause")) {
                onPause(cache.mContext);
            }
        }
    }


    /**
     * 设置充值统计；md5userId 为 true 时每个用户只上报一次
     */
    public static void setPurchase(boolean isPurchase, boolean md5userId, int moneyTotal) {
        if (!isOpen) return;
        try {
            // Per-user flag key, e.g. user id 42 gives "key42"; this local hides the class
            // constant of the same name.
            String key = "key" + TfzSDK.getInstance().getSDKUserID();

            LogUtil.i("====AD-SDK====  userid:" + TfzSDK.getInstance().getSDKUserID());

            if (isPurchase) {

                if (gdtOpen) {
                    //渠道支付监听
                    LogUtil.i("TeaAgent:  setPurchase   PURCHASE");
                    JSONObject jsonPurchase = new JSONObject();
                    // Sent multiplied by 100, e.g. 6 becomes 600.
                    jsonPurchase.put("value", moneyTotal * 100);
                    jsonPurchase.put("name", Build.MODEL + "");
                    GDTAction.logAction("PURCHASE", jsonPurchase);

                    // ADD_TO_CART is logged once, on the first successful purchase while GDT is
                    // on, and the "gdt_is_first" flag keeps it from repeating.
                    boolean firstAddCard = SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication()).get("gdt_is_first", false);
                    if (!firstAddCard) {
                        //渠道加入购物车监听
                        LogUtil.i("TeaAgent:  setPurchase  ADD_TO_CART");
                        JSONObject jsonAddCard = new JSONObject();
                        jsonAddCard.put("value", 1);
                        jsonAddCard.put("name", Build.MODEL + "");
                        GDTAction.logAction("ADD_TO_CART", jsonAddCard);
                        SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication()).put("gdt_is_first", true);
                    }

                }

                // A user whose flag exists returns here, so Toutiao gets one purchase per user id,
                // while the GDT purchase above is logged regardless; the flag is written even when
                // deduplication is off.
                if (md5userId) {
                    boolean md5subscribe = SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication()).get(key, false);
                    if (md5subscribe) {
                        return;
                    }
                }
                SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication()).put(key, true);
            }

            LogUtil.i("====AD-SDK=== amount = " + moneyTotal + "  touTiaoOpen  = " + touTiaoOpen);

            if (touTiaoOpen) {
                // Price is fixed at 1 and isPurchase is the success flag, so a failed purchase
                // still reaches Toutiao with success false.
                com.ss.android.common.lib.EventUtils.setPurchase(null, null, null, 1, null, null, isPurchase, moneyTotal);
            }
        } catch (Exception e) {
            // Failures from JSON building, preferences or either SDK are printed and swallowed, so
            // the caller never sees them.
            e.printStackTrace();
        }
    }


    /**
     * Toutiao registration is reported once per install via "is_register"; GDT once per stored
     * uid, e.g. uid 42 uses "gdt_register42", and the empty uid left by logout uses
     * "gdt_register".
     */
    public static void setRegister(String method, boolean isSuccess) {
        if (!isOpen) return;
        SpHelperUtil spHelperUtil = SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication());
        LogUtil.i("setRegister userid:" + TfzSDK.getInstance().getSDKUserID());

        if (touTiaoOpen) {
            boolean registered = SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication()).get("is_register", false);
            if (!registered) {
                com.ss.android.common.lib.EventUtils.setRegister(method, isSuccess);
                spHelperUtil.put("is_register", true);
            }
        }
        if (gdtOpen) {
            String uid = spHelperUtil.get("uid", "");
            if (!spHelperUtil.get("gdt_register" + uid, false)) {
                LogUtil.i("gdt:  setRegister");
                GDTAction.logAction("REGISTER");
                spHelperUtil.put("gdt_register" + uid, true);
            }
        }
    }


    public static void setUserUniqueID(String userId) {
        if (!isOpen) return;
        if (!touTiaoOpen) return;
        TeaAgent.setUserUniqueID(userId);
    }


    /**
     * One queued call: the name runCache matches and the activity to pass back at replay.
     */
    static class Cache {
        String mMethod;
        Activity mContext;

        public Cache(String method, Activity context) {
            mMethod = method;
            mContext = context;
        }
    }


}
