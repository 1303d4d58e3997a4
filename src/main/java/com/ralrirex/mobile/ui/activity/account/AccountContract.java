/*
 * Defines the view/presenter pair for the account page. The presenter turns user actions into jump
 * and logout calls. The view shows the matching screens and the stored account details the
 * presenter pushes to it.
 */
package com.ralrirex.mobile.ui.activity.account;

import android.content.Context;

import com.ralrirex.mobile.ui.activity.BasePresenter;
import com.ralrirex.mobile.ui.activity.BaseView;

public interface AccountContract {

    interface View extends BaseView<Presenter> {

        /*展示修改密码*/
        void showChangePwd();

        /*展示绑定手机号*/
        void showBindPhone();

        void showBindState(String account, String bindPhone, String id_card, boolean isBindPhone);

        /*展示实名认证*/
        void showRealName();

        void hideFloatView();

        Context getContext();

    }

    interface Presenter extends BasePresenter {

        void jumpChangePwd();

        void jumpBindPhone();

        void jumpRealName();

        void logout();

    }

}
