/*
 * Defines the view/presenter pair used by ChangePwdFragment and ChangePwdFragmentPresenter:
 * refresh decides whether the old-password row is hidden, confirm validates and submits the
 * change, goBack leaves the screen, and the view reports errors, loading and closing.
 */
package com.ralrirex.mobile.ui.activity.changepwd;

import android.content.Context;

import com.ralrirex.mobile.ui.activity.PresenterView;
import com.ralrirex.mobile.ui.activity.Refreshable;

public interface ChangePwdFragmentContract {
    interface View2 extends PresenterView<Presenter> {
        void showToast(String msg);

        void showOldPwdNull();

        void showNewPwdNull();

        void showPwdInconsistent();

        void goBack();

        void showLoading();

        void dismissLoading();

        void closeFragment();

        Context getContext();

        void hideOldPwd(boolean isHide);
    }

    interface Presenter extends Refreshable {
        void confirm(String oldPwd, String newPwd, String newPwdConfirm);

        void goBack();
    }
}
