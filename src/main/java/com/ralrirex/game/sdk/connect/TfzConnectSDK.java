/*
 * Connects a game to either a channel SDK or the built-in login and payment screens, choosing
 * between them by a "login_swift" switch read from the server config. initSDK asks for phone-state
 * and storage permissions, and init runs whether they are granted or denied: it installs a TfzSDK
 * listener that forwards results to the game's TfzSDKCallBack, requests the config, and reports
 * device activation once. Every HTTP result comes back through onSuccess or onFailed, which branch
 * on the request path. The config response stores its settings and then either reports init
 * success directly or starts the channel SDK's init. sdkLogin, sdkPay, sdkLogout, sdkExit and
 * submitExtendData all branch on loginSwift, so they depend on the config having loaded, and a
 * login made before then is queued through autoLogin.
 */
package com.ralrirex.game.sdk.connect;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralrirex.game.sdk.LoginResultLinstener;
import com.ralrirex.game.sdk.TfzInitResult;
import com.ralrirex.game.sdk.TfzPayParams;
import com.ralrirex.game.sdk.TfzPayResult;
import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.game.sdk.TfzSDKListener;
import com.ralrirex.game.sdk.TfzUserExtraData;
import com.ralrirex.game.sdk.plugin.ThreeFiveZeroPay;
import com.ralrirex.game.sdk.plugin.ThreeFiveZeroUser;
import com.ralrirex.game.sdk.verify.TfzToken;
import com.ralrirex.mobile.TfzPlatform;
import com.ralrirex.mobile.analytics.AnalyticsManager;
import com.ralrirex.mobile.config.ApiConfig;
import com.ralrirex.mobile.crach.ErrorLogTool;
import com.ralrirex.mobile.http.HttpUtils;
import com.ralrirex.mobile.http.IHttpCallBack;
import com.ralrirex.mobile.http.ReqMsgUtil;
import com.ralrirex.mobile.model.AggregationOrderBean;
import com.ralrirex.mobile.model.CommonBean;
import com.ralrirex.mobile.model.ConfigBean;
import com.ralrirex.mobile.model.LoginBean;
import com.ralrirex.mobile.service.PayResultWebSocketService;
import com.ralrirex.mobile.sysinfo.AppPackageInfo;
import com.ralrirex.mobile.sysinfo.DeviceHelper;
import com.ralrirex.mobile.ui.TfzSDKUIActions;
import com.ralrirex.mobile.ui.update.UpdateUtil;
import com.ralrirex.mobile.ui.weight.dialog.BaseDialogUtils;
import com.ralrirex.mobile.ui.weight.dialog.TfzExitDialogFragment;
import com.ralrirex.mobile.ui.weight.pop.TfzBindPhonePop;
import com.ralrirex.mobile.ui.weight.pop.TfzRealNamePop;
import com.ralrirex.mobile.utils.DensityUtils;
import com.ralrirex.mobile.utils.LogUtil;
import com.ralrirex.mobile.utils.ResUtil;
import com.ralrirex.mobile.utils.ToastHelper;
import com.ralrirex.mobile.utils.json.GsonUtil;
import com.ralrirex.mobile.utils.permission.PermissionCode;
import com.ralrirex.mobile.utils.permissioncompat.PermissionCompat;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;

import java.util.Arrays;

/**
 * Kept as a single instance, and used as the IHttpCallBack for every request it sends, so all
 * server responses come back to onSuccess and onFailed here.
 */
public class TfzConnectSDK implements IHttpCallBack {

    /**
     * Created lazily by the first getInstance call.
     */
    private static TfzConnectSDK mInstance;
    /**
     * Static so that other classes can reach the game's callback through getmSDKCallBack; it is
     * null until init has run.
     */
    private static TfzSDKCallBack mSDKCallBack;

    // "-1" until the config is loaded, "0" channel SDK login, "1" built-in login
    private String loginSwift = "-1";
    /**
     * Preferences bound to the application context, assigned in init and again in initConfig; the
     * built-in branch of sdkLogin reads from it, so it needs init to have run first.
     */
    private SpHelperUtil spHelperUtil;
    /**
     * errCount counts config request failures in a row and mirrors the persisted
     * "config_err_count"; payErrCount is read and advanced only by sdkPay.
     */
    private int errCount = 0, payErrCount;
    /**
     * The activity given to init, used for toasts, dialogs and preference access in the response
     * handlers.
     */
    private Activity mContext;
    /**
     * The pay request in progress; the pay-switch and order responses read it, so a new sdkPay
     * call before they arrive replaces it.
     */
    private TfzPayParams payParams;
    /**
     * Loading dialog from the most recent showLoading call; dismissLoading closes it after each
     * handled response.
     */
    private Dialog dialog;
    /**
     * Set when sdkLogin runs before the config is known; initConfig performs the queued login and
     * clears the flag.
     */
    private boolean autoLogin;

    public static TfzConnectSDK getInstance() {
        if (mInstance == null) {
            mInstance = new TfzConnectSDK();
        }
        return mInstance;
    }

    public static TfzSDKCallBack getmSDKCallBack() {
        return mSDKCallBack;
    }

    /**
     * Both permission outcomes call init, so a denial never stops initialisation. The context is
     * set first so that TfzSDK already holds the activity while the permission request is in
     * flight.
     */
    public void initSDK(final Activity activity, final Bundle savedInstanceState, final TfzSDKCallBack listener) {
        TfzSDK.getInstance().setContext(activity);
        PermissionCompat.requestPermissions(activity, PermissionCode.READ_PHONE_STATE, new String[]{"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionCompat.PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                init(activity, savedInstanceState, listener);
            }

            @Override
            public void onPermissionDenied(String[] permissions, boolean neverAskAgain) {
                init(activity, savedInstanceState, listener);
            }
        });
    }

    /**
     * The order matters here: the callback and listener are installed before the config request is
     * sent, because the config response and the listener both call into mSDKCallBack.
     */
    private void init(Activity mContext, Bundle savedInstanceState, TfzSDKCallBack listener) {
        this.mContext = mContext;

        // A missing application or developer info only triggers a warning toast, and setup carries
        // on regardless.
        if (TfzSDK.getInstance().application == null) {
            ToastHelper.showToast(mContext, ResUtil.getStringId(mContext, "tfz_str_access_method_prompt0"));
        }
        if (TfzSDK.getInstance().developInfo == null) {
            ToastHelper.showToast(mContext, ResUtil.getStringId(mContext, "tfz_str_access_method_prompt1"));
        }

        TfzSDK.getInstance().setContext(this.mContext);
        mSDKCallBack = listener;
        setCallBackListener(mContext);
        getConfigApi();
        // 上传上次崩溃留下的日志
        ErrorLogTool.putError();

        // The activation flag is set only after the server answers with status 0, so a failed
        // report is sent again on the next init.
        if (!SpHelperUtil.getInstance(mContext).get("device_active", false)) {
            HttpUtils.getInstance().post(ApiConfig.baseUrl,
                    ReqMsgUtil.getInstance().device_active(TfzSDK.getInstance().getMetaData().getInt("TFZ350_GAME_ID")),
                    this,
                    CommonBean.class);
        }

        TfzPlatform.getInstance().tfzOnCreate(savedInstanceState);
        spHelperUtil = SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication());
        TfzSDK.getInstance().addActivity(mContext);

        // Restores the failure count saved by onFailed, so the fallback to the default base URL
        // counts failures across app launches.
        errCount = SpHelperUtil.getInstance(this.mContext).get("config_err_count", 0);
    }

    /**
     * Converts TfzSDK listener events into calls on the game's TfzSDKCallBack.
     */
    private void setCallBackListener(final Activity activity) {
        TfzSDK.getInstance().setSDKListener(new TfzSDKListener() {
            @Override
            public void onInitResult(TfzInitResult result) {

            }

            @Override
            public void onResult(int code, String msg) {
                // Code 1 becomes onInitResult(1) and code 8 becomes a logout; codes 10, 11, 33 and
                // 48 go to onPayResult unchanged. Any other code is dropped.
                switch (code) {
                    case 1:
                        mSDKCallBack.onInitResult(1);
                        LogUtil.i("onResult:init success");
                        break;
                    case 8:
                        mSDKCallBack.onLogoutResult(code);
                        break;
                    case 10:
                    case 11:
                    case 33:
                    case 48:
                        mSDKCallBack.onPayResult(code);
                        break;
                }
            }

            @Override
            public void onAuthResult(TfzToken token) {
                // A failed token is only logged, and the game receives no login callback for it.
                if (token.isSuc()) {
                    mSDKCallBack.onLoginResult(token);
                } else {
                    LogUtil.i("get Token fail !");
                }
            }

            @Override
            public void onPayResult(TfzPayResult result) {

            }

            @Override
            public void onLogout() {
                // Posted to the UI thread of the activity that was given to init.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        LogUtil.i("logout sdk inner");
                        mSDKCallBack.onLogoutResult(8);
                    }
                });
            }

            @Override
            public void onExitResult(boolean finishApp) {
                mSDKCallBack.onExit();
                if (finishApp) {
                    TfzSDK.getInstance().finishAllActivity();
                }
            }
        });
    }

    @Override
    public <T> void onSuccess(String url, T body) {
        switch (url) {
            case "/login":
                LoginResult(body);
                break;
            case "/sdk/device_active":
                CommonBean commonBean = (CommonBean) body;
                if (commonBean != null && commonBean.getStatus() == 0) {
                    SpHelperUtil.getInstance(mContext).put("device_active", true);
                }
                break;
            case "/sdk/config":
                // Any config success resets the persisted failure count, so the three-failure
                // fallback starts counting again from zero.
                SpHelperUtil.getInstance(mContext).put("config_err_count", 0);
                if (body instanceof ConfigBean) {
                    ConfigBean bean = (ConfigBean) body;
                    String updateUrl;
                    ConfigBean.Config config;
                    if (bean != null && bean.getConfig() != null) {
                        config = bean.getConfig();
                        loginSwift = config.getLogin_swift();
                        // An empty switch, or the literal text "null", falls back to "1", the
                        // built-in login.
                        if (TextUtils.isEmpty(loginSwift) || loginSwift.equals("null")) {
                            loginSwift = "1";
                        }

                        String updateContent = config.getUpdateContent();// 更新内容
                        String updateImei = config.getUpdateImei();// 特定用户更新
                        updateUrl = config.getUpdateUrl();

                        // With no update URL, init continues at once. Otherwise initConfig runs
                        // here only when the update does not apply to this device, or after the
                        // user declines an optional update.
                        if (TextUtils.isEmpty(updateUrl)) {
                            initConfig(config);
                        } else {
                            String updateSwitch = config.getUpdateSwitch();//是否强制更新
                            // Any switch value other than "0", empty included, takes the direct
                            // path with isOk false. Only "0" shows the dialog where the user can
                            // accept (isOk true) or cancel.
                            if (TextUtils.isEmpty(updateSwitch) || !updateSwitch.equals("0")) {
                                if (!updateApk(updateImei, updateUrl, updateContent, false)) {
                                    initConfig(config);
                                }
                            } else {
                                Dialog updateDialog = BaseDialogUtils.UpdateDialog(mContext, mContext.getResources()
                                                .getString(ResUtil.getStringId(mContext, "tfz_str_update_title")), updateContent,
                                        mContext.getResources().getString(ResUtil.getStringId(mContext, "tfz_str_update")), mContext.getResources().getString(ResUtil.getStringId(mContext, "tfz_str_update_cancel")),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (!updateApk(updateImei, updateUrl, updateContent, true)) {
                                                    initConfig(config);
                                                }
                                            }
                                        },
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                initConfig(config);
                                            }
                                        });
                                updateDialog.show();


                            }
                        }

                    } else {
                        // A response without a config leaves the switch at "-1", so the next
                        // sdkLogin fetches the config again.
                        loginSwift = "-1";
                    }

                } else {
                    return;
                }
                break;
            case "/game/combine_sdk/pay":
                // Marks the order flow as finished (4), which ends the state 3 that sdkPay set;
                // onFailed does the same.
                TfzPlatform.GETORDER_STATU = 4;
                // The order request was sent with a null response class, so the body arrives here
                // as a raw JSON string and is parsed in this branch.
                AggregationOrderBean aggregationOrderBean = GsonUtil.getInstance().toModel((String) body, AggregationOrderBean.class);
                if (aggregationOrderBean != null) {
                    // Status 0 and status -99 are both treated as an order that was created. The
                    // order id is stored on the params and persisted trimmed, and the result
                    // socket is started before the channel payment is launched.
                    if (aggregationOrderBean.getStatus() == 0 || aggregationOrderBean.getStatus() == -99) {
                        payParams.setOrderID(aggregationOrderBean.getOrder_id());
                        TfzSDK.getInstance().onGetOrderResult((String) body);

                        SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication()).put("order_id", aggregationOrderBean.getOrder_id().trim());

                        PayResultWebSocketService.start(TfzSDK.getInstance().getContext());
                        ThreeFiveZeroPay.getInstance().pay(payParams);
                    } else {
                        if (!TextUtils.isEmpty(aggregationOrderBean.getMsg())) {
                            ToastHelper.showToast(mContext, aggregationOrderBean.getMsg());
                        }
                    }
                }
                break;
            case "/sdk/yapsw":
                // A non-zero status does nothing. Otherwise isBool chooses between the built-in
                // pay screen and placing an order directly with the channel; that order reply is
                // handled by the "/game/combine_sdk/pay" branch above.
                CommonBean paySwitchBean = (CommonBean) body;
                if (paySwitchBean != null && paySwitchBean.getStatus() == 0) {
                    //  弹出弹框,充值界面
                    if (paySwitchBean.isBool()) {
                        TfzSDKUIActions.getInstance().pay(payParams);
                    } else {
                        HttpUtils.getInstance().post(ApiConfig.baseUrl,
                                ReqMsgUtil.getInstance().getOrder(SpHelperUtil.getInstance(mContext).get("last_username", ""), payParams.getPrice() + "", payParams.getExtension(), payParams.getServerId(), payParams.getRoleName(), payParams.getProductName()),
                                this,
                                null);
                    }
                }
                break;
        }
        dismissLoading();
    }

    /**
     * Persists the config fields for other parts of the SDK, then decides how init finishes and
     * runs any login that was queued.
     */
    private void initConfig(ConfigBean.Config config) {

        spHelperUtil = SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication());
        spHelperUtil.put("login_swift", loginSwift);
        spHelperUtil.put("buoy", config.getBuoy());
        spHelperUtil.put("gm_url", config.getGm_url());
        spHelperUtil.put("gm_qq", config.getGm_qq());
        spHelperUtil.put("gm_phone", config.getGm_phone());
        spHelperUtil.put("game_url", config.getGame_url());
        spHelperUtil.put("native", config.getNative());
        spHelperUtil.put("adult_verify", config.getAdult_verify());
        spHelperUtil.put("bind_cellphone", config.getBind_cellphone());
        spHelperUtil.put("notice", config.getNotice());
        spHelperUtil.put("download_url", config.getDownloadUrl());
        spHelperUtil.put("register_method", config.getRegisterMethod());
        spHelperUtil.put("channel_callback", config.getChannelCallback());
        spHelperUtil.put("wechat_mp_img", config.getWechatMpImg());
        spHelperUtil.put("wechat_mp", config.getWechatMp());

        // A backup URL replaces the base URL, with "/" appended, for every request sent after this
        // point.
        ApiConfig.baseUrl = TextUtils.isEmpty(config.getBackup_app_url()) ? ApiConfig.baseUrl : config.getBackup_app_url() + "/";

        // With no current channel the built-in login is forced, even when the server sent "0".
        if (TextUtils.isEmpty(TfzSDK.getInstance().getCurrChannel())) {
            loginSwift = "1";
        }

        // For "1", onResult(1) reaches the listener's case 1 and the game gets onInitResult(1)
        // straight away. For any other value, the channel SDK runs its own init instead.
        if (loginSwift.equals("1")) {
            TfzSDK.getInstance().onResult(1, "init success");
        } else {
            TfzSDK.getInstance().init(mContext);
        }

        // The queued login runs only now, once loginSwift has its final value, so it takes the
        // right branch.
        if (autoLogin) {
            sdkLogin(mContext);
            autoLogin = false;
        }

        TfzSDK.getInstance().setIsplatfrom(loginSwift);

        AnalyticsManager.init(TfzSDK.getInstance().getApplication());
    }

    @Override
    public <T> void onFailed(String url, T body) {
        switch (url) {
            case "/login":
                if (TextUtils.isEmpty((String) body)) {
                } else {
                    ToastHelper.showToast(mContext, (String) body);
                }
                // After a failed login the user is sent back to the login screen.
                TfzSDKUIActions.getInstance().login();
                break;
            case "/sdk/config":
                loginSwift = "-1";
                // Worked example: failures 1 and 2 only show a toast. On failure 3 the count
                // resets to 0, the base URL switches back to the default, and the config is
                // requested again.
                ++errCount;
                SpHelperUtil.getInstance(mContext).put("config_err_count", errCount);
                if (errCount > 2) {
                    errCount = 0;
                    SpHelperUtil.getInstance(mContext).put("config_err_count", 0);
                    ApiConfig.baseUrl = ApiConfig.defaultBaseUrl;
                    getConfigApi();
                } else {
                    ToastHelper.showToast(mContext, (String) body);
                }

                break;
            case "/game/combine_sdk/pay":
                TfzPlatform.GETORDER_STATU = 4;
                if (TextUtils.isEmpty((String) body)) {
                } else {
                    ToastHelper.showToast(mContext, (String) body);
                }
                break;

        }
        dismissLoading();
    }

    /**
     * "0" hands login to the channel SDK. "1" either logs in silently with the saved credentials,
     * when next_auto_login is set, or opens the login screen. "-1" queues the login and fetches
     * the config again. Any other value does nothing.
     */
    public void sdkLogin(final Activity activity) {
        switch (loginSwift) {
            case "0":
                ThreeFiveZeroUser.getInstance().login();
                break;
            case "1":
                if (spHelperUtil.get("next_auto_login", false)) {
                    showLoading("tfz_str_logging_in");
                    HttpUtils.getInstance().post(ApiConfig.baseUrl,
                            ReqMsgUtil.getInstance().login(spHelperUtil.get("last_username", ""), spHelperUtil.getPassword("last_password")),
                            this,
                            LoginBean.class);
                } else {
                    TfzSDKUIActions.getInstance().login();
                }
                break;
            case "-1":
                autoLogin = true;
                getConfigApi();
                break;

        }
    }

    /**
     * The built-in mode opens its pay screen directly. The channel mode first asks the server
     * through "/sdk/yapsw" how to pay, and the answer is handled in onSuccess.
     */
    public void sdkPay(final Activity activity, final TfzPayParams params) {
        this.payParams = params;
        if (loginSwift.equals("1")) {
            TfzSDKUIActions.getInstance().pay(params);
        } else {
            // A quick repeat tap is refused with the "do not repeat" toast, and no request is
            // sent.
            if (DensityUtils.isFastDoubleClick()) {
                ToastHelper.showToast(activity, activity.getString(ResUtil.getStringId(activity, "tfz_str_ordering_please_do_not_repeat")));
                return;
            }

            // While the order state is 3 and payErrCount is non-zero, the call is refused. The
            // counter goes back to 0 once it passes 2.
            if (TfzPlatform.GETORDER_STATU == 3 && payErrCount != 0) {
                ++payErrCount;
                if (payErrCount > 2) {
                    payErrCount = 0;
                }
                ToastHelper.showToast(activity, activity.getString(ResUtil.getStringId(activity, "tfz_str_ordering_please_do_not_repeat")));
                return;
            }
            HttpUtils.getInstance().post(ApiConfig.baseUrl,
                    ReqMsgUtil.getInstance().paySwitch(params.getPrice(), params.getServerId()),
                    this,
                    CommonBean.class);
            // The state is set after the request is posted. The order branch of onSuccess or
            // onFailed then sets it to 4.
            TfzPlatform.GETORDER_STATU = 3;
        }

    }

    /**
     * Sends the app version along with the cached pay total and pay count (both "0" by default);
     * saveLoginData raises those cached values after each login.
     */
    public void getConfigApi() {
        HttpUtils.getInstance().post(ApiConfig.baseUrl,
                ReqMsgUtil.getInstance().config(AppPackageInfo.getInstance().getVersionName(), SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication()).get("pay_amount", "0"), SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication()).get("pay_times", "0")),
                this,
                ConfigBean.class);
    }

    /**
     * Does nothing when userBean is null. Otherwise it stores the session in preferences, marks
     * the SDK as logged in, and hands a token to the listener when one is given.
     */
    public void saveLoginData(LoginBean.UserBean userBean, LoginResultLinstener resultLinstener) {

        if (userBean != null) {
            // Example: with bind_cellphone "1", an empty phone and bind_phone "0", binding is
            // required. With adult_verify "1" and no id card, real-name checking is required.
            boolean mustBindPhone = SpHelperUtil.getInstance(mContext).get("bind_cellphone", "").equals("1") &&
                    TextUtils.isEmpty(userBean.getPhone()) && !userBean.getBind_phone().equals("1");
            boolean mustRealName = SpHelperUtil.getInstance(mContext).get("adult_verify", "").equals("1") &&
                    TextUtils.isEmpty(userBean.getId_card());
            SpHelperUtil.getInstance(mContext).put("token", userBean.getToken());
            SpHelperUtil.getInstance(mContext).put("uid", userBean.getUid());
            SpHelperUtil.getInstance(mContext).put("bind_phone", userBean.getPhone());
            SpHelperUtil.getInstance(mContext).put("id_card", userBean.getId_card());
            // Only whether an openid exists is stored, as a boolean, not the openid itself.
            SpHelperUtil.getInstance(mContext).put("openid", !TextUtils.isEmpty(userBean.getOpenid()));
            SpHelperUtil.getInstance(mContext).put("name", userBean.getName());
            SpHelperUtil.getInstance(mContext).put("username", userBean.getUsername());
            SpHelperUtil.getInstance(mContext).put("is_bind_phone", !TextUtils.isEmpty(userBean.getPhone()) && userBean.getBind_phone().equals("1"));
            SpHelperUtil.getInstance(mContext).put("session_id", userBean.getSessionId());

            try {
                // The cached totals only ever go up: a stored "50" is kept over a user value of
                // 30. A value that cannot be parsed is caught, and the rest of the login still
                // goes ahead.
                if (Float.valueOf(userBean.getPayAmount()) > Float.valueOf(SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication()).get("pay_amount", "0"))) {
                    spHelperUtil.put("pay_amount", userBean.getPayAmount() + "");
                }
                if (Float.valueOf(userBean.getPayTimes()) > Float.valueOf(SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication()).get("pay_times", "0"))) {
                    spHelperUtil.put("pay_times", userBean.getPayTimes() + "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            /******************************************** 发起登录回调 **********************************************************************/
            TfzSDK.getInstance().setLogin(true);
            TfzSDK.getInstance().setSdkUserID(userBean.getUid());
            AnalyticsManager.setUserId(userBean.getUid());
            if (resultLinstener != null) {
                TfzToken token = new TfzToken();
                token.setSuc(true);

                token.setToken(userBean.getToken());
                token.setUserID(userBean.getUid());
                token.setTimestamp(userBean.getTimestamp());
                resultLinstener.onLoginSuccess(mustRealName, mustBindPhone, token);
            }
        }
    }

    /**
     * Nothing happens when the activity has gone or is finishing.
     */
    private void LoginResult(Object body) {
        if (mContext != null && !mContext.isFinishing()) {
            LoginBean loginBean = (LoginBean) body;
            if (loginBean != null) {
                if (loginBean.getStatus() == 0) {
                    LoginBean.UserBean userBean = loginBean.getUser();
                    // The timestamp and session id come from the outer response and are copied
                    // onto the user before it is saved.
                    userBean.setTimestamp(loginBean.getTimestamp());
                    userBean.setSession_id(loginBean.getSession_id());
                    saveLoginData(userBean, new LoginResultLinstener() {
                        @Override
                        public void onLoginSuccess(boolean mustRealName, boolean mustBindPhone, TfzToken token) {
                            // The game's login callback comes first, then any real-name or
                            // phone-binding popups, then the floating view.
                            if (TfzSDK.getInstance().getContext() != null) {
                                mSDKCallBack.onLoginResult(token);
                                if (mustRealName) {
                                    new TfzRealNamePop(TfzSDK.getInstance().getContext()).showPopupWindow();
                                }
                                if (mustBindPhone) {
                                    new TfzBindPhonePop(TfzSDK.getInstance().getContext()).showPopupWindow();
                                }
                                TfzSDKUIActions.getInstance().showFloatView();
                            }
                        }
                    });
                } else {
                    TfzSDKUIActions.getInstance().login();
                    ToastHelper.showToast(mContext, loginBean.getMsg());
                    // Clearing the auto-login flag makes the next sdkLogin open the login screen
                    // instead of retrying the same saved credentials.
                    SpHelperUtil.getInstance(TfzSDK.getInstance().getContext()).put("next_auto_login", false);
                }
            }
        }
    }

    /**
     * Takes the name of a string resource, not the text itself. The dialog is always built, but it
     * is shown only while the activity is alive.
     */
    public void showLoading(String msg) {
        dialog = BaseDialogUtils.LoadingDialog(mContext, mContext.getResources().getString(ResUtil.getStringId(mContext, msg)));
        if (mContext != null && !mContext.isFinishing()) {
            dialog.show();
        }
    }

    public void dismissLoading() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    // 本机在特定用户名单内（名单为空即所有用户）时更新，返回是否更新
    public boolean updateApk(String updateImei, String url, String content, boolean isOk) {
        // The device list is "|" separated: for "a|b" the update runs when this device's IMEI is a
        // or b. A single entry must match exactly, and any exception results in false.
        if (TextUtils.isEmpty(updateImei)) {
            UpdateUtil.updateApk(mContext, url, content, isOk);
            return true;
        } else {
            try {
                if (updateImei.contains("|")) {
                    String[] strings = updateImei.split("\\|");
                    if (strings.length > 0 && Arrays.asList(strings).contains(DeviceHelper.getInstance().getImei())) {
                        UpdateUtil.updateApk(mContext, url, content, isOk);
                        return true;
                    }
                } else if (updateImei.equals(DeviceHelper.getInstance().getImei())) {
                    UpdateUtil.updateApk(mContext, url, content, isOk);
                    return true;
                }
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    public void submitExtendData(Activity activity, TfzUserExtraData data) {
        // In channel mode the data is always forwarded to the channel SDK, in addition to the
        // server report below.
        if (loginSwift.equals("0")) {
            ThreeFiveZeroUser.getInstance().submitExtraData(data);
        }

        // Types 1, 4 and 5 are not reported to the server. Type 2 is sent with level "0", and
        // every other type sends its role level.
        switch (data.getDataType()) {
            case 1:
            case 4:
            case 5:
                break;
            default:

                String uId;
                uId = SpHelperUtil.getInstance(activity).get("last_username", "");

                String level;
                if (data.getDataType() == 2) {
                    level = "0";
                } else {
                    level = data.getRoleLevel();
                }

                String requestBody = ReqMsgUtil.getInstance().sumitData(
                        uId,
                        data.getRoleName(),
                        level,
                        !TextUtils.isEmpty(data.getSid()) ? data.getSid() : data.getServerID());

                HttpUtils.getInstance().post(ApiConfig.baseUrl, requestBody, this, CommonBean.class);

                break;
        }
    }

    /**
     * Each lifecycle method from here on passes straight through to the TfzSDK method of the same
     * name.
     */
    public void onStart() {
        TfzSDK.getInstance().onStart();
    }

    public void onPause() {
        TfzSDK.getInstance().onPause();
    }

    public void onResume() {
        TfzSDK.getInstance().onResume();
    }

    public void attachBaseContext(Context base) {
        TfzSDK.getInstance().attachBaseContext(base);
    }

    public void onNewIntent(Intent intent) {
        TfzSDK.getInstance().onNewIntent(intent);
    }

    public void onStop() {
        TfzSDK.getInstance().onStop();
    }

    public void onDestroy() {
        TfzSDK.getInstance().onDestroy();
    }

    public void onRestart() {
        TfzSDK.getInstance().onRestart();
    }

    public void onConfigurationChanged(Configuration configuration) {
        TfzSDK.getInstance().onConfigurationChanged(configuration);
    }

    public void onSaveInstanceState(Bundle outState) {
        TfzSDK.getInstance().onSaveInstanceState(outState);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        TfzSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        TfzSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onCreate(Bundle bundle) {
        TfzSDK.getInstance().onCreate(bundle);
    }

    /**
     * Channel mode logs out through the channel SDK. Any other mode, "-1" included, uses the
     * built-in logout.
     */
    public void sdkLogout(Activity activity) {
        if (loginSwift.equals("0")) {
            ThreeFiveZeroUser.getInstance().logout();
        } else {
            TfzSDKUIActions.getInstance().logout();
        }
    }

    public void sdkExit(final Activity activity) {
        // When the channel supports exit, its exit runs on the UI thread. Otherwise the built-in
        // dialog is shown, and confirming it calls onExitResult(true), which tells the game and
        // finishes every activity.
        if (isSupportExit()) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ThreeFiveZeroUser.getInstance().exit();
                }
            });

        } else {
            TfzExitDialogFragment.newInstance().setExitListener(new TfzExitDialogFragment.ExitListener() {
                @Override
                public void exitSuccess() {
                    TfzSDK.getInstance().onExitResult(true);
                }
            }).show(activity.getFragmentManager(), "");
        }
    }

    /**
     * Only channel mode can report exit support; the built-in and unloaded modes always return
     * false.
     */
    private boolean isSupportExit() {
        boolean result = false;
        if (loginSwift.equals("0")) {
            result = ThreeFiveZeroUser.getInstance().isSupport("exit");
        }
        return result;
    }

    /**
     * The splash methods pass straight through to TfzSDK.
     */
    public void splashOnCreate(Activity activity) {
        TfzSDK.getInstance().splashOnCreate(activity);
    }

    public void onSplashNewIntent(Intent intent) {
        TfzSDK.getInstance().onSplashNewIntent(intent);
    }

    public void splashOnResume(Activity activity) {
        TfzSDK.getInstance().splashOnResume(activity);
    }
}
