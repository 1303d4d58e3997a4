/*
 * Second recovery step: it shows the phone on the get-code label, plus contact text from the
 * presenter. The host fills account and phone through showAccountAndPhone. Tapping the label sends
 * them to the presenter, and startCountdown moves the host to step index 2.
 */
package com.ralrirex.mobile.ui.activity.forgetpwd;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.ralrirex.mobile.ui.weight.dialog.BaseDialogUtils;
import com.ralrirex.mobile.utils.ResUtil;
import com.ralrirex.mobile.utils.ToastHelper;

public class ForgetStep2Fragment extends BaseFragment implements View.OnClickListener, ForgetStep2Contract2.View2 {
    private ForgetStep2Contract2.Presenter presenter;
    private TextView tip1Tv;
    private TextView getCodeTv;
    private String account;
    private String phone;

    @Override
    public void setPresenter(ForgetStep2Contract2.Presenter presenter) {
        attachPresenter(presenter);
    }

    public static ForgetStep2Fragment newInstance() {
        ForgetStep2Fragment contentFragment = new ForgetStep2Fragment();
        // As in step one, the presenter is reached only through setPresenter, and presenter is
        // used without null checks.
        new ForgetStep2Presenter2(contentFragment);
        return contentFragment;
    }

    @Override
    protected void initViews() {
        // 被系统重建时没有经过 newInstance，补上 presenter
        if (presenter == null) {
            new ForgetStep2Presenter2(this);
        }
        tip1Tv = rootView.findViewById(ResUtil.getId(getActivity(), "tip1_tv"));
        getCodeTv = rootView.findViewById(ResUtil.getId(getActivity(), "get_code_tv"));
        getCodeTv.setOnClickListener(this);

        presenter.refresh();
    }

    @Override
    protected int getLayoutId() {
        return ResUtil.getLayoutId(getContext(), "tfz_fragment_forget_step2");
    }

    public void attachPresenter(ForgetStep2Contract2.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        if (v == getCodeTv) {
            // Before showAccountAndPhone has run, both values are null and are sent as such.
            presenter.requestCode(account, phone);
        }
    }

    @Override
    public void startCountdown() {
        // No timer runs here. Step three starts its own countdown when its page becomes visible.
        if (flowListener != null) {
            flowListener.setStep(2);
        }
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
    public void showQq(String qq) {
        // Appends to the label's existing text rather than replacing it.
        tip1Tv.append(qq);
    }

    @Override
    public void showToast(String str) {
        ToastHelper.showToast(getActivity(), str);
    }

    public void showAccountAndPhone(String account, String phone) {
        this.account = account;
        this.phone = phone;
        // Needs initViews to have run, since getCodeTv is bound there. The phone is added after
        // the label's current text.
        getCodeTv.append(phone);
    }
}
