/*
 * Declares the contract that CustomerServiceFragment and CustomerServicePresenterImpl share: a
 * Presenter that refreshes and handles the call, copy and online-consult actions, and a View2 that
 * draws the entry grid, shows the dialogs and copy notice, and supplies a Context.
 */
package com.ralrirex.mobile.ui.activity.customer;

import android.content.Context;

import com.ralrirex.mobile.ui.activity.PresenterView;
import com.ralrirex.mobile.ui.activity.Refreshable;

import java.util.List;

public interface CustomerServiceAltContract {

    interface Presenter extends Refreshable {

        void callPhone();

        void copyQQ();

        void consultServiceOnLine();
    }

    interface View2 extends PresenterView<Presenter> {

        /**
         * titleList and iconList are paired by index, one grid cell per pair.
         */
        void showData(List<String> titleList, List<Integer> iconList);

        void showQQDialog(String qq);

        void showOnlineService(String url);

        void showCallDialog(String phone);

        void showCopySucc();

        Context getContext();
    }
}
