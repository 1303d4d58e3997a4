/*
 * Contract used by AccountFragment and AccountUiPresenterImpl. The presenter is Refreshable, so
 * the view can ask it to reload data, and it answers through showBindState. Jump calls come back
 * as show* callbacks.
 */
package com.ralrirex.mobile.ui.activity.account;

import com.ralrirex.mobile.ui.activity.PresenterView;
import com.ralrirex.mobile.ui.activity.Refreshable;

public interface AccountUiContract {

    interface AccountUiView extends PresenterView<AccountUiPresenter> {

        void showChangePwd();

        void showBindState(String account, String bindPhone, String id_card, boolean isBindPhone);

        void showBindPhone2();

        void showRealName();

        void hideFloatView();

    }

    interface AccountUiPresenter extends Refreshable {

        void jumpChangePwd();

        void jumpBindPhone();

        void jumpRealName();

        void logout();

    }

}
