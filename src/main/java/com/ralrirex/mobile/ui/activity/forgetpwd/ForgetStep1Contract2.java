/*
 * Defines the view and presenter roles for the first forgot-password step: the presenter loads a
 * captcha image and checks an account and code, and the view reports empty fields, loading,
 * messages and a phone.
 */
package com.ralrirex.mobile.ui.activity.forgetpwd;

import android.content.Context;

import com.ralrirex.mobile.http.bitmap.BitmapCallback;
import com.ralrirex.mobile.ui.activity.PresenterView;
import com.ralrirex.mobile.ui.activity.Refreshable;

public interface ForgetStep1Contract2 {
  interface View2 extends PresenterView<Presenter> {

    void showToast(String msg);

    void showPhone(String phone);

    BitmapCallback getCaptchaCallback();

    void showAccountEmpty();

    void showCodeEmpty();

    void showLoading();

    void dismissLoading();

    Context getContext();
  }

  interface Presenter extends Refreshable {

    void requestCaptcha();

    void verifyCode(String accout, String code);
  }
}
