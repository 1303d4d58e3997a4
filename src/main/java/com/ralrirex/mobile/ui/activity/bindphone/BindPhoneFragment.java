/*
 * Phone binding screen with phone and code fields, a get-code button, a bind button and two ways
 * to close. newInstance constructs a BindPhonePresenter2 with this fragment, and onCreateView does
 * so again when presenter is still null. onStart asks the presenter to refresh. Button taps pass
 * the raw field text to the presenter, which answers through callbacks such as showLoading,
 * showCodeCountdown and showBindSucc.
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

public class BindPhoneFragment extends Fragment implements View.OnClickListener,BindPhoneContract2.View2 {

    private EditText phoneEditText, codeEditText;
    private Button getCodeButton, bindPhoneButton;
    private ImageView closeImage;
    private TextView nextTimeView;
    private Dialog loadingDialog;

    private BindPhoneContract2.Presenter presenter;

    @Override
    public void setPresenter(BindPhoneContract2.Presenter presenter) {
        bindPresenter(presenter);
    }

    public static BindPhoneFragment newInstance() {
        BindPhoneFragment fragment = new BindPhoneFragment();
        // The presenter is built with this fragment as its view and is not kept in a local.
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
        View view = LayoutInflater.from(getActivity()).inflate(ResUtil.getLayoutId(getActivity(), "tfz_fragment_bindphone"), null);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        view.setClickable(true);//防止点击穿透
        phoneEditText = (EditText) view.findViewById(ResUtil.getId(getActivity(), "phone_et"));
        codeEditText = (EditText) view.findViewById(ResUtil.getId(getActivity(), "code_et"));
        getCodeButton = (Button) view.findViewById(ResUtil.getId(getActivity(), "get_code_btn"));
        getCodeButton.setOnClickListener(this);
        bindPhoneButton = (Button) view.findViewById(ResUtil.getId(getActivity(), "bind_phone_btn"));
        bindPhoneButton.setOnClickListener(this);
        nextTimeView = (TextView) view.findViewById(ResUtil.getId(getActivity(), "next_time_btn"));
        // The next-time text and the close icon both just go back; see onClick.
        nextTimeView.setOnClickListener(this);
        closeImage = (ImageView) view.findViewById(ResUtil.getId(getActivity(), "close_iv"));
        closeImage.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.refresh();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == getCodeButton) {
            // The raw field text goes to the presenter without trimming or checks here.
            presenter.requestCode(phoneEditText.getText().toString());
        } else if (v == closeImage || v == nextTimeView) {
            if(getActivity()!=null){
                // The back press pops this screen from the host's stack.
                getActivity().onBackPressed();
            }
        } else if (v == bindPhoneButton) {
            presenter.bindPhone2(phoneEditText.getText().toString(), codeEditText.getText().toString());
        }

    }

    @Override
    public void showBindPhone(String phone) {

    }

    @Override
    public void showCodeCountdown() {
        // A new timer wraps the same button on each successful code request.
        CountDownTimerButton timerButton = new CountDownTimerButton(getCodeButton);
        timerButton.start();
    }

    @Override
    public void showNotice(String notice) {

    }

    @Override
    public void showLoading() {
        if (getActivity() != null) {
            // Created once per fragment and reused by later calls; dismissLoading only hides it.
            if (loadingDialog == null) {
                loadingDialog = BaseDialogUtils.LoadingDialog(getActivity(), getString(ResUtil.getStringId(getActivity(), "tfz_str_loading")));
            }
            loadingDialog.show();
        }

    }

    @Override
    public void dismissLoading() {
        // Does nothing when the dialog was never created or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showPhoneEmpty() {
        // The string id is looked up against the application context. The fragment's own getString
        // then loads the text, so the fragment must be attached.
        ToastHelper.showToast(getActivity(), getString((ResUtil.getStringId(TfzSDK.getInstance().getApplication(), "tfz_str_phone_number_cannot_be_empty"))));
    }

    @Override
    public void showCodeEmpty() {
        ToastHelper.showToast(getActivity(), getString(ResUtil.getStringId(TfzSDK.getInstance().getApplication(), "tfz_str_verification_code_must_be_filled")));
    }

    @Override
    public void showToast(String msg) {
        ToastHelper.showToast(getActivity(), msg);
    }

    @Override
    public void showBindSucc() {
        // Success closes the screen the same way as the close button. A page underneath can then
        // refresh through a back-stack listener such as AccountFragment's.
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    public void bindPresenter(BindPhoneContract2.Presenter presenter) {
        this.presenter=presenter;
    }
}
