/*
 * View/presenter pair for entering a phone number and code. getCode requests a verification code
 * and submit binds the phone. The view reports loading, empty-field errors, the code countdown,
 * success and server messages.
 */
package com.ralrirex.mobile.ui.activity.bindphone;

import android.content.Context;

import com.ralrirex.mobile.ui.activity.BasePresenter;
import com.ralrirex.mobile.ui.activity.BaseView;

public interface BindPhoneContract {

    interface View extends BaseView<Presenter> {
        void showLoading();

        void showBindPhone(String phone);

        void showBindSucc();

        void showCodeCountdown();

        void showNotice(String notice);

        void dismissLoading();

        void showPhoneEmpty();

        void showCodeEmpty();

        void showToast(String msg);

        Context getContext();

    }

    interface Presenter extends BasePresenter {

        void getCode(String phone);

        void submit(String phone, String code);
    }

}
