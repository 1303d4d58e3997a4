/*
 * Presenter behind AccountFragment. refresh reads the saved username, id card, bound phone and
 * bind flag, masks the phone and sends them to showBindState. Jump calls go straight back to the
 * view. The constructor registers the presenter through view.setPresenter, so creating it is
 * enough to wire a fragment.
 */
package com.ralrirex.mobile.ui.activity.account;

import android.content.Context;
import android.text.TextUtils;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.ui.TfzSDKUIActions;
import com.ralrirex.mobile.utils.ResUtil;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;

class AccountUiPresenterImpl implements AccountUiContract.AccountUiPresenter {

    private Context context;

    private final AccountUiContract.AccountUiView view;

    public AccountUiPresenterImpl(AccountUiContract.AccountUiView view) {
        this.view = view;
        view.setPresenter(this);
        this.context = TfzSDK.getInstance().getApplication();
    }

    @Override
    public void jumpChangePwd() {
        view.showChangePwd();
    }

    @Override
    public void jumpBindPhone() {
        view.showBindPhone2();
    }

    @Override
    public void jumpRealName() {
        view.showRealName();
    }

    @Override
    public void logout() {
        TfzSDKUIActions.getInstance().logout();//退出账号，恢复游戏
        view.hideFloatView();
        String type = TfzSDK.getInstance().developInfo.getString("TFZ_TYPE");
        // An empty or "1" TFZ_TYPE reopens login after logout; other values do not.
        if (TextUtils.isEmpty(type) || type.equals("1")) {
            TfzSDKUIActions.getInstance().login();//弹出登录框
        }
    }


    @Override
    public void refresh() {
        SpHelperUtil sp = SpHelperUtil.getInstance(context);
        String account = context.getResources().getString(ResUtil.getStringId(context, "tfz_str_account_information"), sp.get("username", ""));
        String idCard = sp.get("id_card", "");
        String bindPhone = sp.get("bind_phone", "");
        boolean isBindPhone = sp.get("is_bind_phone", false);
        // The id card is reduced to a verified or not-certified label before it reaches the view.
        view.showBindState(account, maskPhone(bindPhone),
                TextUtils.isEmpty(idCard)
                        ? context.getResources().getString(ResUtil.getStringId(context, "tfz_str_not_certified"))
                        : context.getResources().getString(ResUtil.getStringId(context, "tfz_str_verified")),
                isBindPhone
        );
    }

    private String maskPhone(String phone) {
        // "13912345678" (11 characters, no '*') becomes "139******78". Null, empty, already masked
        // numbers and those of ten characters or fewer pass through unchanged.
        if (!TextUtils.isEmpty(phone) && phone.length() > 10 && !phone.contains("*")) {
            StringBuilder stringBuilder = new StringBuilder(phone);
            stringBuilder.replace(3, 9, "******");
            phone = stringBuilder.toString();
        }
        return phone;
    }

}
