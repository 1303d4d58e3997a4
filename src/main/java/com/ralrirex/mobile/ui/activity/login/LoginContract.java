/*
 * Defines the login screen's view and presenter roles. The view renders accounts, history,
 * countdowns, loading and registration options, and reports agreement and screenshot state. The
 * presenter handles login, codes, history, mode switching and the SDK result callback. The
 * presenter's int constants give named values both sides can use.
 */
package com.ralrirex.mobile.ui.activity.login;

import android.content.Context;

import com.ralrirex.mobile.model.HistoryAccountBean;
import com.ralrirex.mobile.ui.activity.PresenterView;
import com.ralrirex.mobile.ui.activity.Refreshable;

import java.util.List;

public interface LoginContract {
    interface View extends PresenterView<Presenter> {

        /** 显示最后登录信息 */
        void showLastAccount(String account, String pass);

        /** 显示手机号为空 */
        void showPhoneEmpty();

        /** 显示登录成功 */
        void showLoginSuccess(String username, boolean mustBindPhone, boolean mustRealName);

        /** 显示「验证码」倒计时 */
        void showCodeCountdown();

        /** 显示历史登录账号 */
        void showHistory(List<HistoryAccountBean.ItemsBean> historyAccounts);

        /** 显示历史登录账号密码 */
        void showHistoryAccount(String username, String password);

        /** 显示忘记密码弹框 */
        void showForgetPop();

        /** 显示历史加载 */
        void showPopLoading();

        /** 隐藏历史弹窗 */
        void hidePopwindow();

        /** 协议勾选状态 */
        boolean agreementIsChecked();

        /** 返回上下文 */
        Context getContext();

        /** 显示注册方式 */
        void selectRegisterMethod(int registerMehtod);

        /** 显示切换登陆模式 */
        void showLoginSwitch(int loginstatus);

        /** 登录按钮状态 */
        void setLoginEnabled(boolean isClickable);

        /** 截屏，返回是否成功 */
        boolean screenshot();

        /** 显示loadingdialog */
        void showLoading();

        /** 进度完成 */
        void dismissLoading();

        /** 设置标题信息 */
        void showTitle(String gameName);

        /** 设置登录方式切换限制 */
        void setLoginSwitchLimit(boolean limit);

        /** 显示提示 */
        void showToast(String msg);

        /**
         * Receives a String array for the fast-register display; its length and contents are set
         * by the presenter.
         */
        void showFastRegisterAccount(String[] randomAccount);

        //截屏成功
        void showScreenShotSucc();
    }

    interface Presenter extends Refreshable {

        /**
         * As interface fields these are implicitly public static final, so views and presenters
         * share the same three distinct values, 1 to 3.
         */
        int PHONE = 1;
        int ACCOUT = 2;
        int FAST_REGISTER = 3;

        /** 获取当前登录tab */
        int getLoginSwitch();

        /** 登录 */
        void login2(String phone, String password);

        /** 显示忘记密码 */
        void forgetPassword();

        /** 验证码 */
        void getCode(String cellPhone);

        /** 历史用户名信息 */
        void getHistory2();

        /** 刷新快速注册账号 */
        void refreshAccount();

        /** 切换登录方式 */
        void loginSwitch(int loginstatus);

        /** 选择历史账号 */
        void getHistoryAccount(Object item);

        //回调SDK接口
        void callBackLoginResult();
    }
}
