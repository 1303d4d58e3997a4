/*
 * Runs the same password-change flow as ChangePwdFragmentPresenter behind the ChangePwdContract
 * view, but posts to the base URL constant and reports success through showChangeSucc instead of
 * closing. start must run before comfrim so the openid flag is loaded.
 */
package com.ralrirex.mobile.ui.activity.changepwd;

import android.text.TextUtils;

import com.ralrirex.mobile.constant.URLConstant;
import com.ralrirex.mobile.http.HttpUtils;
import com.ralrirex.mobile.http.IHttpCallBack;
import com.ralrirex.mobile.http.ReqMsgUtil;
import com.ralrirex.mobile.model.CommonBean;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;

public class ChangePwdPresenter implements ChangePwdContract.Presenter, IHttpCallBack {
    private ChangePwdContract.View view;
    /**
     * Stays false until start runs, so the old password is required until then.
     */
    private boolean hasOpenId;
    private String password;

    public ChangePwdPresenter(ChangePwdContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        hasOpenId = SpHelperUtil.getInstance(view.getContext()).get("openid", false);
        view.hideOldPwd(hasOpenId);
    }

    @Override
    public void closeFragment() {
        view.closeFragment();
    }

    @Override
    public void comfrim(String oldPwd, String newPwd, String newPwdConfirm) {
        // Accounts with an openid may leave the old password empty; the new and confirm fields
        // must be non-empty and equal before anything is sent.
        if(!hasOpenId){
            if (TextUtils.isEmpty(oldPwd)) {
                view.showOldPwdNull();
                return;
            }
        }

        if (TextUtils.isEmpty(newPwd)
                || TextUtils.isEmpty(newPwdConfirm)) {
            view.showNewPwdNull();
            return;
        }

        if (!newPwd.equals(newPwdConfirm)) {
            view.showPwdInconsistent();
            return;
        }
        // Saved here because onSuccess needs it to update the stored history and the last
        // password.
        password = newPwd;
        view.showLoading();
        HttpUtils.getInstance().post(URLConstant.BASE_URL, ReqMsgUtil.getInstance().changePwd(oldPwd, newPwd), this, CommonBean.class);
    }

    @Override
    public <T> void onFailed(String tag, T data) {
        view.dimissLoading();
        view.showToast((String) data);
    }

    @Override
    public <T> void onSuccess(String tag, T data) {
        view.dimissLoading();
        CommonBean commonBean = (CommonBean) data;
        if (commonBean != null) {
            if (commonBean.getStatus() == 0) {
                SpHelperUtil.getInstance(view.getContext()).addHistory(SpHelperUtil.getInstance(view.getContext()).get("last_username",""), password);
                SpHelperUtil.getInstance(view.getContext()).putPassword("last_password",password);
                view.showChangeSucc();
            }
            // Shown for both outcomes, and after showChangeSucc when the status is 0.
            view.showToast(commonBean.getMsg());
        }
    }
}
