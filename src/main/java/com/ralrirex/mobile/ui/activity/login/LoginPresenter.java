/*
 * Drives the login screen: it reads saved credentials and settings, picks which login mode the
 * view shows, and sends phone, account, quick-register and history requests. Every request reports
 * back to this same object through onSuccess or onFailed, which branch on the request path and
 * update the view. refresh must run before getHistory2, getCode or login2, because it is the only
 * place that sets httpUtils, context and accountApi. A successful login is stored locally and
 * handed to TfzConnectSDK, whose listener fills authResult; callBackLoginResult can pass it on
 * only after that.
 */
package com.ralrirex.mobile.ui.activity.login;

import android.content.Context;
import android.text.TextUtils;

import com.ralrirex.game.sdk.LoginResultLinstener;
import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.game.sdk.connect.TfzConnectSDK;
import com.ralrirex.game.sdk.verify.TfzToken;
import com.ralrirex.mobile.constant.URLConstant;
import com.ralrirex.mobile.http.HttpUtils;
import com.ralrirex.mobile.http.IHttpCallBack;
import com.ralrirex.mobile.http.response.HttpResponse;
import com.ralrirex.mobile.http.ReqMsgUtil;
import com.ralrirex.mobile.http.task.RequestTask;
import com.ralrirex.mobile.http.request.HttpRequest;
import com.ralrirex.mobile.info.AppInfo;
import com.ralrirex.mobile.info.DeviceInfo;
import com.ralrirex.mobile.model.BaseBean;
import com.ralrirex.mobile.model.CommonBean;
import com.ralrirex.mobile.model.HistoryAccountBean;
import com.ralrirex.mobile.model.LoginBean;
import com.ralrirex.mobile.thirdSDK.toutiao.ToutiaoAndGDTSDKUtil;
import com.ralrirex.mobile.utils.AESUtil;
import com.ralrirex.mobile.utils.LogUtil;
import com.ralrirex.mobile.utils.NetUtils;
import com.ralrirex.mobile.utils.RandomUtil;
import com.ralrirex.mobile.utils.ResUtil;
import com.ralrirex.mobile.utils.ToastUtil;
import com.ralrirex.mobile.utils.json.GsonUtil;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Acts as both the screen's presenter and the callback for its own HTTP requests, so each response
 * arrives here tagged with its request path.
 */
public class LoginPresenter implements LoginContract.Presenter, IHttpCallBack {

    private HttpUtils httpUtils;
    private Context context;
    private LoginContract.View loginView;
    private HttpRequest accountApi;

    /**
     * Last saved password after encryptPassword, used to prefill account mode.
     */
    private String localPassword;
    private String lastUsername;
    /**
     * Set just before each login request and read by saveLoginResult, so what is saved is what was
     * sent in that request. In phone mode it holds the device IMEI, not the typed code.
     */
    private String password;
    private String username;
    /**
     * Read by login2 to choose the request; only loginSwitch changes it.
     */
    private int loginMode = PHONE;
    /** 登录结果 */
    private TfzToken authResult;
    /**
     * Taken before the quick-register request starts, so the register task can show the screenshot
     * notice once registration succeeds.
     */
    private boolean isScreenShotSucc;
    /**
     * When true, the next "/sdk/imei" result prefills its first account instead of opening the
     * history list; it is cleared after one use.
     */
    private boolean getFirstHistory;

    public LoginPresenter(LoginContract.View loginView) {
        this.loginView = loginView;
        // Registers this presenter with the view, so the view can call back into it as soon as the
        // presenter is built.
        this.loginView.setPresenter(this);
    }

    /** 处理登录结果 */
    private void handleLoginResponse(Object object) {
        if (object instanceof LoginBean) {
            LoginBean loginBean = (LoginBean) object;
            // Status 0 means success. Any other status shows the server's own message.
            if (loginBean.getStatus() == 0) {
                saveLoginResult(loginBean);
            } else {
                loginView.showToast(loginBean.getMsg());
            }
        } else {
            // Covers any response that did not parse as a LoginBean, for example a quick-register
            // failure passed on as the register response.
            loginView.showToast(TfzSDK.getInstance().getApplication().getString(ResUtil.getStringId(TfzSDK.getInstance().getApplication(), "tfz_str_login_failure")));
        }

        // 隐藏dialog
        loginView.dismissLoading();
    }

    /**
     * 根据密码和imei  AES加密密码
     */
    private String encryptPassword(String password) {
        // Returns "" for a null or empty password, so callers can test the result with
        // TextUtils.isEmpty.
        if (TextUtils.isEmpty(password)) {
            return "";
        }
        String imei = DeviceInfo.getInstance().getDeviceImei();
        if (!TextUtils.isEmpty(imei) && imei.equals(password)) {
            return AESUtil.encrypt(password, "");
        }
        // A value made only of digits, 14 or more of them, is encrypted even when it is not this
        // device's IMEI. For example, "12345678901234" is encrypted, but "1234567890123" (13
        // digits) and "abc12345678901234" are returned unchanged.
        String pattern = "[0-9]{14,}";
        Pattern imeiPattern = Pattern.compile(pattern);
        if (imeiPattern.matcher(password).matches()) {
            return AESUtil.encrypt(password, "");
        }
        return password;
    }

    /** 历史账号 */
    private void getLocalHistory() {
        // Local history maps a username to the password saved at login. An empty value is replaced
        // by the device IMEI before the item goes to the list.
        HashMap<String, String> accounts = SpHelperUtil.getInstance(loginView.getContext()).getHistory();
        List<HistoryAccountBean.ItemsBean> items = new ArrayList<>();
        for (String username : accounts.keySet()) {
            HistoryAccountBean.ItemsBean itemsBean = new HistoryAccountBean.ItemsBean();
            itemsBean.setUsername(username);
            itemsBean.setImei(TextUtils.isEmpty(accounts.get(username)) ? DeviceInfo.getInstance().getDeviceImei() : accounts.get(username));
            items.add(itemsBean);
        }

        // 展示历史列表
        if (items.size() > 0) {
            loginView.showHistory(items);
        } else {
            // The toast needs a live context, but hidePopwindow runs either way, so an empty
            // history always closes the popup.
            if (loginView.getContext() != null) {
                loginView.showToast(loginView.getContext().getString(ResUtil.getStringId(loginView.getContext(), "tfz_str_empty_data")));
            }
            loginView.hidePopwindow();
        }
    }

    @Override
    public void refresh() {
        // http请求
        httpUtils = HttpUtils.getInstance();
        context = TfzSDK.getInstance().getApplication();
        accountApi = new HttpRequest();

        String registerMehtod = SpHelperUtil.getInstance(context).get("register_method", "");
        boolean firstLogin = SpHelperUtil.getInstance(context).get("register_method_isfirst", false);
        lastUsername = SpHelperUtil.getInstance(context).get("last_username", "");
        String sPassword = SpHelperUtil.getInstance(context).getPassword("last_password");
        // A saved password equal to the IMEI or made of 14 or more digits is shown encrypted. A
        // password typed by the user comes back as typed.
        localPassword = encryptPassword(sPassword);
        // 设置标题
        loginView.showTitle(AppInfo.getInstance().getAppName());
        String currChannel = TfzSDK.getInstance().getCurrChannel();
        // 判断注册方式
        if (!TextUtils.isEmpty(lastUsername) && !TextUtils.isEmpty(localPassword)) {
            loginView.selectRegisterMethod(ACCOUT);
        }
        if (TextUtils.isEmpty(currChannel)) {
            // With no channel and TFZ_NO_REGISTER set, account mode is forced and the switch is
            // locked. If nothing is saved, the first server history account is fetched to prefill
            // the fields.
            if (TfzSDK.getInstance().getSDKParams().getBoolean("TFZ_NO_REGISTER")) {
                loginView.selectRegisterMethod(ACCOUT);
                loginView.setLoginSwitchLimit(true);
                if (TextUtils.isEmpty(lastUsername) || TextUtils.isEmpty(localPassword)) {
                    getFirstHistory = true;
                    httpUtils.post(URLConstant.BASE_URL, ReqMsgUtil.getInstance().getLoginHistory(), this, HistoryAccountBean.class);
                }
            } else {
                // The stored register_method picks the first mode only once. The flag written next
                // stops later refreshes from overriding the user's choice.
                if (!firstLogin) {
                    showLoginMode(registerMehtod);
                    SpHelperUtil.getInstance(context).put("register_method_isfirst", true);
                }
            }
        } else {
            // Runs once per install for channel builds: it unlocks mode switching and selects
            // account mode, then records that it has done so.
            boolean thirdLoginSwitch = SpHelperUtil.getInstance(context).get("third_login_switch", false);
            if (!thirdLoginSwitch) {
                loginView.setLoginSwitchLimit(false);
                SpHelperUtil.getInstance(context).put("third_login_switch", true);
                loginView.selectRegisterMethod(ACCOUT);
            }
        }
    }

    @Override
    public void refreshAccount() {
        loginView.showFastRegisterAccount(generateGuestAccount());
    }

    @Override
    public int getLoginSwitch() {
        return loginMode;
    }

    @Override
    public void loginSwitch(int postion) {
        // The mode is stored before the view updates, so a later login2 sends the request for the
        // mode now shown.
        this.loginMode = postion;
        loginView.showLoginSwitch(postion);
        switch (postion) {
            case ACCOUT:
                if (!TextUtils.isEmpty(lastUsername) && !TextUtils.isEmpty(localPassword)) {
                    loginView.showLastAccount(lastUsername, localPassword);
                }
                break;
            case PHONE:
                break;
            case FAST_REGISTER:
                // Each switch to quick register creates a new guest name and password.
                refreshAccount();
                break;
            default:
                break;
        }
    }

    /**
     * 显示登录模式
     */
    private void showLoginMode(String loginMethod) {
        // Any value other than "phone" or "account", including the "" default, selects quick
        // register.
        switch (loginMethod) {
            case "phone":
                loginView.selectRegisterMethod(PHONE);
                break;
            case "account":
                loginView.selectRegisterMethod(ACCOUT);
                break;
            default:
                loginView.selectRegisterMethod(FAST_REGISTER);
                break;
        }
    }

    /** 获取历史登录账号 */
    @Override
    public void getHistory2() {
        // The response arrives at onSuccess or onFailed under "/sdk/imei". With getFirstHistory
        // false, it opens the history list.
        loginView.showPopLoading();
        httpUtils.post(URLConstant.BASE_URL, ReqMsgUtil.getInstance().getLoginHistory(), this, HistoryAccountBean.class);
    }

    @Override
    public void getCode(String phone) {
        if (TextUtils.isEmpty(phone)) {
            loginView.showPhoneEmpty();
        } else {
            // 请求获取验证码
            httpUtils.post(URLConstant.BASE_URL, ReqMsgUtil.getInstance().getPhoneCode(phone), this, CommonBean.class);
        }
    }

    @Override
    public void login2(String account, String password) {
        // 检查网络
        if (!NetUtils.isNetWorkAvailable(context)) {
            ToastUtil.showToast(context, context.getString(ResUtil.getStringId(context, "tfz_str_the_network_is_not_available")));
            return;
        }
        switch (loginMode) {
            // 手机号登录
            case PHONE:
                if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
                    // 验证协议
                    if (!loginView.agreementIsChecked()) {
                        loginView.showToast(context.getString(ResUtil.getStringId(context, "tfz_str_register_agreement_tips")));
                        return;
                    }

                    loginView.setLoginEnabled(false);
                    // 网络请求登录
                    username = account;
                    // The typed code is sent as the request password, while the device IMEI
                    // becomes the stored password for history and auto-login.
                    this.password = DeviceInfo.getInstance().getDeviceImei();
                    httpUtils.post(URLConstant.BASE_URL, ReqMsgUtil.getInstance().cellphone(account, password, "", "", "", username), this, LoginBean.class);
                } else {
                    ToastUtil.showToast(context, context.getString(ResUtil.getStringId(context, "tfz_str_login_phone_null")));
                    return;
                }
                break;
            // 游戏账号登录
            case ACCOUT:
                if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
                    loginView.setLoginEnabled(false);
                    // 网络请求登录
                    username = account;
                    this.password = password;
                    httpUtils.post(URLConstant.BASE_URL, ReqMsgUtil.getInstance().login(account, password), this, LoginBean.class);
                } else {
                    ToastUtil.showToast(context, context.getString(ResUtil.getStringId(context, "tfz_str_login_content_null")));
                    return;
                }
                break;
            // 快速注册并登录
            case FAST_REGISTER:
                if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
                    // 验证协议
                    if (!loginView.agreementIsChecked()) {
                        loginView.showToast(context.getString(ResUtil.getStringId(context, "tfz_str_register_agreement_tips")));
                        return;
                    }
                    loginView.setLoginEnabled(false);
                    // 网络请求登录
                    username = account;
                    this.password = password;
                    isScreenShotSucc = loginView.screenshot();
                    loginView.showLoading();
                    // Registers and then logs in within one task, so the caller gets a single
                    // response parsed as LoginBean.
                    httpUtils.post(new RequestTask() {

                        @Override
                        public HttpResponse execute(String url) {
                            HttpResponse httpCallResult = accountApi.register(account, password);
                            BaseBean registerBean;
                            // A status other than 200, or a body that fails to parse, is treated
                            // as status -1. The raw register response is then returned and reaches
                            // handleLoginResponse as a failure.
                            if (httpCallResult.getStatusCode() == 200) {
                                try {
                                    registerBean = GsonUtil.getInstance().toModel(httpCallResult.getBody(), BaseBean.class);
                                } catch (Exception e) {
                                    registerBean = new BaseBean();
                                    registerBean.setStatus(-1);
                                }
                            } else {
                                registerBean = new BaseBean();
                                registerBean.setStatus(-1);
                            }
                            if (registerBean != null && registerBean.getStatus() == 0) {
                                ToutiaoAndGDTSDKUtil.setRegister("mobile", true);
                                // 自动登录
                                SpHelperUtil.getInstance(context).put("username", account);
                                if (isScreenShotSucc) {
                                    loginView.showScreenShotSucc();
                                }
                                // The login response replaces the register response, so a
                                // successful registration ends like an account login.
                                return accountApi.login(account, password);
                            }
                            return httpCallResult;
                        }
                    }, this, LoginBean.class);
                } else {
                    ToastUtil.showToast(context, context.getString(ResUtil.getStringId(context, "tfz_str_login_content_null")));
                    return;
                }
                break;
            default:
                break;
        }
        // Reached only by modes that passed validation, since every invalid input returns first.
        // The quick-register path has already called showLoading, so it is called twice there.
        loginView.showLoading();
    }


    /** 生成快速注册的账号和密码 */
    private String[] generateGuestAccount() {
        String[] guestAccount = new String[2];
        // Takes the current time in whole seconds and drops its first three digits. A 10-digit
        // value keeps its last 7, so the name is 2 random letters plus 7 digits (9 characters).
        // The password is 2 letters plus 6 random digits (8 characters).
        String time = String.valueOf(System.currentTimeMillis() / 1000L);
        guestAccount[0] = RandomUtil.randomLowerLetters(2) + time.substring(3);
        guestAccount[1] = RandomUtil.randomLowerLetters(2) + RandomUtil.randomDigits(6);
        LogUtil.i(guestAccount[0]);
        return guestAccount;
    }

    @Override
    public void getHistoryAccount(Object object) {
        // The cast throws unless the view passes a HistoryAccountBean.ItemsBean or null; null does
        // nothing.
        HistoryAccountBean.ItemsBean item = (HistoryAccountBean.ItemsBean) object;
        if (item != null) {
            String username = TextUtils.isEmpty(item.getUsername()) ? "" : item.getUsername();
            String imei = TextUtils.isEmpty(item.getImei()) ? DeviceInfo.getInstance().getDeviceImei() : item.getImei();
            HashMap<String, String> account = SpHelperUtil.getInstance(loginView.getContext()).getHistory();
            // A password saved on this device wins. Otherwise the item's imei, or the device IMEI
            // when that is empty, goes through encryptPassword and is shown as the password.
            if (account.containsKey(username)) {
                String histPassword = account.get(username);
                if (!TextUtils.isEmpty(histPassword)) {
                    loginView.showHistoryAccount(username, histPassword);
                } else {
                    loginView.showHistoryAccount(username, encryptPassword(imei));
                }
            } else {
                loginView.showHistoryAccount(username, encryptPassword(imei));
            }
        }
    }

    /**
     * 回调登录结果
     */
    @Override
    public void callBackLoginResult() {
        // Does nothing until the saveLoginData listener has set authResult, so calling it before a
        // successful login sends no result.
        if (TfzConnectSDK.getmSDKCallBack() != null && authResult != null) {
            TfzConnectSDK.getmSDKCallBack().onLoginResult(authResult);
        }
    }

    @Override
    public void forgetPassword() {
        // 弹框
        loginView.showForgetPop();
    }
    private void saveLoginResult(final LoginBean bean) {
        LoginBean.UserBean user = bean.getUser();
        // Copies the session fields onto the user so saveLoginData gets them with the user.
        user.setTimestamp(bean.getTimestamp());
        user.setSession_id(bean.getSession_id());
        // 记录历史登录账号信息
        SpHelperUtil.getInstance(context).addHistory(username, password);
        SpHelperUtil.getInstance(context).put("last_username", bean.getUser().getUsername());
        SpHelperUtil.getInstance(context).putPassword("last_password", password);
        // Sets the next_auto_login flag to true after every successful login.
        SpHelperUtil.getInstance(context).put("next_auto_login", true);
        //设置登录回调
        TfzConnectSDK.getInstance().saveLoginData(user, new LoginResultLinstener() {
            @Override
            public void onLoginSuccess(boolean mustRealName, boolean mustBindPhone, TfzToken token) {
                //展示欢迎界面
                authResult = token;
                loginView.showLoginSuccess(bean.getUser().getUsername(), mustBindPhone, mustRealName);
            }
        });
    }

    @Override
    public <T> void onSuccess(String requestUrl, T t) {
        // Re-enables the login button for every response, including history and verification-code
        // responses.
        loginView.setLoginEnabled(true);
        switch (requestUrl) {
            // 登录
            case "/login":
                handleLoginResponse(t);
                break;
            // 手机号登录
            case "/login/openid/!/type/cellphone":
                // The same path carries both login replies (LoginBean) and verification-code
                // replies (CommonBean), told apart by type.
                if (t instanceof LoginBean) {
                    handleLoginResponse(t);
                } else if (t instanceof CommonBean) {
                    CommonBean baseBean = (CommonBean) t;
                    if (!TextUtils.isEmpty(baseBean.getMsg())) {
                        loginView.showToast(baseBean.getMsg());
                    }
                    if (baseBean.getStatus() == 0) {
                        loginView.showCodeCountdown();
                    }
                }
                // 只有手机号登录成功才上报注册
                if (t instanceof LoginBean && ((LoginBean) t).getStatus() == 0) {
                    ToutiaoAndGDTSDKUtil.setRegister("mobile", true);
                }
                break;
            // 注册
            case "/register":
                BaseBean result = (BaseBean) t;
                loginView.dismissLoading();
                loginView.showToast(result.getMsg());
                break;
            // 历史用户
            case "/sdk/imei":
                HistoryAccountBean historyList = (HistoryAccountBean) t;
                // A null, missing or empty server list falls back to local history.
                if (historyList != null && historyList.getItems() != null && historyList.getItems().size() > 0) {
                    if (getFirstHistory) {
                        HistoryAccountBean.ItemsBean item = historyList.getItems().get(0);
                        // The prefilled password is always the encrypted device IMEI, whatever the
                        // server item holds.
                        String password = encryptPassword(DeviceInfo.getInstance().getDeviceImei());
                        loginView.showHistoryAccount(item.getUsername(), password);
                        getFirstHistory = false;
                    } else {
                        loginView.showHistory(historyList.getItems());
                    }
                } else {
                    getLocalHistory();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public <T> void onFailed(String requestUrl, T t) {
        // Clears the loading state and the button first, so every failure, even on an unlisted
        // path, leaves the screen usable.
        loginView.dismissLoading();
        loginView.setLoginEnabled(true);
        switch (requestUrl) {
            // 登录
            case "/login":
                // On these paths the failure payload is expected to be a String message; the cast
                // throws if it is not.
                loginView.showToast((String) t);
                loginView.dismissLoading();
                break;
            // 手机号
            case "/login/openid/!/type/cellphone":
                loginView.showToast((String) t);
                break;
            // 注册
            case "/register":
                loginView.showToast((String) t);
                break;
            // IMEI
            case "/sdk/imei":
                // A failed history request shows local history, just as an empty server list does.
                getLocalHistory();
                break;
            default:
                break;
        }
    }

}
