/*
 * Pairs the first step's presenter, which loads a captcha image and submits a username with a
 * code, with the view it drives for loading, toasts, empty-field errors and moving on.
 */
package com.ralrirex.mobile.ui.activity.forgetpwd;

import android.content.Context;

import com.ralrirex.mobile.http.bitmap.BitmapCallback;
import com.ralrirex.mobile.ui.activity.BasePresenter;
import com.ralrirex.mobile.ui.activity.BaseView;

public interface ForgetStep1Contract {
    interface Presenter extends BasePresenter {
        void getImageCode();
        void submit(String username, String code);
    }

    interface View extends BaseView<ForgetStep1Contract.Presenter> {
        void showLoading();
        void dismissLoading();
        void showToast(String str);
        void jumpNext(String data);
        Context getContext();
        void showNameEmpty();
        void showCodeEmpty();
        BitmapCallback getLinstener();
    }
}
