/*
 * Implements the same reset contract as ForgetStep3Presenter, but posts to ApiConfig.BASE_URL. A
 * code request is parsed as ForgetPasswordBean and a reset submission as CommonBean. onSuccess
 * branches on the reply's runtime type, and both paths share onFailed.
 */
package com.ralrirex.mobile.ui.activity.forgetpwd;

import android.text.TextUtils;

import com.ralrirex.mobile.config.ApiConfig;
import com.ralrirex.mobile.http.HttpUtils;
import com.ralrirex.mobile.http.IHttpCallBack;
import com.ralrirex.mobile.http.ReqMsgUtil;
import com.ralrirex.mobile.model.CommonBean;
import com.ralrirex.mobile.model.ForgetPasswordBean;

public class ResetPasswordPresenter implements IHttpCallBack, ForgetStep3Contract.Presenter {

  private ForgetStep3Contract.View view;

  public ResetPasswordPresenter(ForgetStep3Contract.View view) {
    this.view = view;
    view.setPresenter(this);
  }

  @Override
  public void start() {

  }

  @Override
  public void submit(String account, String code, String newPassword, String confirmPassword) {
    if (TextUtils.isEmpty(code)) {
      view.showCodeEmpty();
    } else if (TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(confirmPassword)) {
      view.showNewPwdNull();
    } else if (!newPassword.equals(confirmPassword)) {
      view.showPwdInconsistent();
    } else {
      view.showLoading();
      // The "2" request carries the new password and the code; parsing into CommonBean sends the
      // reply to the showSucc branch.
      HttpUtils.getInstance().post(ApiConfig.BASE_URL,
          ReqMsgUtil.getInstance().forgetPassword(account, "", "2", newPassword, code),
          this, CommonBean.class);
    }
  }

  @Override
  public void getCodeApi(String account, String phone) {
    HttpUtils.getInstance().post(ApiConfig.BASE_URL,
        ReqMsgUtil.getInstance().forgetPassword(account, "", "1", "", ""),
        this, ForgetPasswordBean.class);
  }



  /**
   * Dismisses loading before branching. This runs even for a code request that never showed it.
   */
  @Override
  public <T> void onSuccess(String url, T data) {
    view.dismissLoading();
    if (data instanceof ForgetPasswordBean) {
      ForgetPasswordBean forgetPasswordBean = (ForgetPasswordBean) data;
      if (forgetPasswordBean != null) {
        if (forgetPasswordBean.getStatus() == 0) {
          view.showCodeCountdown();
          showToast(forgetPasswordBean.getMsg());
        } else {
          // The joined text contains two spaces, so the helper always forwards it, even when both
          // parts are null.
          showToast(forgetPasswordBean.getSms_status() + "  " + forgetPasswordBean.getMsg());
        }
      }
    } else if (data instanceof CommonBean) {
      CommonBean commonBean = (CommonBean) data;
      if (commonBean != null) {
        if (commonBean.getStatus() == 0) {
          view.showSucc();
        }
        if (!TextUtils.isEmpty(commonBean.getMsg())) {
          view.showToast(commonBean.getMsg());
        }
      }
    }
  }

  /**
   * Drops null or empty messages instead of showing a blank toast.
   */
  private void showToast(String msg) {
    if (!TextUtils.isEmpty(msg)) {
      view.showToast(msg);
    }
  }

  @Override
  public <T> void onFailed(String url, T t) {
    // Assumes the failure payload is a String.
    view.showToast((String) t);
    view.dismissLoading();
  }
}
