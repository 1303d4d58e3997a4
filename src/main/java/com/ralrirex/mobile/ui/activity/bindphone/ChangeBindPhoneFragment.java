/*
 * Screen for binding a phone number, acting as the view for BindPhonePresenter2. The presenter
 * attaches itself through setPresenter when it is constructed, either in newInstance or, after
 * system recreation, in onCreateView. Clicks go to the presenter, which reports back through the
 * show methods. Each time the fragment starts, onStart asks the presenter to refresh the stored
 * notice and bound number.
 */
package com.ralrirex.mobile.ui.activity.bindphone;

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
import android.widget.TextView;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.ui.weight.CountDownTimerButton;
import com.ralrirex.mobile.ui.weight.dialog.BaseDialogUtils;
import com.ralrirex.mobile.utils.ResUtil;
import com.ralrirex.mobile.utils.ToastHelper;

public class ChangeBindPhoneFragment extends Fragment implements View.OnClickListener, BindPhoneContract2.View2 {

    private EditText phoneEt;
    private EditText affirmPhoneEt;
    private EditText codeEt;
    private Button getCodeBtn;
    private Button bindPhoneBtn;
    private ImageView closeIv;
    private Dialog loadingDialog;
    private BindPhoneContract2.Presenter presenter;
    private TextView nextTimeBtn;
    private TextView bindPhoneTv;

    public static ChangeBindPhoneFragment newInstance() {
        ChangeBindPhoneFragment fragment = new ChangeBindPhoneFragment();
        // The presenter constructor calls setPresenter, so the returned fragment already holds its
        // presenter.
        new BindPhonePresenter2(fragment);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 被系统重建时没有经过 newInstance，补上 presenter
        if (presenter == null) {
            new BindPhonePresenter2(this);
        }

        // Inflated without a parent; the layout and every view id are looked up by name at
        // runtime, so renaming those resources breaks these lookups.
        View view = LayoutInflater.from(getActivity()).inflate(ResUtil.getLayoutId(getActivity(), "tfz_fragment_change_bindphone"), null);
        bindViews(view);

        return view;
    }

    private void bindViews(View view) {
        // A clickable root consumes touches so they do not reach views underneath the fragment.
        view.setClickable(true);
        phoneEt = (EditText) view.findViewById(ResUtil.getId(getActivity(), "phone_et"));
        affirmPhoneEt = (EditText) view.findViewById(ResUtil.getId(getActivity(), "affirm_phone_et"));

        codeEt = (EditText) view.findViewById(ResUtil.getId(getActivity(), "code_et"));

        getCodeBtn = (Button) view.findViewById(ResUtil.getId(getActivity(), "get_code_btn"));
        getCodeBtn.setOnClickListener(this);

        bindPhoneBtn = (Button) view.findViewById(ResUtil.getId(getActivity(), "bind_phone_btn"));
        bindPhoneBtn.setOnClickListener(this);

        nextTimeBtn = (TextView) view.findViewById(ResUtil.getId(getActivity(), "next_time_btn"));
        nextTimeBtn.setOnClickListener(this);

        closeIv = (ImageView) view.findViewById(ResUtil.getId(getActivity(), "close_iv"));
        closeIv.setOnClickListener(this);

        bindPhoneTv = (TextView) view.findViewById(ResUtil.getId(getActivity(), "bind_phone_tv"));
    }


    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            // Runs on every start, so the label shows any bound number saved since the last visit.
            presenter.refresh();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == getCodeBtn) {
            // Passes an empty number, so the presenter only requests a code when the account is
            // already marked bound.
            presenter.requestCode("");
        } else if (v == closeIv
                || v == nextTimeBtn
                ) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        } else if (v == bindPhoneBtn) {
            // Mismatched entries stop here with a toast; two empty fields are equal and pass on to
            // the presenter's empty-phone check.
            if (!affirmPhoneEt.getText().toString().equals(phoneEt.getText().toString())) {
                ToastHelper.showToast(getActivity(), getString(ResUtil.getStringId(getActivity(), "tfz_str_inconsistent_mobile_number")));
                return;
            }
            presenter.bindPhone2(phoneEt.getText().toString(), codeEt.getText().toString());
        }
    }

    @Override
    public void showCodeCountdown() {
        // Each successful code request wraps the button in a new timer.
        CountDownTimerButton timerButton = new CountDownTimerButton(getCodeBtn);
        timerButton.start();
    }

    @Override
    public void showLoading() {
        if (getActivity() != null) {
            // Created once and reused for later requests; nothing is shown while the fragment is
            // detached.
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
    public void showPhoneEmpty() {
        ToastHelper.showToast(getActivity(), getString(ResUtil.getStringId(TfzSDK.getInstance().getApplication(), "tfz_str_phone_number_cannot_be_empty")));
    }

    @Override
    public void showCodeEmpty() {
        ToastHelper.showToast(getActivity(), getString(ResUtil.getStringId(TfzSDK.getInstance().getApplication(), "tfz_str_verification_code_must_be_filled")));
    }

    /**
     * The notice that refresh passes in is not displayed on this screen.
     */
    @Override
    public void showNotice(String notice) {

    }

    @Override
    public void showToast(String message) {
        ToastHelper.showToast(getActivity(), message);
    }

    @Override
    public void showBindSucc() {
        // A successful bind leaves the screen the same way the close button does.
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void showBindPhone(String bindPhone) {
        // Guards against a call that arrives before bindViews has found the label.
        if(bindPhoneTv != null){
            bindPhoneTv.setText(bindPhone);
        }
    }

    @Override
    public void setPresenter(BindPhoneContract2.Presenter presenter) {
        this.presenter = presenter;
    }
}
