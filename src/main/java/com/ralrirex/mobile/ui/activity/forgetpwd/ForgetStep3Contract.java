/*
 * Pairs the final step's presenter, which requests a code and submits the new password, with the
 * view. The view shows the resend countdown, field errors, success and loading state.
 */
package com.ralrirex.mobile.ui.activity.forgetpwd;

import com.ralrirex.mobile.ui.activity.BasePresenter;
import com.ralrirex.mobile.ui.activity.BaseView;

public interface ForgetStep3Contract {
    interface Presenter extends BasePresenter {
        void getCodeApi(String account, String phone);
        void submit(String account, String code, String pwd, String pwdRepeat);
    }

    interface View extends BaseView<ForgetStep3Contract.Presenter> {
        void showCodeCountdown();
        void showCodeEmpty();
        void showSucc();
        void showLoading();
        void dismissLoading();
        void showToast(String str);
        void showNewPwdNull();
        void showPwdInconsistent();
    }
}
