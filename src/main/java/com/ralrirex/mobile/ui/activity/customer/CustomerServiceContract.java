/*
 * Declares the contract that CustomerServicePresenter implements: the Presenter handles the call,
 * online-consult and copy actions, and the View draws the entry grid, performs the jumps and the
 * call, and supplies a Context.
 */
package com.ralrirex.mobile.ui.activity.customer;

import android.content.Context;

import com.ralrirex.mobile.ui.activity.BasePresenter;
import com.ralrirex.mobile.ui.activity.BaseView;

import java.util.List;

public interface CustomerServiceContract {

    interface Presenter extends BasePresenter {
        void callPhone();

        void consultServiceOnLine();

        void copyQQ();
    }

    interface View extends BaseView<Presenter> {

        void showData(List<String> titleList, List<Integer> iconList);

        void jumpQQ(String qq);

        void jumpServiceOnline(String url);

        void doCallPhone(String phone);

        void showCopySucc();

        Context getContext();
    }
}
