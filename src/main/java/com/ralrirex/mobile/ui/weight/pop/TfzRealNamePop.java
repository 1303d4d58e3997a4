/*
 * Full-screen popup that collects a real name and an ID card number and serves as the view for a
 * RealNamePresenter. The constructor builds the presenter with this view, and only setPresenter
 * fills the presenter field that onClick uses. Submit passes both fields to the presenter. Close
 * and "next time" call presenter.skip instead of dismissing, so the popup closes only when the
 * presenter calls closeFragment or showSuccess. The remaining callbacks show toasts for empty
 * fields and a loading dialog that is built once.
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
import com.ralrirex.mobile.ui.activity.realname.RealNameContract;
import com.ralrirex.mobile.ui.activity.realname.RealNamePresenter;
import com.ralrirex.mobile.ui.weight.dialog.BaseDialogUtils;
import com.ralrirex.mobile.utils.ResUtil;
import com.ralrirex.mobile.utils.ToastHelper;

public class TfzRealNamePop extends BasePopupWindow implements View.OnClickListener, RealNameContract.View {


    private EditText realnameEt;
    private EditText idcardEt;

    //提交按钮
    private Button submitBtn;
    //下次再说
    private TextView nextTimeTv;
    //关闭按钮
    private ImageView closeIv;

    private RealNameContract.Presenter presenter;
    private Dialog dialog;

    public TfzRealNamePop(Activity mActivity) {
        super(mActivity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The returned presenter is discarded; setPresenter supplies the reference this view uses.
        new RealNamePresenter(this);
        init();
    }

    private void init() {
        // Each id name must exist in the tfz_pop_realname layout, or the lookup yields null and
        // the listener setup below fails.
        realnameEt = (EditText) getPopupWindowView().findViewById(ResUtil.getId(getContext(), "real_name_et"));
        idcardEt = (EditText) getPopupWindowView().findViewById(ResUtil.getId(getContext(), "idcard_et"));
        submitBtn = (Button) getPopupWindowView().findViewById(ResUtil.getId(getContext(), "submit_btn"));
        submitBtn.setOnClickListener(this);
        nextTimeTv = (TextView) getPopupWindowView().findViewById(ResUtil.getId(getContext(), "next_time_tv"));
        nextTimeTv.setOnClickListener(this);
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
        return LayoutInflater.from(getContext()).inflate(ResUtil.getLayoutId(getContext(), "tfz_pop_realname"), null);
    }

    @Override
    public View initAnimaView() {
        return null;
    }


    @Override
    public void onClick(View v) {
        if (submitBtn == v) {
            // No checks are made here; the presenter reports problems through the View callbacks
            // below.
            presenter.submit(realnameEt.getText().toString(), idcardEt.getText().toString());
        } else if (closeIv == v || nextTimeTv == v) {
            // Skipping goes through the presenter, so the popup stays open unless the presenter
            // calls closeFragment or showSuccess.
            presenter.skip();
        }
    }

    @Override
    public void setPresenter(RealNameContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showIDCardEmpty() {
        // Only a toast is shown, and the popup stays open so the field can be corrected.
        ToastHelper.showToast(getContext(), getContext().getString(
                ResUtil.getStringId(TfzSDK.getInstance().getApplication(), "tfz_str_please_enter_the_eighteen_digit_id_number")));
    }

    @Override
    public void showNameEmpty() {
        ToastHelper.showToast(getContext(), getContext().getString(
                ResUtil.getStringId(TfzSDK.getInstance().getApplication(), "tfz_str_please_enter_your_real_name")));
    }

    @Override
    public void closeFragment() {
        // closeFragment and showSuccess both end in dismiss.
        dismiss();
    }

    @Override
    public void showLoading() {
        if (getContext() != null) {
            // The dialog is created once and reused for every later loading state.
            if (dialog == null) {
                dialog = BaseDialogUtils.LoadingDialog(getContext(), getContext().getString(ResUtil.getStringId(getContext(), "tfz_str_loading")));
            }
            dialog.show();
        }
    }

    @Override
    public void dimissLoading() {
        // Does nothing when the dialog was never shown.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void showToast(String text) {
        ToastHelper.showToast(getContext(), text);
    }

    @Override
    public void showSuccess() {
        dismiss();
    }

    /**
     * Left empty, so notices and the name and ID echo from the presenter are not displayed.
     */
    @Override
    public void showNotice(String text) {

    }

    @Override
    public void showNameAndIdCard(String realName, String card, boolean isTrue) {

    }
}
