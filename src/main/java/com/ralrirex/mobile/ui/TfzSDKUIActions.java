/*
 * Same screen routing as TfzSDKUI through TfzSDK's current activity, but payment opens via
 * PayWebViewActivity.open, the logout URL comes from ApiConfig and the user id is cleared through
 * AnalyticsManager; there is no customer-service or shake entry.
 */
package com.ralrirex.mobile.ui;

import com.ralrirex.game.sdk.TfzPayParams;
import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.config.ApiConfig;
import com.ralrirex.mobile.analytics.AnalyticsManager;
import com.ralrirex.mobile.http.HttpUtils;
import com.ralrirex.mobile.ui.floatview.FloatView;
import com.ralrirex.mobile.ui.activity.login.LoginActivity;
import com.ralrirex.mobile.ui.activity.pay.PayWebViewActivity;
import com.ralrirex.mobile.ui.activity.usercenter.UserCenterActivity;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;

/**
 * 处理sdk界面
 */
public class TfzSDKUIActions {

    private static TfzSDKUIActions instance;


    /**
     * Created on first call without locking, then reused.
     */
    public static TfzSDKUIActions getInstance() {
        if (instance == null) {
            instance = new TfzSDKUIActions();
        }
        return instance;
    }

    /**
     * 调起登录界面
     */
    public void login() {
        // Skipped silently with no activity or a finishing one.
        if (TfzSDK.getInstance().getContext() != null && !TfzSDK.getInstance().getContext().isFinishing()) {
            LoginActivity.start(TfzSDK.getInstance().getContext());
        }
    }

    /**
     * 调用支付界面
     */
    public void pay(TfzPayParams item) {
        if (TfzSDK.getInstance().getContext() != null && !TfzSDK.getInstance().getContext().isFinishing()) {
            PayWebViewActivity.open(TfzSDK.getInstance().getContext(), item);
        }
    }

    /**
     * 跳转到TfzSdk用户中心
     *
     * @param index 打开哪一页
     */
    public void jumpUserCenter(int index) {
        // No null check on the activity here; account uses page 0.
        UserCenterActivity.open(TfzSDK.getInstance().getContext(), index);
    }

    /**
     * 跳转到TfzSdk用户账号界面
     */
    public void account() {
        UserCenterActivity.open(TfzSDK.getInstance().getContext(), 0);
    }

    /**
     * 显示浮标
     */
    public void showFloatView() {
        FloatView.getInstance(TfzSDK.getInstance().getContext()).show();
    }

    /**
     * 关闭浮标
     */
    public void hideFloatView() {
        // Guards against a missing activity, unlike showFloatView.
        if (TfzSDK.getInstance().getContext() != null) {
            FloatView.getInstance(TfzSDK.getInstance().getContext()).hide();
        }
    }

    /**
     * 退出
     */
    public void logout() {

        // Without an activity, logout sends nothing and clears nothing.
        if (TfzSDK.getInstance().getContext() == null)
            return;

        String url = ApiConfig.BASE_URL + "login/logout?";
        // No callbacks are passed, so the server's answer is not handled.
        HttpUtils.getInstance().post(url, "", null, null);

        AnalyticsManager.setUserId(null);

        // Turns off auto-login and empties the stored uid before TfzSDK is notified.
        SpHelperUtil.getInstance(TfzSDK.getInstance().getContext()).put("next_auto_login", false);
        SpHelperUtil.getInstance(TfzSDK.getInstance().getContext()).put("uid", "");

        TfzSDK.getInstance().onLogout();

        hideFloatView();
    }

}
