package com.ralrirex.mobile.ui.activity.login;

import android.content.Context;

import com.ralrirex.mobile.model.HistoryAccountBean;
import com.ralrirex.mobile.ui.activity.BasePresenter;
import com.ralrirex.mobile.ui.activity.BaseView;

import java.util.List;

public interface LoginContract {

  interface View extends BaseView<Presenter> {

    void showForgetPop();

    void showScreenShotSucc();

    void showTitle(String content);

    void setLoginSwitchLimit(boolean showImitateLogin);

    void showCodeCountdown();

    void selectRegisterMethod(int method);

    void showHistoryAccount(String account, String passwd);

    void showLastAccount(String account, String passwd);

    void showToast(String msg);

    void showFastRegisterAccount(String[] account);

    void showHistory(List<HistoryAccountBean.ItemsBean> items);

    void showPhoneEmpty();

    void showLoading();

    void dismissLoading();

    boolean agreementIsChecked();

    void setLoginEnabled(boolean enable);

    void showPopLoading();

    void showLoginSuccess(String sKey, boolean isLogon, boolean isFcmLogon);

    void showLoginSwitch(int loginType);

    void hidePopwindow();

    boolean screenshot();

    Context getContext();
  }

  interface Presenter extends BasePresenter {

    int PHONE = 1;
    int ACCOUT = 2;
    int FAST_REGISTER = 3;

    void getHistoryAccount(Object obj);

    void getHistory();

    void forgetPassword();

    void refreshAccount();

    void callBackLoginResult();

    void getCode(String phone);

    void login(String phone, String password);

    int getLoginSwitch();

    void loginSwitch(int loginType);
  }
}
