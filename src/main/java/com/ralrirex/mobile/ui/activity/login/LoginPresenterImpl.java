/*
 * Runs the login screen's logic: it reads saved login state, picks which login mode the view
 * shows, checks the user's input, and sends phone, account, fast-register and login-history
 * requests through HttpUtils. Every reply comes back through onSuccess or onFailed, which branch
 * on the request path. A successful login is stored locally and handed to TfzConnectSDK, and the
 * token it returns is kept for callBackLoginResult. The fields shared across calls (httpUtils,
 * context, accountApi) are set only in refresh, so refresh must run before getCode, login2 or the
 * history calls.
 */
package com.ralrirex.mobile.ui.activity.login;

import android.content.Context;
import android.text.TextUtils;

import com.ralrirex.game.sdk.LoginResultLinstener;
import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.game.sdk.connect.TfzConnectSDK;
import com.ralrirex.game.sdk.verify.TfzToken;
import com.ralrirex.mobile.config.ApiConfig;
import com.ralrirex.mobile.http.HttpUtils;
import com.ralrirex.mobile.http.IHttpCallBack;
import com.ralrirex.mobile.http.ReqMsgUtil;
import com.ralrirex.mobile.http.request.HttpRequest;
import com.ralrirex.mobile.http.response.HttpResponse;
import com.ralrirex.mobile.http.task.RequestTask;
import com.ralrirex.mobile.model.BaseBean;
import com.ralrirex.mobile.model.CommonBean;
import com.ralrirex.mobile.model.HistoryAccountBean;
import com.ralrirex.mobile.model.LoginBean;
import com.ralrirex.mobile.sysinfo.AppPackageInfo;
import com.ralrirex.mobile.sysinfo.DeviceHelper;
import com.ralrirex.mobile.analytics.AnalyticsManager;
import com.ralrirex.mobile.utils.AESUtil;
import com.ralrirex.mobile.utils.LogUtil;
import com.ralrirex.mobile.utils.NetUtils;
import com.ralrirex.mobile.utils.ResUtil;
import com.ralrirex.mobile.utils.RandomUtil;
import com.ralrirex.mobile.utils.ToastHelper;
import com.ralrirex.mobile.utils.json.GsonUtil;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class LoginPresenterImpl implements IHttpCallBack, LoginContract.Presenter {
    private LoginContract.View view;
    /**
     * Current mode (PHONE, ACCOUT or FAST_REGISTER); login2 picks its checks and request from it,
     * and loginSwitch changes it.
     */
    private int loginMode = PHONE;
    private HttpUtils httpUtils;
    /**
     * Credentials of the latest submitted login; saveLoginResult writes these to history, so they
     * must stay unchanged until the reply arrives.
     */
    private String username, password;
    private Context context;
    /**
     * Credentials saved by the last successful login and loaded in refresh; showing the account
     * mode pre-fills these when both are present.
     */
    private String lastUsername, lastPassword;
    private HttpRequest accountApi;
    private TfzToken token;
    /**
     * Set when refresh asks for server history on its own; the "/sdk/imei" reply then fills in the
     * first item instead of opening the history list.
     */
    private boolean pendingHistoryLogin;
    /**
     * Result of view.screenshot() for the current fast registration; the background task reads it
     * after registration succeeds.
     */
    private boolean closeViewAfterLogin;

    public LoginPresenterImpl(LoginContract.View view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void refresh() {
        // Fills the shared fields first; the methods below would hit null httpUtils or context if
        // refresh had not run.
        httpUtils = HttpUtils.getInstance();
        context = TfzSDK.getInstance().getApplication();
        accountApi = new HttpRequest();
        String registerMethod = SpHelperUtil.getInstance(context).get("register_method", "");
        boolean registerMethodIsFirst = SpHelperUtil.getInstance(context).get("register_method_isfirst", false);
        lastUsername = SpHelperUtil.getInstance(context).get("last_username", "");
        lastPassword = encryptPassword(SpHelperUtil.getInstance(context).getPassword("last_password"));
        view.showTitle(AppPackageInfo.getInstance().getAppName());
        String currChannel = TfzSDK.getInstance().getCurrChannel();
        // Saved credentials from an earlier login switch the view to account mode, though the
        // later branches may switch it again.
        if (!TextUtils.isEmpty(lastUsername) && !TextUtils.isEmpty(lastPassword)) {
            view.showLoginSwitch(ACCOUT);
        }
        if (TextUtils.isEmpty(currChannel)) {
            // With no channel and this flag on, only account login is offered; with no saved
            // credentials, history is fetched so the first account can be filled in.
            if (TfzSDK.getInstance().getSDKParams().getBoolean("TFZ_NO_REGISTER")) {
                view.showLoginSwitch(ACCOUT);
                view.setLoginSwitchLimit(true);
                if (TextUtils.isEmpty(lastUsername) || TextUtils.isEmpty(lastPassword)) {
                    pendingHistoryLogin = true;
                    httpUtils.post(ApiConfig.SERVER_URL, ReqMsgUtil.getInstance().getLoginHistory(), this, HistoryAccountBean.class);
                }
            } else {
                // The flag is stored right after use, so the server's register method picks the
                // mode only on the first refresh per install.
                if (!registerMethodIsFirst) {
                    showLoginMode(registerMethod);
                    SpHelperUtil.getInstance(context).put("register_method_isfirst", true);
                }
            }
        } else {
            // With a channel set, account mode is forced once: the stored flag stops later
            // refreshes from repeating it.
            boolean thirdRegisterSwitch = SpHelperUtil.getInstance(context).get("third_login_switch", false);
            if (!thirdRegisterSwitch) {
                view.setLoginSwitchLimit(false);
                SpHelperUtil.getInstance(context).put("third_login_switch", true);
                view.showLoginSwitch(ACCOUT);
            }
        }
    }

    private void showLoginMode(String registerMethod) {
        // Any value other than "phone" or "account", including the empty default from refresh,
        // falls through to fast registration.
        switch (registerMethod) {
            case "phone":
                view.showLoginSwitch(PHONE);
                break;
            case "account":
                view.showLoginSwitch(ACCOUT);
                break;
            default:
                view.showLoginSwitch(FAST_REGISTER);
                break;
        }
    }

    @Override
    public void getCode(String phone) {
        // An empty number only shows a hint; no request is sent.
        if (TextUtils.isEmpty(phone)) {
            view.showPhoneEmpty();
        } else {
            httpUtils.post(ApiConfig.SERVER_URL, ReqMsgUtil.getInstance().getPhoneCode(phone), this, CommonBean.class);
        }
    }

    // The device id or a long numeric value stored as password is kept encrypted
    private String encryptPassword(String pass) {
        // Null or empty input gives "", and any other value that is neither the device id nor at
        // least 14 digits is returned as is. For example, "12345678901234" (14 digits) is
        // encrypted, but "1234567890123" (13 digits) is not.
        if (TextUtils.isEmpty(pass)) {
            pass = "";
        } else {

            String imei = DeviceHelper.getInstance().getImei();
            if (!TextUtils.isEmpty(imei) && imei.equals(pass)) {
                pass = AESUtil.encrypt(pass, "");
            } else if (Pattern.compile("[0-9]{14,}").matcher(pass).matches()) {
                pass = AESUtil.encrypt(pass, "");
            }
        }
        return pass;
    }

    @Override
    public void login2(String account, String password) {
        // No network means a toast and an early return, before the mode checks and before
        // showLoading.
        if (!NetUtils.isNetWorkAvailable(context)) {
            ToastHelper.showToast(context, context.getString(ResUtil.getStringId(context, "tfz_str_the_network_is_not_available")));
            return;
        }
        switch (loginMode) {
            case PHONE:
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                    ToastHelper.showToast(context, context.getString(ResUtil.getStringId(context, "tfz_str_login_phone_null")));
                    return;
                }
                if (!view.agreementIsChecked()) {
                    view.showToast(context.getString(ResUtil.getStringId(context, "tfz_str_register_agreement_tips")));
                    return;
                }
                // The button stays disabled until onSuccess or onFailed turns it back on.
                view.setLoginEnabled(false);
                this.username = account;
                // The entered value goes into the request, but the device id is what gets kept as
                // the password, so history and last_password store the device id for phone logins.
                this.password = DeviceHelper.getInstance().getImei();
                httpUtils.post(ApiConfig.SERVER_URL, ReqMsgUtil.getInstance().cellphone(account, password, "", "", "", account), this, LoginBean.class);
                break;
            case ACCOUT:
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                    ToastHelper.showToast(context, context.getString(ResUtil.getStringId(context, "tfz_str_login_content_null")));
                    return;
                }
                view.setLoginEnabled(false);
                this.username = account;
                this.password = password;
                httpUtils.post(ApiConfig.SERVER_URL, ReqMsgUtil.getInstance().login(account, password), this, LoginBean.class);
                break;
            case FAST_REGISTER:
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                    ToastHelper.showToast(context, context.getString(ResUtil.getStringId(context, "tfz_str_login_content_null")));
                    return;
                }
                if (!view.agreementIsChecked()) {
                    view.showToast(context.getString(ResUtil.getStringId(context, "tfz_str_register_agreement_tips")));
                    return;
                }
                view.setLoginEnabled(false);
                this.username = account;
                this.password = password;
                // Read before the task runs, so the background code sees this value when
                // registration succeeds.
                closeViewAfterLogin = view.screenshot();
                view.showLoading();
                // Register the account first, then log in with it on success
                httpUtils.post(new RequestTask() {
                    @Override
                    public HttpResponse execute(String url) {
                        // Registration and login run one after the other inside a single task, so
                        // the callbacks get one response. A non-200 status or an unparsable body
                        // is treated as status -1.
                        HttpResponse response = accountApi.register(account, password);
                        BaseBean baseBean;
                        if (response.getStatusCode() == 200) {
                            try {
                                baseBean = GsonUtil.getInstance().toModel(response.getBody(), BaseBean.class);
                            } catch (Exception e) {
                                baseBean = new BaseBean();
                                baseBean.setStatus(-1);
                            }
                        } else {
                            baseBean = new BaseBean();
                            baseBean.setStatus(-1);
                        }
                        // Only status 0 goes on to login. In every other case the registration
                        // response itself is returned, in place of a login response.
                        if (baseBean != null && baseBean.getStatus() == 0) {
                            AnalyticsManager.setRegister("mobile", true);
                            SpHelperUtil.getInstance(context).put("username", account);
                            if (closeViewAfterLogin)
                                view.showScreenShotSucc();

                            response = accountApi.login(account, password);
                        }

                        return response;
                    }
                }, this, LoginBean.class);
                break;
        }
        // Reached only when a mode branch ran its request; every validation failure returns
        // earlier.
        view.showLoading();
    }

    @Override
    public void loginSwitch(int loginSwitch) {
        loginMode = loginSwitch;
        view.selectRegisterMethod(loginSwitch);
        // Switching to account mode fills in the saved account; switching to fast register makes
        // new guest names each time.
        if (loginSwitch == ACCOUT) {
            if (!TextUtils.isEmpty(lastUsername) && !TextUtils.isEmpty(lastPassword)) {
                view.showLastAccount(lastUsername, lastPassword);
            }
        } else if (loginSwitch == FAST_REGISTER) {
            refreshAccount();
        }
    }


    @Override
    public void forgetPassword() {
        view.showForgetPop();
    }

    @Override
    public void getHistory2() {
        view.showPopLoading();
        httpUtils.post(ApiConfig.SERVER_URL, ReqMsgUtil.getInstance().getLoginHistory(), this, HistoryAccountBean.class);
    }

    @Override
    public void getHistoryAccount(Object item) {
        final HistoryAccountBean.ItemsBean itemsBean = (HistoryAccountBean.ItemsBean) item;
        if (itemsBean != null) {
            String username = TextUtils.isEmpty(itemsBean.getUsername()) ? "" : itemsBean.getUsername();
            // Falls back to this device's id when the history item has no device id.
            String imei = TextUtils.isEmpty(itemsBean.getImei()) ? DeviceHelper.getInstance().getImei() : itemsBean.getImei();
            HashMap<String, String> history = SpHelperUtil.getInstance(view.getContext()).getHistory();
            // A password stored locally for this username wins; otherwise one is derived from the
            // device id through encryptPassword, which encrypts it when it equals this device's
            // id.
            if (history.containsKey(username)) {
                String histPassword = history.get(username);
                if (!TextUtils.isEmpty(histPassword)) {
                    view.showHistoryAccount(username, histPassword);
                } else {
                    view.showHistoryAccount(username, encryptPassword(imei));
                }
            } else {
                String password = encryptPassword(imei);
                view.showHistoryAccount(username, password);
            }
        }
    }

    @Override
    public void callBackLoginResult() {
        // Does nothing until saveLoginResult's listener has stored a token, so it only acts after
        // a successful login.
        if (TfzConnectSDK.getmSDKCallBack() != null && token != null) {
            TfzConnectSDK.getmSDKCallBack().onLoginResult(token);
        }
    }

    @Override
    public void refreshAccount() {
        String[] accounts = generateGuestAccount();
        view.showFastRegisterAccount(accounts);
    }

    @Override
    public int getLoginSwitch() {
        return loginMode;
    }


    private String[] generateGuestAccount() {
        String[] accounts = new String[2];
        long timestamp = System.currentTimeMillis() / 1000;
        // Drops the first three digits of the Unix time in seconds. For example, 1712345678 gives
        // "2345678", so the first name looks like "ab2345678".
        String timeDigits = String.valueOf(timestamp).substring(3);
        accounts[0] = RandomUtil.randomLowerLetters(2) + timeDigits;
        // The second name is two letters and six random digits, such as "xy123456"; only the first
        // name is logged.
        accounts[1] = RandomUtil.randomLowerLetters(2) + RandomUtil.randomDigits(6);
        LogUtil.i(accounts[0]);
        return accounts;
    }

    private void saveLoginResult(final LoginBean loginBean) {
        LoginBean.UserBean user = loginBean.getUser();
        // Copies the reply's timestamp and session id onto the user object before it is passed to
        // saveLoginData.
        user.setTimestamp(loginBean.getTimestamp());
        user.setSession_id(loginBean.getSession_id());
        // History is keyed by the name the user entered, while last_username takes the name the
        // server returned; the two can differ.
        SpHelperUtil.getInstance(context).addHistory(username, password);
        SpHelperUtil.getInstance(context).put("last_username", loginBean.getUser().getUsername());
        SpHelperUtil.getInstance(context).putPassword("last_password", password);
        SpHelperUtil.getInstance(context).put("next_auto_login", true);
        // The view is told of success only from this listener, once TfzConnectSDK has handled the
        // user data, and the token is kept for callBackLoginResult.
        TfzConnectSDK.getInstance().saveLoginData(user, new LoginResultLinstener() {
            @Override
            public void onLoginSuccess(boolean mustRealName, boolean mustBindPhone, TfzToken tfzToken) {
                LoginPresenterImpl.this.token = tfzToken;
                view.showLoginSuccess(loginBean.getUser().getUsername(), mustBindPhone, mustRealName);
            }
        });
    }

    @Override
    public <T> void onSuccess(String method, T data) {
        // Runs for every reply path, so history replies also turn the login button back on.
        view.setLoginEnabled(true);
        switch (method) {
            case "/register":
                BaseBean base = (BaseBean) data;
                view.dismissLoading();
                view.showToast(base.getMsg());
                break;

            case "/login/openid/!/type/cellphone":
                // Logins and code requests share this path; the reply type tells them apart, and a
                // CommonBean with status 0 starts the code countdown.
                if (data instanceof LoginBean) {
                    handleLoginResponse(data);
                } else if (data instanceof CommonBean) {
                    CommonBean baseMessage = (CommonBean) data;
                    if (!TextUtils.isEmpty(baseMessage.getMsg())) {
                        view.showToast(baseMessage.getMsg());
                    }
                    if (baseMessage.getStatus() == 0) {
                        view.showCodeCountdown();
                    }
                }
                // 只有手机号登录成功才上报注册
                if (data instanceof LoginBean && ((LoginBean) data).getStatus() == 0) {
                    AnalyticsManager.setRegister("mobile", true);
                }
                break;
            case "/login":
                handleLoginResponse(data);
                break;
            case "/sdk/imei":
                HistoryAccountBean historyAccountBean = (HistoryAccountBean) data;
                if (historyAccountBean != null && historyAccountBean.getItems() != null && historyAccountBean.getItems().size() > 0) {
                    // An empty or missing item list falls back to the locally stored history.
                    if (pendingHistoryLogin) {
                        HistoryAccountBean.ItemsBean item = historyAccountBean.getItems().get(0);
                        // The filled-in password is always derived from this device's id, not from
                        // the item's own device id.
                        String password = encryptPassword(DeviceHelper.getInstance().getImei());
                        view.showHistoryAccount(item.getUsername(), password);
                        pendingHistoryLogin = false;
                    } else {
                        view.showHistory(historyAccountBean.getItems());
                    }
                } else {
                    showHistory();
                }
                break;
        }
    }

    private void handleLoginResponse(Object data) {
        // Any reply that is not a LoginBean shows the generic login failure text; loading is
        // dismissed in all cases.
        if (data instanceof LoginBean) {
            LoginBean loginBean = (LoginBean) data;
            if (loginBean.getStatus() == 0) {
                saveLoginResult(loginBean);
            } else {
                view.showToast(loginBean.getMsg());
            }
        } else {
            view.showToast(TfzSDK.getInstance().getApplication().getString(ResUtil.getStringId(TfzSDK.getInstance().getApplication(), "tfz_str_login_failure")));
        }
        view.dismissLoading();
    }

    private void showHistory() {
        HashMap<String, String> history = SpHelperUtil.getInstance(view.getContext()).getHistory();
        List<HistoryAccountBean.ItemsBean> items = new ArrayList<>();
        // HashMap order is not defined, so the list order can change between calls. Each item's
        // device id field holds the stored password, or this device's id when the stored password
        // is empty.
        for (String username : history.keySet()) {
            HistoryAccountBean.ItemsBean itemsBean = new HistoryAccountBean.ItemsBean();
            itemsBean.setUsername(username);
            itemsBean.setImei(TextUtils.isEmpty(history.get(username)) ? DeviceHelper.getInstance().getImei() : history.get(username));
            items.add(itemsBean);
        }
        if (items.size() > 0) {
            view.showHistory(items);
        } else {
            // An empty history shows a toast only when the view still has a context, then always
            // hides the popup.
            if (view.getContext() != null) {
                view.showToast(view.getContext().getString(ResUtil.getStringId(view.getContext(), "tfz_str_empty_data")));
            }
            view.hidePopwindow();
        }
    }

    @Override
    public <T> void onFailed(String method, T message) {
        // Clears loading and re-enables login for every failed path before the per-path handling.
        view.dismissLoading();
        view.setLoginEnabled(true);
        switch (method) {
            case "/register":
                view.showToast((String) message);
                break;
            case "/login/openid/!/type/cellphone":
                view.showToast((String) message);
                break;
            case "/login":
                view.showToast((String) message);
                view.dismissLoading();
                break;
            case "/sdk/imei":
                // A failed server history request falls back to the locally stored accounts.
                showHistory();
                break;
        }
    }
}
