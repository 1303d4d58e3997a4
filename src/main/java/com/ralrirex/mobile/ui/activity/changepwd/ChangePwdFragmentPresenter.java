/*
 * Validates a password change, posts it to the API endpoint and, when the server accepts it,
 * records the new password and closes the screen through the view. refresh loads the openid flag
 * that decides whether the old password is required, so it must run before confirm.
 */
package com.ralrirex.mobile.ui.activity.changepwd;

import android.text.TextUtils;

import com.ralrirex.mobile.config.ApiConfig;
import com.ralrirex.mobile.http.HttpUtils;
import com.ralrirex.mobile.http.IHttpCallBack;
import com.ralrirex.mobile.http.ReqMsgUtil;
import com.ralrirex.mobile.model.CommonBean;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;

public class ChangePwdFragmentPresenter implements IHttpCallBack,ChangePwdFragmentContract.Presenter {
    private ChangePwdFragmentContract.View2 view;
    /**
     * False until refresh runs, which makes the old password required.
     */
    private boolean hasOpenId;
    private String password;

    public ChangePwdFragmentPresenter(ChangePwdFragmentContract.View2 view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void refresh() {
        hasOpenId = SpHelperUtil.getInstance(view.getContext()).get("openid", false);
        view.hideOldPwd(hasOpenId);
    }

    @Override
    public void goBack() {
        view.goBack();
    }

    @Override
    public void confirm(String oldPwd, String newPwd, String newPwdConfirm) {
        if (!hasOpenId) {
            if (TextUtils.isEmpty(oldPwd)) {
                view.showOldPwdNull();
                return;
            }
        }

        // Checks run in order: old password, new password, then match. The first failure shows its
        // message and nothing is sent.
        if (TextUtils.isEmpty(newPwd)
                || TextUtils.isEmpty(newPwdConfirm)) {
            view.showNewPwdNull();
            return;
        }

        if (!newPwd.equals(newPwdConfirm)) {
            view.showPwdInconsistent();
            return;
        }
        // Kept for onSuccess, which saves it under the last username and as the last password.
        password = newPwd;
        view.showLoading();
        HttpUtils.getInstance().post(ApiConfig.API_URL, ReqMsgUtil.getInstance().changePwd(oldPwd, newPwd), this, CommonBean.class);
    }

    @Override
    public <T> void onSuccess(String tag, T data) {
        view.dismissLoading();
        CommonBean commonBean = (CommonBean) data;
        if (commonBean != null) {
            if (commonBean.getStatus() == 0) {
                SpHelperUtil.getInstance(view.getContext()).addHistory(SpHelperUtil.getInstance(view.getContext()).get("last_username",""), password);
                SpHelperUtil.getInstance(view.getContext()).putPassword("last_password",password);
                view.closeFragment();
            }
            // The server message is shown whether or not the change succeeded.
            view.showToast(commonBean.getMsg());
        }
    }

    @Override
    public <T> void onFailed(String tag, T data) {
        view.dismissLoading();
        view.showToast((String) data);
    }
}
