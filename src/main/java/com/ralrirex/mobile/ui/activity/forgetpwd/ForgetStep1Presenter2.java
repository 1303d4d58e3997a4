/*
 * Drives the first forgot-password step. Captcha images load in a background task that hands its
 * result to the view's callback. Code checks go out as one HTTP post whose reply returns to this
 * object through onSuccess or onFailed. Each showLoading before a post is matched by
 * dismissLoading in either callback.
 */
package com.ralrirex.mobile.ui.activity.forgetpwd;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.ralrirex.mobile.config.ApiConfig;
import com.ralrirex.mobile.http.HttpUtils;
import com.ralrirex.mobile.http.IHttpCallBack;
import com.ralrirex.mobile.http.ReqMsgUtil;
import com.ralrirex.mobile.http.bitmap.BitmapLoadTask;
import com.ralrirex.mobile.model.ForgetPasswordBean;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;

public class ForgetStep1Presenter2 implements IHttpCallBack, ForgetStep1Contract2.Presenter {


    private ForgetStep1Contract2.View2 view;

    /**
     * Registers itself with the view at construction, so the view can call refresh or verifyCode
     * as soon as this returns.
     */
    public ForgetStep1Presenter2(ForgetStep1Contract2.View2 view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void refresh() {
        requestCaptcha();
    }

    /**
     * Uses the shared thread pool rather than the default serial executor, so a captcha load does
     * not queue behind other tasks.
     */
    private void fetchCaptcha() {
        new BitmapLoadTask(view.getCaptchaCallback())
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ApiConfig.BASE_URL + "index/captcha");
    }

    @Override
    public void requestCaptcha() {
        fetchCaptcha();
    }


    /**
     * Account is checked before code, so with both empty only showAccountEmpty fires; the post
     * carries the literal "0" as its third argument.
     */
    @Override
    public void verifyCode(String account, String code) {
        if (TextUtils.isEmpty(account)) {
            view.showAccountEmpty();
        } else if (TextUtils.isEmpty(code)) {
            view.showCodeEmpty();
        } else {
            view.showLoading();
            HttpUtils.getInstance().post(ApiConfig.BASE_URL,
                    ReqMsgUtil.getInstance().forgetPassword(account, code, "0", "", ""),
                    this, ForgetPasswordBean.class);
        }
    }

    /**
     * Loading is dismissed first; the phone reaches showPhone only on status 0, while a non-empty
     * message is shown whatever the status.
     */
    @Override
    public <T> void onSuccess(String url, T data) {
        view.dismissLoading();
        ForgetPasswordBean model = (ForgetPasswordBean) data;
        if (model != null) {
            if (model.getStatus() == 0) {
                if (!TextUtils.isEmpty(model.getPhone())) {
                    SpHelperUtil.getInstance(view.getContext()).put("forget_phone", "");
                }
                view.showPhone(model.getPhone());
            }
            if (!TextUtils.isEmpty(model.getMsg())) {
                view.showToast(model.getMsg());
            }
        }
    }

    /**
     * Assumes the failure payload is a String.
     */
    @Override
    public <T> void onFailed(String url, T t) {
        view.showToast((String) t);
        view.dismissLoading();
    }

}
