/*
 * Change-password screen acting as the view for ChangePwdFragmentPresenter, which is attached
 * through setPresenter when created in newInstance or, after system recreation, in onCreateView.
 * On start, the presenter refreshes whether the old-password row is hidden. The confirm button
 * sends all three fields for validation, and the close and next-time controls go back. After the
 * server accepts the change, the presenter calls closeFragment, which ends the activity and starts
 * a fresh login.
 */
package com.ralrirex.mobile.ui.activity.changepwd;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrirex.mobile.ui.TfzSDKUIActions;
import com.ralrirex.mobile.ui.weight.dialog.BaseDialogUtils;
import com.ralrirex.mobile.utils.ResUtil;
import com.ralrirex.mobile.utils.ToastHelper;

public class ChangePwdFragment extends Fragment implements View.OnClickListener, ChangePwdFragmentContract.View2 {

    private EditText oldPwdEt;
    private EditText newPwdEt;
    private EditText newPwdAgainEt;
    private Button confirmBtn;
    private ImageView closeIv;
    private Dialog loadingDialog;
    private ChangePwdFragmentContract.Presenter presenter;
    private LinearLayout oldPwdLl;
    private TextView nextTimeTv;
    private View line1;

    public static ChangePwdFragment newInstance() {
        ChangePwdFragment fragment = new ChangePwdFragment();
        // The presenter constructor calls setPresenter, so the fragment leaves here already wired
        // to its presenter.
        new ChangePwdFragmentPresenter(fragment);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 被系统重建时没有经过 newInstance，补上 presenter
        if (presenter == null) {
            new ChangePwdFragmentPresenter(this);
        }

        // The layout and every view id are resolved by name at runtime, so the resource names here
        // must match the layout.
        View view = LayoutInflater.from(getActivity()).inflate(ResUtil.getLayoutId(getActivity(), "tfz_fragment_changepwd"), null);
        bindViews(view);

        return view;
    }

    private void bindViews(View view) {
        // A clickable root consumes touches so they do not fall through to views beneath the
        // fragment.
        view.setClickable(true);
        oldPwdLl = (LinearLayout) view.findViewById(ResUtil.getId(getActivity(), "old_pwd_ll"));
        line1 = view.findViewById(ResUtil.getId(getActivity(), "line1"));

        oldPwdEt = (EditText) view.findViewById(ResUtil.getId(getActivity(), "oldpwd_et"));
        newPwdEt = (EditText) view.findViewById(ResUtil.getId(getActivity(), "newpwd_et"));
        newPwdAgainEt = (EditText) view.findViewById(ResUtil.getId(getActivity(), "newpwd_again_et"));

        confirmBtn = (Button) view.findViewById(ResUtil.getId(getActivity(), "comfirm_btn"));
        confirmBtn.setOnClickListener(this);

        closeIv = (ImageView) view.findViewById(ResUtil.getId(getActivity(), "close_iv"));
        closeIv.setOnClickListener(this);

        nextTimeTv = (TextView) view.findViewById(ResUtil.getId(getActivity(), "next_time_tv"));
        nextTimeTv.setOnClickListener(this);
    }


    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null){
            // refresh must run before confirm: until it does, the presenter treats the account as
            // having no openid and requires the old password.
            presenter.refresh();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == confirmBtn) {
            // Fields are passed as typed; the presenter does all the empty and equality checks.
            presenter.confirm(
                    oldPwdEt.getText().toString(),
                    newPwdEt.getText().toString(),
                    newPwdAgainEt.getText().toString()
            );
        } else if (v == closeIv || nextTimeTv ==v){
            presenter.goBack();
        }
    }

    @Override
    public void setPresenter(ChangePwdFragmentContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void closeFragment() {
        if (getActivity() != null) {
            // Finishes the host activity, then logs out, hides the floating view and opens login
            // again, so the user signs in with the new password.
            getActivity().finish();

            TfzSDKUIActions.getInstance().logout();
            TfzSDKUIActions.getInstance().hideFloatView();
            TfzSDKUIActions.getInstance().login();

        }
    }

    @Override
    public void showToast(String msg) {
        if (getActivity() != null) {
            ToastHelper.showToast(getActivity(), msg);
        }
    }

    @Override
    public void showOldPwdNull() {
        // These messages expect the fragment to be attached, since getActivity() is used here
        // without a check.
        showToast(getActivity().getResources().getString(ResUtil.getStringId(getActivity(), "tfz_str_old_password_cannot_be_empty")));
    }

    @Override
    public void showNewPwdNull() {
        showToast(getActivity().getResources().getString(ResUtil.getStringId(getActivity(), "tfz_str_new_password_cannot_be_empty")));
    }

    @Override
    public void showPwdInconsistent() {
        showToast(getActivity().getResources().getString(ResUtil.getStringId(getActivity(), "tfz_str_inconsistent_password")));
    }

    @Override
    public void goBack() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void showLoading() {
        if (getActivity() != null) {
            // Created once and reused; nothing is shown while the fragment is detached.
            if (loadingDialog == null) {
                loadingDialog = BaseDialogUtils.LoadingDialog(getActivity(), getString(ResUtil.getStringId(getActivity(), "tfz_str_loading")));
            }
            loadingDialog.show();
        }
    }

    @Override
    public void dismissLoading() {
        // Any exception thrown while dismissing is caught and ignored.
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void hideOldPwd(boolean isHide) {
        // Hides the old-password row together with its divider line for accounts flagged with an
        // openid.
        oldPwdLl.setVisibility(isHide ? View.GONE : View.VISIBLE);
        line1.setVisibility(isHide ? View.GONE : View.VISIBLE);
    }
}
