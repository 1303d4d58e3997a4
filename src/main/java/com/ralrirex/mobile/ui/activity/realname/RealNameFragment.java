/*
 * Shows the real-name verification screen as the view half of a presenter pair. newInstance, or
 * onCreateView after the fragment is recreated, constructs a RealNamePresenter. The presenter
 * field is assigned only through setPresenter. Clicks on submit or skip are forwarded to the
 * presenter, and every onStart asks it to refresh. The presenter answers through the View methods
 * to toggle loading, show messages, fill in verified details or close the screen through the
 * activity's back action.
 */
package com.ralrirex.mobile.ui.activity.realname;

import android.app.Dialog;
import android.content.Context;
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

import com.ralrirex.mobile.ui.weight.dialog.BaseDialogUtils;
import com.ralrirex.mobile.utils.ResUtil;
import com.ralrirex.mobile.utils.ToastHelper;

/**
 * 用户中心-实名认证
 */
public class RealNameFragment extends Fragment implements View.OnClickListener, RealNameContract.View {

    private EditText realNameEt, idCardEt;
    private Button submitBtn;
    private TextView verifiedTv, nextTimeTv;
    private ImageView closeIv;
    private Dialog loadingDialog;
    /**
     * onStart and onClick use this without a null check, so it must be set before the view is
     * shown.
     */
    private RealNameContract.Presenter presenter;

    public static RealNameFragment newInstance() {
        RealNameFragment fragment = new RealNameFragment();
        // The new object is not kept here; the field is filled only through setPresenter.
        new RealNamePresenter(fragment);
        return fragment;
    }

    @Override
    public void setPresenter(RealNameContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 被系统重建时没有经过 newInstance，补上 presenter
        if (presenter == null) {
            new RealNamePresenter(this);
        }
        // Layout and view IDs are looked up by name through ResUtil. Inflating with no parent
        // means the container's layout parameters are not applied.
        View view = LayoutInflater.from(getActivity()).inflate(ResUtil.getLayoutId(getActivity(), "tfz_fragment_realname"), null);
        view.setClickable(true);//防止点击穿透
        realNameEt = (EditText) view.findViewById(ResUtil.getId(getActivity(), "real_name_et"));
        idCardEt = (EditText) view.findViewById(ResUtil.getId(getActivity(), "idcard_et"));
        submitBtn = (Button) view.findViewById(ResUtil.getId(getActivity(), "submit_btn"));
        submitBtn.setOnClickListener(this);
        verifiedTv = (TextView) view.findViewById(ResUtil.getId(getActivity(), "verified_tv"));
        nextTimeTv = (TextView) view.findViewById(ResUtil.getId(getActivity(), "next_time_tv"));
        nextTimeTv.setOnClickListener(this);
        closeIv = (ImageView) view.findViewById(ResUtil.getId(getActivity(), "close_iv"));
        closeIv.setOnClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to the screen reloads the verification state.
        presenter.refresh();
    }

    @Override
    public void onClick(View v) {
        if (v == submitBtn) {
            presenter.submit(realNameEt.getText().toString(), idCardEt.getText().toString());
        } else if (v == closeIv || v == nextTimeTv) {
            presenter.skip();
        }
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public void showIDCardEmpty() {
        showToast(getString(ResUtil.getStringId(getActivity(), "tfz_str_please_enter_the_eighteen_digit_id_number")));
    }

    @Override
    public void showNameEmpty() {
        showToast(getString(ResUtil.getStringId(getActivity(), "tfz_str_please_enter_your_real_name")));
    }

    @Override
    public void closeFragment() {
        if (getActivity() != null) {
            // Closes through the activity's back handling rather than through a fragment
            // transaction.
            getActivity().onBackPressed();
        }
    }

    @Override
    public void showLoading() {
        if (getActivity() != null) {
            // The dialog is built once and reused on later calls.
            if (loadingDialog == null) {
                loadingDialog = BaseDialogUtils.LoadingDialog(getActivity(), getString(ResUtil.getStringId(getActivity(), "tfz_str_loading")));
            }
            loadingDialog.show();
        }
    }

    @Override
    public void dimissLoading() {
        // Does nothing if no dialog was created or if it is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showToast(String text) {
        ToastHelper.showToast(getActivity(), text);
    }

    @Override
    public void showSuccess() {
        closeFragment();
    }

    @Override
    public void showNotice(String text) {
    }

    @Override
    public void showNameAndIdCard(String realName, String card, boolean isTrue) {
        // With name "A" and card "123" the text reads as the verified label followed by " A 123".
        // When isTrue is set, both inputs and the submit button are disabled.
        verifiedTv.setText(getString(ResUtil.getStringId(getActivity(), "tfz_str_verified")) + " " + realName + " " + card);
        realNameEt.setEnabled(!isTrue);
        idCardEt.setEnabled(!isTrue);
        submitBtn.setEnabled(!isTrue);
    }
}
