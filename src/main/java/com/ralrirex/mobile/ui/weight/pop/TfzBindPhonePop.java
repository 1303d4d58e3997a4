/*
 * Full-screen popup that collects a phone number and a verification code and serves as the view
 * for a bind-phone presenter. The constructor creates a BindPhonePresenter2 with this view, and
 * only setPresenter assigns the presenter field, so onClick depends on that callback having run.
 * Clicks pass the typed text to the presenter, which answers through the View2 callbacks: a
 * countdown on the code button, a loading dialog, toasts for empty fields, and dismissal on
 * success. Close and "next time" take the same dismiss path as a successful bind.
 */
package com.ralrirex.mobile.ui.weight.pop;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.ui.activity.bindphone.BindPhoneContract2;
import com.ralrirex.mobile.ui.activity.bindphone.BindPhonePresenter2;
import com.ralrirex.mobile.ui.weight.CountDownTimerButton;
import com.ralrirex.mobile.ui.weight.dialog.BaseDialogUtils;
import com.ralrirex.mobile.utils.ResUtil;
import com.ralrirex.mobile.utils.ToastHelper;

public class TfzBindPhonePop extends BasePopupWindow implements View.OnClickListener, BindPhoneContract2.View2 {
    private EditText phoneEt;
    private EditText codeEt;
    private Button getcodeBtn;
    private TextView nextTimeTv;
    private Button bindPhoneBtn;
    private ImageView closeIv;
    private BindPhoneContract2.Presenter presenter;
    private Dialog dialog;

    public TfzBindPhonePop(Activity mActivity) {
        super(mActivity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The new presenter is not kept here; this view holds only what setPresenter receives.
        new BindPhonePresenter2(this);
        init();
    }

    private void init() {
        // Ids are resolved by name at runtime, so each name must match a view in the
        // tfz_pop_bindphone layout, or findViewById returns null and the listener calls below
        // fail.
        phoneEt = (EditText) getPopupWindowView().findViewById(ResUtil.getId(getContext(), "phone_et"));
        codeEt = (EditText) getPopupWindowView().findViewById(ResUtil.getId(getContext(), "code_et"));
        getcodeBtn = (Button) getPopupWindowView().findViewById(ResUtil.getId(getContext(), "get_code_btn"));
        getcodeBtn.setOnClickListener(this);
        nextTimeTv = (TextView) getPopupWindowView().findViewById(ResUtil.getId(getContext(), "next_time_tv"));
        nextTimeTv.setOnClickListener(this);
        bindPhoneBtn = (Button) getPopupWindowView().findViewById(ResUtil.getId(getContext(), "bind_phone_btn"));
        bindPhoneBtn.setOnClickListener(this);
        closeIv = (ImageView) getPopupWindowView().findViewById(ResUtil.getId(getContext(), "close_iv"));
        closeIv.setOnClickListener(this);
    }

    @Override
    protected Animation initShowAnimation() {
        return null;
    }

    @Override
    public View getClickToDismissView() {
        return null;
    }

    @Override
    public View onCreatePopupView() {
        return LayoutInflater.from(getContext()).inflate(ResUtil.getLayoutId(getContext(), "tfz_pop_bindphone"), null);
    }

    @Override
    public View initAnimaView() {
        return null;
    }

    @Override
    public void showCodeCountdown() {
        // A new CountDownTimerButton is built around getcodeBtn on each call and is not stored.
        CountDownTimerButton button = new CountDownTimerButton(getcodeBtn);
        button.start();
    }

    @Override
    public void showLoading() {
        // With no context the call does nothing and no dialog is created.
        if (getContext() != null) {
            // The loading dialog is built on first use and reused by later calls.
            if (dialog == null) {
                dialog = BaseDialogUtils.LoadingDialog(getContext(), getContext().getString(ResUtil.getStringId(getContext(), "tfz_str_loading")));
            }
            dialog.show();
        }
    }

    @Override
    public void dismissLoading() {
        // Does nothing if the dialog was never created or is already hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void showPhoneEmpty() {
        // The string id is looked up against the SDK application, and the text is read through the
        // popup context.
        ToastHelper.showToast(getContext(), getContext().getString(
                ResUtil.getStringId(TfzSDK.getInstance().getApplication(), "tfz_str_phone_number_cannot_be_empty")));
    }

    @Override
    public void showCodeEmpty() {
        ToastHelper.showToast(getContext(), getContext().getString(ResUtil.getStringId(TfzSDK.getInstance().getApplication(), "tfz_str_verification_code_must_be_filled")));
    }

    @Override
    public void showToast(String text) {
        ToastHelper.showToast(getContext(), text);
    }

    @Override
    public void showBindSucc() {
        // Success only closes the popup; close and "next time" also call this, so skipping looks
        // the same as binding.
        dismiss();
    }

    /**
     * Left empty, so notices and bound-phone text from the presenter are not shown by this popup.
     */
    @Override
    public void showNotice(String text) {
    }

    @Override
    public void showBindPhone(String text) {
    }


    @Override
    public void setPresenter(BindPhoneContract2.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        if (v == getcodeBtn) {
            // No check is made here; the raw phone text, possibly empty, goes to the presenter.
            presenter.requestCode(phoneEt.getText().toString());
        } else if (v == closeIv || v == nextTimeTv) {
            showBindSucc();
        } else if (v == bindPhoneBtn) {
            // Both fields are passed untrimmed; the popup closes only if the presenter calls
            // showBindSucc.
            presenter.bindPhone2(phoneEt.getText().toString(), codeEt.getText().toString());
        }
    }


}
