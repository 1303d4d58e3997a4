/*
 * Drives the first recovery step for views of ForgetStep1Contract. start loads a captcha image,
 * and submit checks the username and code before posting a forgetPassword request. The HTTP reply
 * comes back through onSuccess or onFailed, which close the loading dialog and then either move
 * the view on with the returned phone or show the message.
 */
package com.ralrirex.mobile.ui.activity.forgetpwd;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.ralrirex.mobile.constant.URLConstant;
import com.ralrirex.mobile.http.HttpUtils;
import com.ralrirex.mobile.http.IHttpCallBack;
import com.ralrirex.mobile.http.ReqMsgUtil;
import com.ralrirex.mobile.http.bitmap.BitmapLoadTask;
import com.ralrirex.mobile.model.ForgetPasswordBean;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;

public class ForgetStep1Presenter implements ForgetStep1Contract.Presenter, IHttpCallBack {
    private ForgetStep1Contract.View view;

    public ForgetStep1Presenter(ForgetStep1Contract.View view) {
        this.view = view;
        // Registers itself on the view, so building the presenter is enough to wire the pair.
        view.setPresenter(this);
    }


    private void loadImage() {
        BitmapLoadTask loadImageAsyncTask = new BitmapLoadTask(view.getLinstener());
        // Runs on the shared thread pool, so several captcha loads can overlap.
        loadImageAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, URLConstant.BASE_URL + "/index/captcha");
    }

    @Override
    public void getImageCode() {
        loadImage();
    }

    @Override
    public <T> void onFailed(String url, T error) {
        // The error value is taken to be a String; any other type throws ClassCastException.
        view.showToast((String) error);
        view.dismissLoading();
    }

    @Override
    public <T> void onSuccess(String url, T data) {
        view.dismissLoading();
        ForgetPasswordBean resp = (ForgetPasswordBean) data;
        if (resp == null) {
            return;
        }
        if (resp.getStatus() == 0) {
            if (!TextUtils.isEmpty(resp.getPhone())) {
                SpHelperUtil.getInstance(view.getContext()).put("forget_phone", "");
            }
            view.jumpNext(resp.getPhone());
        }
        // Shown for any status, so a reply with status 0 and a message both moves on and shows a
        // toast.
        if (!TextUtils.isEmpty(resp.getMsg())) {
            view.showToast(resp.getMsg());
        }
    }

    @Override
    public void start() {
        getImageCode();
    }

    @Override
    public void submit(String username, String code) {
        // Checks stop at the first empty field. With both fields empty only showNameEmpty runs,
        // and no request is sent.
        if (TextUtils.isEmpty(username)) {
            view.showNameEmpty();
            return;
        }
        if (TextUtils.isEmpty(code)) {
            view.showCodeEmpty();
            return;
        }
        view.showLoading();
        HttpUtils.getInstance().post(URLConstant.BASE_URL, ReqMsgUtil.getInstance().forgetPassword(username, code, "0", "", ""), this, ForgetPasswordBean.class);
    }
}
