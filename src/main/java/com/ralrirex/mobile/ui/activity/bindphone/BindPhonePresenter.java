/*
 * Presenter for BindPhoneContract that sends both binding requests as posts to the same base URL.
 * getCode sends "1" with no code and expects a BaseBean; submit sends "2" with the code and
 * expects a CommonBean. The presenter is its own HTTP callback and tells the replies apart by type
 * in onSuccess. A successful bind marks the phone as bound in SpHelperUtil and stores the masked
 * number, taken from the phone kept by submit.
 */
package com.ralrirex.mobile.ui.activity.bindphone;

import android.text.TextUtils;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.constant.URLConstant;
import com.ralrirex.mobile.http.HttpUtils;
import com.ralrirex.mobile.http.IHttpCallBack;
import com.ralrirex.mobile.http.ReqMsgUtil;
import com.ralrirex.mobile.model.BaseBean;
import com.ralrirex.mobile.model.CommonBean;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;

public class BindPhonePresenter implements BindPhoneContract.Presenter, IHttpCallBack {

    /**
     * Set by submit just before the bind request so that onSuccess can store it. getCode does not
     * set it.
     */
    private String phone;

    private BindPhoneContract.View view;

    public BindPhonePresenter(BindPhoneContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    /**
     * 对手机号中间几位打码
     */
    private String dealPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return phone;
        }

        if (phone.length() <= 10) {
            return phone;
        }

        if (phone.contains("*")) {
            return phone;
        }

        StringBuilder stringBuilder = new StringBuilder(phone);
        stringBuilder.replace(3, 9, "******");
        phone = stringBuilder.toString();
        return phone;
    }

    @Override
    public void getCode(String phone) {
        boolean isBindPhone = SpHelperUtil.getInstance(view.getContext()).get("is_bind_phone", false);
        // An empty phone is still allowed when a phone is already bound, and the request then goes
        // out with the empty value.
        if (TextUtils.isEmpty(phone) && !isBindPhone) {//为空并且没有绑定手机号
            view.showPhoneEmpty();
            return;
        }
        view.showLoading();
        HttpUtils.getInstance().post(URLConstant.BASE_URL, ReqMsgUtil.getInstance().bindPhone(phone, "1", null), this, BaseBean.class);
    }

    @Override
    public <T> void onFailed(String url, T error) {
        view.dismissLoading();
        // Expects the error object to be the message String; anything else throws
        // ClassCastException here.
        view.showToast((String) error);
    }

    @Override
    public <T> void onSuccess(String url, T data) {
        view.dismissLoading();
        // The CommonBean test comes first, so a bind reply never reaches the code branch. Status 0
        // is the success case in both branches.
        if (data instanceof CommonBean) {//绑定
            CommonBean commonBean = (CommonBean) data;
            if (commonBean != null) {
                if (commonBean.getStatus() == 0) {
                    SpHelperUtil.getInstance(view.getContext()).put("is_bind_phone", true);
                    SpHelperUtil spHelperUtil = SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication());
                    // Example: submit("13812345678", code) followed by status 0 stores
                    // "138******78".
                    spHelperUtil.put("bind_phone", dealPhone(phone));
                    view.showBindSucc();
                }
                // The server message is shown whether or not the status was 0.
                if (!TextUtils.isEmpty(commonBean.getMsg())) {
                    view.showToast(commonBean.getMsg());
                }
            }
        } else if (data instanceof BaseBean) {//获取验证码
            BaseBean phoneBean = (BaseBean) data;
            if (phoneBean != null) {
                if (phoneBean.getStatus() == 0) {
                    view.showCodeCountdown();
                }
                if (!TextUtils.isEmpty(phoneBean.getMsg())) {
                    view.showToast(phoneBean.getMsg());
                }
            }
        }
    }

    @Override
    public void start() {
        String notice = SpHelperUtil.getInstance(view.getContext()).get("notice", "");
        view.showNotice(notice);
        String bindPhone = SpHelperUtil.getInstance(view.getContext()).get("bind_phone", "");
        if (!TextUtils.isEmpty(bindPhone)) {
            view.showBindPhone(bindPhone);
        }
    }

    @Override
    public void submit(String phone, String code) {
        if (TextUtils.isEmpty(phone)) {
            view.showPhoneEmpty();
            return;
        }
        if (TextUtils.isEmpty(code)) {
            view.showCodeEmpty();
            return;
        }
        view.showLoading();
        this.phone = phone;
        HttpUtils.getInstance().post(URLConstant.BASE_URL, ReqMsgUtil.getInstance().bindPhone(phone, "2", code), this, CommonBean.class);
    }
}
