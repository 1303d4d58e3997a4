/*
 * Drives the second step for views of ForgetStep2Contract. start reads a stored contact value and
 * hands it to showData. getCodeApi posts a forgetPassword request; the reply closes the loading
 * dialog and, on status 0, moves the view on.
 */
package com.ralrirex.mobile.ui.activity.forgetpwd;

import android.text.TextUtils;

import com.ralrirex.mobile.constant.URLConstant;
import com.ralrirex.mobile.http.HttpUtils;
import com.ralrirex.mobile.http.IHttpCallBack;
import com.ralrirex.mobile.http.ReqMsgUtil;
import com.ralrirex.mobile.model.ForgetPasswordBean;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;

public class ForgetStep2Presenter implements ForgetStep2Contract.Presenter, IHttpCallBack {
    private ForgetStep2Contract.View view;
    private String qqStr;

    public ForgetStep2Presenter(ForgetStep2Contract.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void getCodeApi(String phone, String code) {
        view.showLoading();
        // Sends phone in the slot where step one sends the username, with "1" as the third
        // argument where step one's submit sends "0".
        HttpUtils.getInstance().post(URLConstant.BASE_URL, ReqMsgUtil.getInstance().forgetPassword(phone, "", "1", "", ""), this, ForgetPasswordBean.class);
    }

    @Override
    public <T> void onFailed(String url, T error) {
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
            view.jumpNext();
        }
        if (!TextUtils.isEmpty(resp.getMsg())) {
            view.showToast(resp.getMsg());
        }
    }

    @Override
    public void start() {
        // Defaults to an empty string when nothing is stored under "gm_qq".
        qqStr = SpHelperUtil.getInstance(view.getContext()).get("gm_qq", "");
        view.showData(qqStr);
    }
}
