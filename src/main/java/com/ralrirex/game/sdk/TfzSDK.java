/*
 * Central singleton for the SDK. At application attach it loads the developer properties from
 * assets, builds the comma-listed application proxies and the splash proxy by reflection, and
 * forwards later Application events to those proxies. init(activity) stores the game activity and
 * then creates the user and pay plugins, which take that activity as their constructor argument.
 * Activity lifecycle calls fan out to registered TfzActivityCallbacks. Login, logout, exit and
 * order results are routed to the game listener and the aggregation listener; onLoginResult first
 * checks a channel login with the server and records the session and user id.
 */
package com.ralrirex.game.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ralrirex.game.sdk.verify.TfzToken;
import com.ralrirex.mobile.analytics.AnalyticsManager;
import com.ralrirex.mobile.config.ApiConfig;
import com.ralrirex.mobile.crach.CrashHandler;
import com.ralrirex.mobile.http.HttpUtils;
import com.ralrirex.mobile.http.IHttpCallBack;
import com.ralrirex.mobile.http.ReqMsgUtil;
import com.ralrirex.mobile.utils.AssetsUtil;
import com.ralrirex.mobile.utils.LogUtil;
import com.ralrirex.mobile.utils.permissioncompat.PermissionCompat;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SDK核心：配置、插件、生命周期分发、回调
 */
public class TfzSDK {

    /** 开发者配置文件(assets) */
    public static final String DEVELOPER_CONFIG = "TFZ_developer_config.properties";
    /** 配置中插件、代理的类名 */
    public static final String KEY_USER_PLUGIN = "TFZ_USER_PLUGIN";
    public static final String KEY_PAY_PLUGIN = "TFZ_PAY_PLUGIN";
    public static final String KEY_APPLICATION_PROXY = "TFZ_APPLICATION_PROXY";
    public static final String KEY_SPLASH_PROXY = "TFZ_SPLASH_PROXY";

    private static TfzSDK instance;

    /**
     * Set by both onAppAttachBaseContext and onAppCreate; getApplication, getMetaData and the
     * preference write in onLoginResult use it.
     */
    public Application application;
    /**
     * Stays null until a config map is read, and remains null when reading yields nothing;
     * getSDKParams hides this by returning empty params.
     */
    public TfzSDKParams developInfo;

    private Bundle metaData;
    /**
     * The game activity passed to init or setContext; plugins get it as their constructor
     * argument, and permission results are routed with it.
     */
    private Activity context;
    private String sdkUserID;
    private boolean login;
    private String loginSwift;
    private TfzSDKListener listener;
    private TfzAggregationListener aggregationListener;
    private TfzSplashProxyListener splashProxyListener;
    /**
     * Registration order is dispatch order; setActivityCallback keeps entries unique and non-null.
     */
    private final List<TfzActivityCallback> activityCallbacks = new ArrayList<>();
    private final List<TfzApplicationListener> applicationListeners = new ArrayList<>();
    private final List<Activity> activities = new ArrayList<>();
    /**
     * Bound to the main looper at construction, so runOnMainThread reaches the main thread from
     * any calling thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private TfzSDK() {
    }

    public static TfzSDK getInstance() {
        if (instance == null) {
            instance = new TfzSDK();
        }
        return instance;
    }

    /*************************************** Application ***************************************/

    public void onAppAttachBaseContext(Application app, Context base) {
        application = app;
        // 配置只读取一次
        if (developInfo == null) {
            // When this returns null, developInfo stays null, so a later call reads the file
            // again.
            Map<String, String> config = AssetsUtil.getAssetPropConfig(base, DEVELOPER_CONFIG);
            developInfo = config == null ? null : new TfzSDKParams(config);
        }
        // Cleared first so that calling this again rebuilds the proxy list instead of adding
        // duplicates.
        applicationListeners.clear();
        // The value is a comma-separated list of class names; "a.P, b.Q" splits into "a.P" and "
        // b.Q", which newInstance trims. A missing key yields [""], which newInstance turns into
        // null, so the list stays empty.
        for (String name : getSDKParams().getString(KEY_APPLICATION_PROXY, "").split(",")) {
            TfzApplicationListener proxy = newInstance(name, null);
            if (proxy != null) {
                applicationListeners.add(proxy);
            }
        }
        // A single class name; when it is absent or fails to load, the field is null and the
        // splash methods below do nothing.
        splashProxyListener = newInstance(getSDKParams().getString(KEY_SPLASH_PROXY), null);
        // Proxies receive the base context only after the whole list and the splash proxy are
        // built, in configuration order.
        for (TfzApplicationListener proxy : applicationListeners) {
            proxy.onProxyAttachBaseContext(base);
        }
    }

    public void onAppCreate(Application app) {
        application = app;
        LogUtil.init();
        // Replaces the process-wide default uncaught-exception handler; whatever handler was the
        // default before is no longer used as the default.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
        for (TfzApplicationListener proxy : applicationListeners) {
            proxy.onProxyCreate();
        }
    }

    public void onAppConfigurationChanged(Application app, Configuration newConfig) {
        for (TfzApplicationListener proxy : applicationListeners) {
            proxy.onProxyConfigurationChanged(newConfig);
        }
    }

    /**
     * 按类名反射创建插件或代理，activity不为空时使用(Activity)构造
     */
    @SuppressWarnings("unchecked")
    public <T> T newInstance(String className, Activity activity) {
        // Null, empty or whitespace-only names return null without logging; this is how absent
        // configuration keys are skipped.
        if (TextUtils.isEmpty(className) || TextUtils.isEmpty(className.trim())) {
            return null;
        }
        try {
            // The name is trimmed so that entries with spaces around the commas still resolve.
            Class<?> clazz = Class.forName(className.trim());
            if (activity != null) {
                // With an activity, the class needs a constructor declared with exactly one
                // Activity parameter; otherwise the reflective failure is caught below and null is
                // returned.
                return (T) clazz.getDeclaredConstructor(Activity.class).newInstance(activity);
            }
            // Without an activity, an accessible no-argument constructor is used.
            return (T) clazz.newInstance();
        } catch (Exception e) {
            LogUtil.e("create " + className + " failed: " + e);
            return null;
        }
    }

    /*************************************** 基本信息 ***************************************/

    public Activity getContext() {
        return context;
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    public Application getApplication() {
        return application;
    }

    public Bundle getMetaData() {
        // Read once from the package's application info and cached; if application is still null,
        // the resulting exception is caught like any other failure.
        if (metaData == null) {
            try {
                ApplicationInfo info = application.getPackageManager()
                        .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
                metaData = info.metaData;
            } catch (Exception e) {
                LogUtil.e("get meta-data failed: " + e);
            }
            // A failure and an app without meta-data both end as an empty Bundle, which is cached,
            // so later calls never retry and never return null.
            if (metaData == null) {
                metaData = new Bundle();
            }
        }
        return metaData;
    }

    public TfzSDKParams getSDKParams() {
        // Without a loaded config, each call returns a new empty object, so a put on it is lost
        // and every getString returns null or its default.
        return developInfo == null ? new TfzSDKParams(new HashMap<String, String>()) : developInfo;
    }

    public String getCurrChannel() {
        Object channel = getMetaData().get("TFZ_CHANNELID");
        // Any meta-data type is accepted through toString; a missing key gives "".
        return channel == null ? "" : channel.toString();
    }

    public int getAppID() {
        // Bundle.getInt returns 0 when the key is missing or not stored as an integer.
        return getMetaData().getInt("TFZ350_GAME_ID");
    }

    public String getSDKUserID() {
        return sdkUserID;
    }

    public void setSdkUserID(String sdkUserID) {
        this.sdkUserID = sdkUserID;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public void setIsplatfrom(String loginSwift) {
        this.loginSwift = loginSwift;
    }

    /**
     * 是否SDK自有登录("1")
     */
    public boolean isPlatform() {
        // A null or any other value gives false.
        return "1".equals(loginSwift);
    }

    /*************************************** 插件 ***************************************/

    public void init(Activity activity) {
        // The context is stored before the plugins are created, because both plugin init methods
        // read getContext as the constructor argument; the user plugin is created before the pay
        // plugin.
        setContext(activity);
        com.ralrirex.game.sdk.plugin.ThreeFiveZeroUser.getInstance().init();
        com.ralrirex.game.sdk.plugin.ThreeFiveZeroPay.getInstance().init();
    }

    /*************************************** 回调 ***************************************/

    public void setSDKListener(TfzSDKListener listener) {
        // Analytics registration runs whenever the listener goes from null to set: on the first
        // call, and again if null was set in between.
        if (this.listener == null) {
            AnalyticsManager.registerActivityCallback();
        }
        this.listener = listener;
    }

    public void setActivityCallback(TfzActivityCallback callback) {
        // Null and already-registered callbacks are ignored, so registering the same callback
        // twice does not double its events.
        if (callback != null && !activityCallbacks.contains(callback)) {
            activityCallbacks.add(callback);
        }
    }

    public void setAggregationListener(TfzAggregationListener aggregationListener) {
        this.aggregationListener = aggregationListener;
    }

    public void onResult(int code, String msg) {
        LogUtil.i("onResult code = " + code + " msg = " + msg);
        // The result is dropped after logging when no listener is set; onLogout, onExitResult and
        // onAuthResult likewise do nothing without one.
        if (listener != null) {
            listener.onResult(code, msg);
        }
    }

    public void onLogout() {
        if (listener != null) {
            listener.onLogout();
        }
    }

    public void onExitResult(boolean finishApp) {
        if (listener != null) {
            listener.onExitResult(finishApp);
        }
    }

    public void onAuthResult(com.ralrirex.game.sdk.verify.TfzToken token) {
        if (listener != null) {
            listener.onAuthResult(token);
        }
    }

    /**
     * 渠道登录完成：到SDK服务器校验，结果(含余额查询地址query)交给聚合监听，再回调登录凭证
     */
    public void onLoginResult(String result) {
        // Posts the channel result to the SDK server. Each response path, including a parse
        // failure, ends in exactly one onAuthResult call with a token.
        HttpUtils.getInstance().post(ApiConfig.baseUrl, ReqMsgUtil.getInstance().channelLogin(result), new IHttpCallBack() {
            @Override
            public <T> void onSuccess(String url, T body) {
                // Starts as a default token with suc false and null fields; it is filled only when
                // the status is 0.
                TfzToken token = new TfzToken();
                try {
                    JSONObject json = new JSONObject((String) body);
                    // A missing status reads as -1 and is handled like a refusal.
                    if (json.optInt("status", -1) == 0) {
                        if (aggregationListener != null) {
                            // The aggregation listener gets the raw response body before the token
                            // is built.
                            aggregationListener.login((String) body);
                        }
                        // optString gives "" for absent keys, so a success response without
                        // session_id stores an empty session.
                        SpHelperUtil.getInstance(application).put("session_id", json.optString("session_id"));
                        token.setSuc(true);
                        token.setToken(json.optString("token"));
                        token.setUserID(json.optString("uid"));
                        token.setTimestamp(json.optString("timestamp"));
                        setSdkUserID(token.getUserID());
                        setLogin(true);
                    } else {
                        LogUtil.e("channel login refused: " + json.optString("msg"));
                    }
                } catch (Exception e) {
                    // A body that is not a String or not valid JSON also lands here, and the
                    // still-unfilled token is reported below.
                    LogUtil.e("channel login " + e);
                }
                onAuthResult(token);
            }

            @Override
            public <T> void onFailed(String url, T body) {
                LogUtil.e("channel login failed: " + body);
                // A request failure reports a fresh default token, so the listener sees suc false.
                onAuthResult(new TfzToken());
            }
        }, null);
    }

    public void onGetOrderResult(String orderJson) {
        // Order results go only to the aggregation listener and are dropped when none is set.
        if (aggregationListener != null) {
            aggregationListener.getOrder(orderJson);
        }
    }

    public void runOnMainThread(Runnable runnable) {
        // Always posts, even when already on the main thread, so the runnable runs later rather
        // than inline.
        mainHandler.post(runnable);
    }

    /*************************************** Activity 栈 ***************************************/

    public void addActivity(Activity activity) {
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void finishActivity(Activity activity) {
        // Only activities tracked here are finished; an untracked one is left alone, and one
        // already finishing is only removed from the list.
        if (activity != null && activities.remove(activity) && !activity.isFinishing()) {
            activity.finish();
        }
    }

    public void finishAllActivity() {
        // Loops over a copy, so changes to the list while activities finish do not break the
        // iteration; clear then empties the list.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    /*************************************** 闪屏 ***************************************/

    public void splashOnCreate(Activity activity) {
        if (splashProxyListener != null) {
            splashProxyListener.onCreate(activity);
        }
    }

    public void splashOnResume(Activity activity) {
        if (splashProxyListener != null) {
            splashProxyListener.onResume(activity);
        }
    }

    public void onSplashNewIntent(Intent intent) {
        if (splashProxyListener != null) {
            splashProxyListener.onNewIntent(intent);
        }
    }

    /*************************************** Activity 生命周期 ***************************************/

    public void attachBaseContext(Context base) {
        for (TfzActivityCallback callback : callbacks()) {
            callback.attachBaseContext(base);
        }
    }

    public void onCreate(Bundle bundle) {
        for (TfzActivityCallback callback : callbacks()) {
            callback.onCreate(bundle);
        }
    }

    public void onStart() {
        for (TfzActivityCallback callback : callbacks()) {
            callback.onStart();
        }
    }

    public void onResume() {
        for (TfzActivityCallback callback : callbacks()) {
            callback.onResume();
        }
    }

    public void onPause() {
        for (TfzActivityCallback callback : callbacks()) {
            callback.onPause();
        }
    }

    public void onStop() {
        for (TfzActivityCallback callback : callbacks()) {
            callback.onStop();
        }
    }

    public void onRestart() {
        for (TfzActivityCallback callback : callbacks()) {
            callback.onRestart();
        }
    }

    public void onDestroy() {
        for (TfzActivityCallback callback : callbacks()) {
            callback.onDestroy();
        }
    }

    public void onNewIntent(Intent intent) {
        for (TfzActivityCallback callback : callbacks()) {
            callback.onNewIntent(intent);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (TfzActivityCallback callback : callbacks()) {
            callback.onConfigurationChanged(newConfig);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        for (TfzActivityCallback callback : callbacks()) {
            callback.onSaveInstanceState(outState);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (TfzActivityCallback callback : callbacks()) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionCompat sees the result first and uses the stored context, which is null until
        // init or setContext has run.
        PermissionCompat.onRequestPermissionsResult(context, requestCode, permissions, grantResults);
        for (TfzActivityCallback callback : callbacks()) {
            callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Returns a copy, so a callback that registers another during dispatch does not cause
     * ConcurrentModificationException; the new callback receives events from the next dispatch on.
     */
    private List<TfzActivityCallback> callbacks() {
        return new ArrayList<>(activityCallbacks);
    }
}
