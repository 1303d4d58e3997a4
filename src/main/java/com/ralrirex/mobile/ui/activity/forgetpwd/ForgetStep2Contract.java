/*
 * Pairs the second step's presenter, which requests a code for a phone, with the view that shows
 * data and loading state, shows toasts and moves to the next step.
 */
package com.ralrirex.mobile.ui.activity.forgetpwd;

import android.content.Context;

import com.ralrirex.mobile.ui.activity.BasePresenter;
import com.ralrirex.mobile.ui.activity.BaseView;

public interface ForgetStep2Contract {
    interface Presenter extends BasePresenter {
        void getCodeApi(String phone, String code);
    }

    interface View extends BaseView<ForgetStep2Contract.Presenter> {
        void showData(String data);
        void jumpNext();
        void showLoading();
        void dismissLoading();
        void showToast(String str);
        Context getContext();
    }
}
