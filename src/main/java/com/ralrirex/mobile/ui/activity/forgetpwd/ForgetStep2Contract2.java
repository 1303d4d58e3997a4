/*
 * Defines the view and presenter roles for the second forgot-password step: showing a stored QQ
 * value, requesting a code, and starting a countdown.
 */
package com.ralrirex.mobile.ui.activity.forgetpwd;

import android.content.Context;

import com.ralrirex.mobile.ui.activity.PresenterView;
import com.ralrirex.mobile.ui.activity.Refreshable;

public interface ForgetStep2Contract2 {
  interface View2 extends PresenterView<Presenter> {

    void showQq(String qq);

    void showToast(String msg);

    void startCountdown();

    void showLoading();

    void dismissLoading();

    Context getContext();
  }

  interface Presenter extends Refreshable {

    void requestCode(String account, String phone);
  }
}
