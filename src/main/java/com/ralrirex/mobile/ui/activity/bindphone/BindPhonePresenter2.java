/*
 * Drives phone binding through two requests to the same API endpoint: a verification-code request
 * parsed as BaseBean and a bind request parsed as CommonBean. Both answers come back through this
 * object's HTTP callbacks. The result type decides which success path runs, so the countdown
 * follows a code request and the stored flags follow a bind. After a bind succeeds, the masked
 * number is saved in preferences, and refresh reads it back for the view.
 */
package com.ralrirex.mobile.ui.activity.bindphone;

import android.text.TextUtils;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.config.ApiConfig;
import com.ralrirex.mobile.http.HttpUtils;
import com.ralrirex.mobile.http.IHttpCallBack;
import com.ralrirex.mobile.http.ReqMsgUtil;
import com.ralrirex.mobile.model.BaseBean;
import com.ralrirex.mobile.model.CommonBean;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;

public class BindPhonePresenter2 implements IHttpCallBack, BindPhoneContract2.Presenter {
    private BindPhoneContract2.View2 view;
    /**
     * Number from the last bind request, kept so onSuccess can mask and store it.
     */
    private String phone;

    public BindPhonePresenter2(BindPhoneContract2.View2 view){
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void requestCode(String phone) {
        // With an empty phone, a code request only goes out when the account is already marked
        // bound; the fragment's only call passes an empty string.
        boolean is_bind_phone = SpHelperUtil.getInstance(view.getContext()).get("is_bind_phone", false);
        if (TextUtils.isEmpty(phone) && !is_bind_phone) {
            view.showPhoneEmpty();
            return;
        }

        view.showLoading();
        HttpUtils.getInstance().post(ApiConfig.API_URL, ReqMsgUtil.getInstance().bindPhone(phone, "1", null), this, BaseBean.class);
    }

    @Override
    public void bindPhone2(String phone, String code) {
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
        HttpUtils.getInstance().post(ApiConfig.API_URL, ReqMsgUtil.getInstance().bindPhone(phone, "2", code), this, CommonBean.class);
    }

    @Override
    public <T> void onSuccess(String tag, T data) {
        view.dismissLoading();
        // CommonBean is tested first, so a CommonBean result never reaches the BaseBean branch.
        if (data instanceof CommonBean) {
            CommonBean commonBean = (CommonBean) data;
            if (commonBean != null) {
                if (commonBean.getStatus() == 0) {
                    SpHelperUtil.getInstance(view.getContext()).put("is_bind_phone", true);
                    SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication()).put("bind_phone", maskPhone(phone));
                    view.showBindSucc();
                }
                if (!TextUtils.isEmpty(commonBean.getMsg())) {
                    view.showToast(commonBean.getMsg());
                }
            }
        } else if (data instanceof BaseBean) {
            BaseBean baseBean = (BaseBean) data;
            if (baseBean != null) {
                if (baseBean.getStatus() == 0) {
                    view.showCodeCountdown();
                }
                if (!TextUtils.isEmpty(baseBean.getMsg())) {
                    view.showToast(baseBean.getMsg());
                }
            }
        }
    }
    /**
     * Masks characters 3 through 8 of numbers longer than ten characters that contain no asterisk;
     * for example 12345678901 becomes 123******01. Shorter, empty or already masked input is
     * returned unchanged.
     */
    private String maskPhone(String phone){
        String maskPhone = phone;
        if(!TextUtils.isEmpty(phone)){
            if(phone.length() > 10 && !phone.contains("*")){
                StringBuilder builder = new StringBuilder(phone);
                builder.replace(3,9,"******");
                maskPhone = builder.toString();
            }
        }
        return maskPhone;
    }

    @Override
    public <T> void onFailed(String tag, T data) {
        view.dismissLoading();
        view.showToast((String) data);
    }

    @Override
    public void refresh() {
        String notice = SpHelperUtil.getInstance(view.getContext()).get("notice", "");
        view.showNotice(notice);
        String bindPhone = SpHelperUtil.getInstance(view.getContext()).get("bind_phone", "");
        if(!TextUtils.isEmpty(bindPhone)){
            view.showBindPhone(bindPhone);
        }
    }
}
