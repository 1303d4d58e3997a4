/*
 * Defines the view/presenter pair used by ChangePwdPresenter: start decides whether the
 * old-password row is hidden, comfrim validates and submits the change, and the view reports empty
 * fields, mismatches, loading and success.
 */
package com.ralrirex.mobile.ui.activity.changepwd;

import android.content.Context;

import com.ralrirex.mobile.ui.activity.BasePresenter;
import com.ralrirex.mobile.ui.activity.BaseView;

public interface ChangePwdContract {

    interface View extends BaseView<Presenter>{
        void showToast(String msg);

        void showOldPwdNull();

        void showNewPwdNull();

        void showPwdInconsistent();

        void showLoading();

        void dimissLoading();

        void showChangeSucc();

        void closeFragment();

        Context getContext();

        void hideOldPwd(boolean isHide);
    }

    interface Presenter extends BasePresenter{
        void closeFragment();
        void comfrim(String oldPwd,String newPwd,String newPwdConfirm);
    }

}
