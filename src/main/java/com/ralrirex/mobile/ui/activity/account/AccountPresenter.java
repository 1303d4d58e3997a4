/*
 * Presenter for AccountContract that passes jump requests straight to the view and handles logout.
 * On start it reads the saved account fields from SpHelperUtil and pushes them to the view. It
 * registers itself with the view in its constructor. It uses the application context for storage
 * and resources instead of the view's context.
 */
package com.ralrirex.mobile.ui.activity.account;

import android.content.Context;
import android.text.TextUtils;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.ui.TfzSDKUI;
import com.ralrirex.mobile.utils.ResUtil;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;

class AccountPresenter implements AccountContract.Presenter {

    private Context mContext;

    private final AccountContract.View accountView;

    public AccountPresenter(AccountContract.View accountView) {
        this.accountView = accountView;
        accountView.setPresenter(this);
        mContext = TfzSDK.getInstance().getApplication();
    }

    /**
     * 对手机号中间几位打码
     */
    private String dealPhone(String phone) {

        // Masks only numbers longer than ten characters that contain no '*'. For example,
        // "13812345678" becomes "138******78" because indices 3 to 8 are replaced. Empty, short or
        // already masked input is returned unchanged.
        if (TextUtils.isEmpty(phone)) {
            return phone;
        }

        if (phone.length() <= 10) {
            return phone;
        }

        if (phone.contains("*")) {
            return phone;
        }

        StringBuilder stringBuilder = new StringBuilder(phone);
        stringBuilder.replace(3, 9, "******");
        phone = stringBuilder.toString();
        return phone;
    }

    @Override
    public void jumpBindPhone() {
        accountView.showBindPhone();
    }

    @Override
    public void jumpChangePwd() {
        accountView.showChangePwd();
    }

    @Override
    public void jumpRealName() {
        accountView.showRealName();
    }

    @Override
    public void logout() {
        TfzSDKUI.getInstance().logout();//退出账号，恢复游戏
        accountView.hideFloatView();
        String type = TfzSDK.getInstance().developInfo.getString("TFZ_TYPE");
        // An empty or "1" TFZ_TYPE reopens the login dialog right after logout. Any other value
        // leaves the player logged out with no prompt.
        if (TextUtils.isEmpty(type) || type.equals("1")) {
            TfzSDKUI.getInstance().login();//弹出登录框
        }
    }

    @Override
    public void start() {
        SpHelperUtil spHelper = SpHelperUtil.getInstance(mContext);
        //账号
        String account = mContext.getResources().
                getString(ResUtil.getStringId(mContext, "tfz_str_account_information")
                        , spHelper.get("username", ""));
        String id_card = spHelper.get("id_card", "");
        String bindPhone = spHelper.get("bind_phone", "");

        //绑定手机号
        boolean isBindPhone = spHelper.get("is_bind_phone", false);

        // The id card value itself is never shown. Only whether it is empty decides between the
        // not-certified and verified texts.
        accountView.showBindState(account, dealPhone(bindPhone),
                TextUtils.isEmpty(id_card) ?
                        mContext.getResources().getString(ResUtil.getStringId(mContext, "tfz_str_not_certified"))
                        : mContext.getResources().getString(ResUtil.getStringId(mContext, "tfz_str_verified")), isBindPhone);
    }

}
