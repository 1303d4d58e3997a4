/*
 * Contract for the real-name screen. The presenter validates and submits a name and ID card, or
 * skips. The view shows validation errors, loading state, toasts, success and any stored details,
 * and supplies a Context for the presenter.
 */
package com.ralrirex.mobile.ui.activity.realname;

import android.content.Context;

import com.ralrirex.mobile.ui.activity.PresenterView;
import com.ralrirex.mobile.ui.activity.Refreshable;

public interface RealNameContract {

    interface View extends PresenterView<Presenter> {

        void showIDCardEmpty();

        void showNameEmpty();

        void closeFragment();

        void showLoading();

        void dimissLoading();

        void showToast(String text);

        /** 认证成功 */
        void showSuccess();

        void showNotice(String text);

        /** 显示已认证的姓名、身份证 */
        void showNameAndIdCard(String realName, String card, boolean isTrue);

        /**
         * Gives the presenter the Context it uses to reach shared preferences.
         */
        Context getContext();
    }

    interface Presenter extends Refreshable {

        /** 提交实名认证 */
        void submit(String realName, String idCard);

        /** 下次再说 */
        void skip();
    }
}
