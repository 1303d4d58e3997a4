/*
 * Defines the view/presenter pair for the phone-binding screen: the presenter validates input and
 * sends the code and bind requests, and the view handles loading, toasts, the countdown, success
 * and showing the stored bound number.
 */
package com.ralrirex.mobile.ui.activity.bindphone;

import android.content.Context;

import com.ralrirex.mobile.ui.activity.PresenterView;
import com.ralrirex.mobile.ui.activity.Refreshable;

public interface BindPhoneContract2 {
    interface View2 extends PresenterView<Presenter> {

        Context getContext();

        void showCodeCountdown();

        void showLoading();

        void dismissLoading();

        void showPhoneEmpty();

        void showCodeEmpty();

        void showNotice(String notice);

        void showToast(String message);

        void showBindSucc();

        void showBindPhone(String bindPhone);
    }

    interface Presenter extends Refreshable {
        void requestCode(String phone);

        void bindPhone2(String phone, String code);
    }
}
