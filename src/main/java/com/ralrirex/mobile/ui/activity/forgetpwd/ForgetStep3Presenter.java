/*
 * Handles the password-reset step. One presenter sends two kinds of posts to URLConstant.BASE_URL:
 * a code request, parsed as ForgetPasswordBean, and a reset submission, parsed as CommonBean.
 * onSuccess tells the two replies apart by their runtime type, so the result class chosen for each
 * post decides which branch runs.
 */
package com.ralrirex.mobile.ui.activity.forgetpwd;

import android.text.TextUtils;

import com.ralrirex.mobile.constant.URLConstant;
import com.ralrirex.mobile.http.HttpUtils;
import com.ralrirex.mobile.http.IHttpCallBack;
import com.ralrirex.mobile.http.ReqMsgUtil;
import com.ralrirex.mobile.model.CommonBean;
import com.ralrirex.mobile.model.ForgetPasswordBean;

public class ForgetStep3Presenter implements ForgetStep3Contract.Presenter, IHttpCallBack {

  private ForgetStep3Contract.View view;

  public ForgetStep3Presenter(ForgetStep3Contract.View view) {
    this.view = view;
    view.setPresenter(this);
  }

  /**
   * Nothing to do on start.
   */
  @Override
  public void start() {

  }

  /**
   * Shows no loading, yet onSuccess still calls dismissLoading for the reply.
   */
  @Override
  public void getCodeApi(String account, String phone) {
    HttpUtils.getInstance().post(URLConstant.BASE_URL,
        ReqMsgUtil.getInstance().forgetPassword(account, "", "1", "", ""),
        this, ForgetPasswordBean.class);
  }

  @Override
  public void submit(String account, String sms, String passwd, String repeatPasswd) {
    if (TextUtils.isEmpty(sms)) {
      view.showCodeEmpty();
    } else if (TextUtils.isEmpty(passwd) || TextUtils.isEmpty(repeatPasswd)) {
      view.showNewPwdNull();
    } else if (!passwd.equals(repeatPasswd)) {
      view.showPwdInconsistent();
    } else {
      view.showLoading();
      // Passing CommonBean.class routes the reply to the success branch that calls showSucc.
      HttpUtils.getInstance().post(URLConstant.BASE_URL,
          ReqMsgUtil.getInstance().forgetPassword(account, "", "2", passwd, sms),
          this, CommonBean.class);
    }
  }

  @Override
  public <T> void onSuccess(String url, T data) {
    view.dismissLoading();
    if (data instanceof ForgetPasswordBean) {
      ForgetPasswordBean forgetPasswordBean = (ForgetPasswordBean) data;
      if (forgetPasswordBean != null) {
        // On status 0 the countdown starts. Otherwise the sms status and the message are joined
        // with two spaces, so the text is never empty and always reaches the view.
        if (forgetPasswordBean.getStatus() == 0) {
          view.showCodeCountdown();
          showToast(forgetPasswordBean.getMsg());
        } else {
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
   * Skips null or empty messages, so an empty server message shows no toast.
   */
  private void showToast(String msg) {
    if (!TextUtils.isEmpty(msg)) {
      view.showToast(msg);
    }
  }

  @Override
  public <T> void onFailed(String url, T t) {
    view.showToast((String) t);
    view.dismissLoading();
  }
}
