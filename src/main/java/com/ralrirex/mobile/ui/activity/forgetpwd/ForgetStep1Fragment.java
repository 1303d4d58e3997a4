/*
 * First recovery step: the user enters a username and the captcha code shown in an image, and can
 * ask for a new captcha. Clicks are passed to the presenter, which reports back through the View2
 * methods. showPhone moves the host to step index 1 and hands it the username and phone. Captcha
 * bitmaps come back through onBitmapLoaded, since getCaptchaCallback returns this fragment.
 */
package com.ralrirex.mobile.ui.activity.forgetpwd;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrirex.mobile.http.bitmap.BitmapCallback;
import com.ralrirex.mobile.ui.weight.dialog.BaseDialogUtils;
import com.ralrirex.mobile.utils.ResUtil;
import com.ralrirex.mobile.utils.ToastHelper;

public class ForgetStep1Fragment extends BaseFragment implements View.OnClickListener, BitmapCallback, ForgetStep1Contract2.View2 {
    private Button confirmButton;
    private EditText usernameEt;
    private EditText codeEt;
    private ImageView codeImage;
    private TextView nextCodeTv;
    private ForgetStep1Contract2.Presenter presenter;

    @Override
    public void setPresenter(ForgetStep1Contract2.Presenter presenter) {
        attachPresenter(presenter);
    }

    public static ForgetStep1Fragment newInstance() {
        ForgetStep1Fragment contentFragment = new ForgetStep1Fragment();
        // The presenter object is not kept here. The presenter field is filled only through
        // setPresenter, and initViews and onClick call it without a null check.
        new ForgetStep1Presenter2(contentFragment);
        return contentFragment;
    }

    @Override
    protected void initViews() {
        // 被系统重建时没有经过 newInstance，补上 presenter
        if (presenter == null) {
            new ForgetStep1Presenter2(this);
        }
        confirmButton = rootView.findViewById(ResUtil.getId(getActivity(), "comfirm_btn"));
        confirmButton.setOnClickListener(this);
        usernameEt = rootView.findViewById(ResUtil.getId(getActivity(), "username_et"));
        codeEt = rootView.findViewById(ResUtil.getId(getActivity(), "code_et"));
        codeImage = rootView.findViewById(ResUtil.getId(getActivity(), "code_iv"));
        nextCodeTv = rootView.findViewById(ResUtil.getId(getActivity(), "next_code_tv"));
        nextCodeTv.setOnClickListener(this);
        nextCodeTv.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        // Called last, so the views the presenter may update are already bound.
        presenter.refresh();
    }

    @Override
    protected int getLayoutId() {
        return ResUtil.getLayoutId(getActivity(), "tfz_fragment_forget_step1");
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            // Field text is passed as is; this fragment does no empty checks of its own.
            presenter.verifyCode(usernameEt.getText().toString(), codeEt.getText().toString());
        } else if (v == nextCodeTv) {
            presenter.requestCaptcha();
        }
    }

    public void attachPresenter(ForgetStep1Contract2.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public BitmapCallback getCaptchaCallback() {
        return this;
    }

    @Override
    public void showAccountEmpty() {
        ToastHelper.showToast(getActivity(), getString(ResUtil.getStringId(getActivity(), "tfz_str_username_can_not_be_empty")));
    }

    @Override
    public void showCodeEmpty() {
        ToastHelper.showToast(getActivity(), getString(ResUtil.getStringId(getActivity(), "tfz_str_verification_code_must_be_filled")));
    }

    private Dialog loadingDialog;

    @Override
    public void showLoading() {
        if (getActivity() != null) {
            if (loadingDialog == null) {
                // Created once and reused on later calls. Skipped when the fragment has no
                // activity.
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
    public void showToast(String str) {
        ToastHelper.showToast(getActivity(), str);
    }


    @Override
    public void showPhone(String phone) {
        // Without a host listener the result is dropped. The step is switched before onResult. The
        // username is read from the field at this moment, so steps two and three receive whatever
        // the field holds now.
        if (flowListener != null) {
            flowListener.setStep(1);
            flowListener.onResult(usernameEt.getText().toString(), phone);
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        codeImage.setImageBitmap(bitmap);
    }
}
