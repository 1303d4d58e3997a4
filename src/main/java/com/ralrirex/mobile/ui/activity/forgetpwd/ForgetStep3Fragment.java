/*
 * Final recovery step: the user enters the received code and the new password twice, and may
 * request another code. Each time the page becomes visible, a resend countdown starts on the
 * get-code button. account and phone come from the host through showAccountAndPhone and are sent
 * with code requests and with the reset submission. showSucc swaps the form for a success panel,
 * whose back button asks the host to close the dialog.
 */
package com.ralrirex.mobile.ui.activity.forgetpwd;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrirex.mobile.ui.weight.CountDownTimerButton;
import com.ralrirex.mobile.ui.weight.dialog.BaseDialogUtils;
import com.ralrirex.mobile.utils.ResUtil;
import com.ralrirex.mobile.utils.ToastHelper;

public class ForgetStep3Fragment extends BaseFragment implements View.OnClickListener, ForgetStep3Contract.View {
    private Button getCodeBtn;
    private Button confirmBtn;
    private EditText codeEt;
    private EditText newPwdEt;
    private EditText newPwdAgainEt;
    private TextView sendCodeTipTv;
    private String account;
    private String phone;
    private ForgetStep3Contract.Presenter presenter;
    private LinearLayout changeSuccLl;
    private LinearLayout contentLl;
    private Button succBackBtn;

    @Override
    public void setPresenter(ForgetStep3Contract.Presenter presenter) {
        attachPresenter(presenter);
    }

    public static ForgetStep3Fragment newInstance() {
        ForgetStep3Fragment contentFragment = new ForgetStep3Fragment();
        // The presenter is kept only if it calls setPresenter back. The click handlers use
        // presenter without a null check.
        new ResetPasswordPresenter(contentFragment);
        return contentFragment;
    }

    @Override
    protected void initViews() {
        // 被系统重建时没有经过 newInstance，补上 presenter
        if (presenter == null) {
            new ResetPasswordPresenter(this);
        }
        sendCodeTipTv = rootView.findViewById(ResUtil.getId(getActivity(), "send_code_tip_tv"));
        codeEt = rootView.findViewById(ResUtil.getId(getActivity(), "code_et"));
        newPwdEt = rootView.findViewById(ResUtil.getId(getActivity(), "newpwd_et"));
        newPwdAgainEt = rootView.findViewById(ResUtil.getId(getActivity(), "newpwd_again_et"));
        getCodeBtn = rootView.findViewById(ResUtil.getId(getActivity(), "get_code_btn"));
        getCodeBtn.setOnClickListener(this);
        confirmBtn = rootView.findViewById(ResUtil.getId(getActivity(), "comfirm_btn"));
        confirmBtn.setOnClickListener(this);
        changeSuccLl = rootView.findViewById(ResUtil.getId(getActivity(), "change_succ_ll"));
        contentLl = rootView.findViewById(ResUtil.getId(getActivity(), "content_ll"));
        succBackBtn = rootView.findViewById(ResUtil.getId(getActivity(), "succ_back_btn"));
        succBackBtn.setOnClickListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Each time the pager marks this page visible, a new countdown starts, so arriving from
        // step two begins the resend wait. This depends on getCodeBtn already being bound.
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            showCodeCountdown();
        }
    }

    @Override
    protected int getLayoutId() {
        return ResUtil.getLayoutId(getContext(), "tfz_fragment_forget_step3");
    }

    public void attachPresenter(ForgetStep3Contract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showNewPwdNull() {
        // Reads resources through getActivity, so this needs the fragment attached.
        showToast(getActivity().getResources().getString(ResUtil.getStringId(getActivity(), "tfz_str_new_password_cannot_be_empty")));
    }

    @Override
    public void showPwdInconsistent() {
        showToast(getActivity().getResources().getString(ResUtil.getStringId(getActivity(), "tfz_str_inconsistent_password")));
    }


    @Override
    public void showCodeCountdown() {
        // A new timer object is made on every call; nothing here keeps or stops an earlier one.
        new CountDownTimerButton(getCodeBtn, getString(ResUtil.getStringId(getActivity(), "tfz_str_retry_get_code"))).start();
    }

    @Override
    public void showSucc() {
        // Shows the success panel and removes the form from layout, so its fields no longer take
        // space.
        changeSuccLl.setVisibility(View.VISIBLE);
        contentLl.setVisibility(View.GONE);
    }

    private Dialog loadingDialog;

    @Override
    public void showLoading() {
        if (getActivity() != null) {
            if (loadingDialog == null) {
                loadingDialog = BaseDialogUtils.LoadingDialog(getActivity(), getString(ResUtil.getStringId(getActivity(), "tfz_str_loading")));
            }
            loadingDialog.show();
        }
    }

    @Override
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == getCodeBtn) {
            // account and phone are null until showAccountAndPhone has run.
            presenter.getCodeApi(account, phone);
        } else if (v == confirmBtn) {
            //提交重置
            presenter.submit(account, codeEt.getText().toString(), newPwdEt.getText().toString(), newPwdAgainEt.getText().toString());
        } else if (v == succBackBtn) {
            // The success panel's back button closes the whole dialog through the host; without a
            // listener nothing happens.
            if (flowListener != null) {
                flowListener.onCancel();
            }
        }
    }

    @Override
    public void showToast(String str) {
        ToastHelper.showToast(getActivity(), str);
    }

    @Override
    public void showCodeEmpty() {
        showToast(getActivity().getResources().getString(ResUtil.getStringId(getActivity(), "tfz_str_verification_code_must_be_filled")));
    }

    public void showAccountAndPhone(String account, String phone) {
        this.account = account;
        this.phone = phone;
        // The stored phone fills the format placeholder of the tip string. initViews must have
        // bound sendCodeTipTv first.
        sendCodeTipTv.setText(String.format(getString(ResUtil.getStringId(getActivity(), "tfz_str_forget_step3_tips"), phone)));
    }
}
