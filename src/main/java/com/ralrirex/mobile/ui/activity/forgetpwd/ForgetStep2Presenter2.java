/*
 * Drives the second forgot-password step. refresh fills the view from shared preferences, and
 * requestCode posts a request whose reply returns here through onSuccess or onFailed.
 */
package com.ralrirex.mobile.ui.activity.forgetpwd;

import android.text.TextUtils;

import com.ralrirex.mobile.config.ApiConfig;
import com.ralrirex.mobile.http.HttpUtils;
import com.ralrirex.mobile.http.IHttpCallBack;
import com.ralrirex.mobile.http.ReqMsgUtil;
import com.ralrirex.mobile.model.ForgetPasswordBean;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;

public class ForgetStep2Presenter2 implements IHttpCallBack, ForgetStep2Contract2.Presenter {

  private ForgetStep2Contract2.View2 view;
  private String qq;


  public ForgetStep2Presenter2(ForgetStep2Contract2.View2 view) {
    this.view = view;
    view.setPresenter(this);
  }

  /**
   * Stores the "gm_qq" preference in the field and shows it; with nothing stored, the view
   * receives "".
   */
  @Override
  public void refresh() {
    qq = SpHelperUtil.getInstance(view.getContext()).get("gm_qq", "");
    view.showQq(qq);
  }

  @Override
  public <T> void onSuccess(String url, T data) {
    view.dismissLoading();
    ForgetPasswordBean forgetPasswordBean = (ForgetPasswordBean) data;
    if (forgetPasswordBean != null) {
      // The countdown starts only on status 0, but a non-empty message is shown for any status.
      if (forgetPasswordBean.getStatus() == 0) {
        view.startCountdown();
      }
      if (!TextUtils.isEmpty(forgetPasswordBean.getMsg())) {
        view.showToast(forgetPasswordBean.getMsg());
      }
    }
  }

  @Override
  public <T> void onFailed(String url, T t) {
    view.showToast((String) t);
    view.dismissLoading();
  }


  /**
   * Sends the literal "1" as the third argument with an empty code; loading shows until a callback
   * dismisses it.
   */
  @Override
  public void requestCode(String account, String phone) {
    view.showLoading();
    HttpUtils.getInstance().post(ApiConfig.BASE_URL,
        ReqMsgUtil.getInstance().forgetPassword(account, "", "1", "", ""),
        this, ForgetPasswordBean.class);
  }
}
