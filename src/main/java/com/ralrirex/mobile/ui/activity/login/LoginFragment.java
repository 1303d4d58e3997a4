/*
 * Runs the login screen as the view side of a presenter contract. The layout and every view are
 * resolved by name through ResUtil, and each control is wired to this fragment. The fragment
 * forwards taps, mode switches, history selections and field clears to the presenter. The
 * presenter calls back to fill the fields, show loading or popups, switch between the phone,
 * account and fast-register modes, and report success. A presenter must be bound before the
 * activity is created and before any tap, because onClick and onCheckedChanged use it without a
 * null check.
 */
package com.ralrirex.mobile.ui.activity.login;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.config.ApiConfig;
import com.ralrirex.mobile.model.HistoryAccountBean;
import com.ralrirex.mobile.ui.CommonFragmentDialog;
import com.ralrirex.mobile.ui.TfzSDKUIActions;
import com.ralrirex.mobile.ui.activity.forgetpwd.ForgetFragment;
import com.ralrirex.mobile.ui.weight.ClearEditText;
import com.ralrirex.mobile.ui.weight.CountDownTimerButton;
import com.ralrirex.mobile.ui.weight.HorseTaceLampTextView;
import com.ralrirex.mobile.ui.weight.dialog.BaseDialogUtils;
import com.ralrirex.mobile.ui.weight.pop.TfzBindPhonePop;
import com.ralrirex.mobile.ui.weight.pop.TfzHistoryAccountPop;
import com.ralrirex.mobile.ui.weight.pop.TfzRealNamePop;
import com.ralrirex.mobile.utils.BitmapUtil;
import com.ralrirex.mobile.utils.DensityUtils;
import com.ralrirex.mobile.utils.ResUtil;
import com.ralrirex.mobile.utils.ToastHelper;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;

import java.util.List;

/**
 * The fragment is the listener for every wired widget, so onClick and onCheckedChanged tell
 * sources apart by view reference or by checked id.
 */
public class LoginFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, LoginContract.View, ClearEditText.OnClearContentLinstener {

    /**
     * Only stores the presenter. Nothing is refreshed until onActivityCreated.
     */
    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        bindPresenter(presenter);
    }

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    private LoginContract.Presenter presenter;
    /**
     * Holds the SDK's application object, used for strings and toasts. It is assigned in
     * initViews, so it stays null until the view has been created.
     */
    private Context context;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Names are looked up at runtime, so a renamed layout or id in the resources is not caught
        // at compile time.
        View view = inflater.inflate(ResUtil.getLayoutId(getActivity(), "tfz_fragment_login"), container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        appNameTv = (TextView) view.findViewById(ResUtil.getId(getActivity(), "app_name_tv"));
        contentLl = (LinearLayout) view.findViewById(ResUtil.getId(getActivity(), "content_rl"));
        usernameEt = (ClearEditText) view.findViewById(ResUtil.getId(getActivity(), "username_et"));
        usernameEt.setClearContentLinstener(this);
        passwordEt = (EditText) view.findViewById(ResUtil.getId(getActivity(), "password_et"));
        getCodeBtn = (Button) view.findViewById(ResUtil.getId(getActivity(), "getcode_btn"));
        getCodeBtn.setOnClickListener(this);
        loginBtn = (Button) view.findViewById(ResUtil.getId(getActivity(), "login_btn"));
        loginBtn.setOnClickListener(this);
        loginSwitchRg = (RadioGroup) view.findViewById(ResUtil.getId(getActivity(), "login_switch_rg"));
        loginSwitchRg.setOnCheckedChangeListener(this);
        noticeLl = (LinearLayout) view.findViewById(ResUtil.getId(getActivity(), "notice_ll"));
        noticeTv = (HorseTaceLampTextView) view.findViewById(ResUtil.getId(getActivity(), "notice_tv"));
        // The context is taken from the SDK, not from the hosting activity, so later string
        // lookups do not depend on the activity being attached.
        context = TfzSDK.getInstance().getApplication();

        historyIv = (ImageView) view.findViewById(ResUtil.getId(getActivity(), "history_iv"));
        historyIv.setOnClickListener(this);
        forgetTv = (TextView) view.findViewById(ResUtil.getId(getActivity(), "forget_tv"));
        forgetTv.setOnClickListener(this);
        agreementCb = (CheckBox) view.findViewById(ResUtil.getId(getActivity(), "agreement_cb"));
        agreementLl = (LinearLayout) view.findViewById(ResUtil.getId(getActivity(), "agreement_ll"));

        agreementTv = (TextView) view.findViewById(ResUtil.getId(getActivity(), "agreement_tv"));
        agreementTv.setOnClickListener(this);

        refreshIv = (ImageView) view.findViewById(ResUtil.getId(getActivity(), "refresh_iv"));
        refreshIv.setOnClickListener(this);

        checkPasswordIv = (ImageView) view.findViewById(ResUtil.getId(getActivity(), "check_password_iv"));
        checkPasswordIv.setOnClickListener(this);

        // The notice text comes from the "notice" preference, which defaults to "". When it is
        // empty the bar is made INVISIBLE rather than GONE, so it still takes up its space and the
        // layout does not shift.
        String notice = SpHelperUtil.getInstance(getActivity()).get("notice", "");
        if (!TextUtils.isEmpty(notice)) {
            noticeTv.setText(notice);
            noticeLl.setVisibility(View.VISIBLE);
        } else {
            noticeLl.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If the presenter is bound after this point, this initial refresh is skipped.
        if (presenter != null) {
            presenter.refresh();
        }
    }

    public void bindPresenter(LoginContract.Presenter presenter) {
        this.presenter = presenter;
    }

    private Button getCodeBtn;
    private Button loginBtn;
    private RadioGroup loginSwitchRg;
    private ClearEditText usernameEt;
    private EditText passwordEt;
    private HorseTaceLampTextView noticeTv;
    private LinearLayout noticeLl;
    private ImageView historyIv;
    private TextView forgetTv;
    private CheckBox agreementCb;
    private ImageView refreshIv;
    private ImageView checkPasswordIv;
    private TextView agreementTv;
    /**
     * True goes with the password field showing its text as visible, and false with masked text.
     * Each tap of checkPasswordIv flips the field to the other kind, and selectRegisterMethod
     * resets the pair for each mode.
     */
    private boolean passwordHidden = true;
    private LinearLayout agreementLl;

    private LinearLayout contentLl;
    private TextView appNameTv;
    /**
     * Created lazily by showPopLoading on first use and then reused for every later history
     * request.
     */
    private TfzHistoryAccountPop historyAccountPop;

    @Override
    public void showCodeCountdown() {
        // A new countdown wrapper is created on each call, all acting on the same button.
        new CountDownTimerButton(getCodeBtn).start();
    }

    @Override
    public void showLoginSuccess(String username, boolean mustBindPhone, boolean mustRealName) {
        // Does nothing if the SDK has no context. The presenter is told of the result first. The
        // real-name and bind-phone popups are then built on the SDK context, because this activity
        // is finished at the end of the method.
        if (TfzSDK.getInstance().getContext() != null) {
            presenter.callBackLoginResult();
            if (mustRealName) {
                showRealNamePop();
            }
            if (mustBindPhone) {
                showBindPhonePop();
            }
            TfzSDKUIActions.getInstance().showFloatView();

            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    private Dialog loadingDialog;

    @Override
    public void showLoading() {
        if (getActivity() != null) {
            if (loadingDialog == null) {
                // Built once, with the activity of the first call, and reused on later calls.
                loadingDialog = BaseDialogUtils.LoadingDialog(getActivity(), context.getResources().getString(ResUtil.getStringId(context, "tfz_str_logging_in")));
            }
            loadingDialog.show();
        }
    }

    @Override
    public void dismissLoading() {
        // Does nothing when the dialog was never created or is already hidden, so it can be called
        // after every request.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showFastRegisterAccount(String[] accounts) {
        // Expects at least two entries: index 0 fills the username and index 1 the password. A
        // shorter array throws.
        usernameEt.setText(accounts[0]);
        passwordEt.setText(accounts[1]);
    }

    @Override
    public void showToast(String msg) {
        ToastHelper.showToast(getActivity(), msg);
    }

    @Override
    public void showForgetPop() {
        if (getActivity() != null) {
            // The login content is hidden while the forgot-password dialog is up and shown again
            // when that dialog is dismissed.
            contentLl.setVisibility(View.GONE);
            ForgetFragment.newInstance().showWithListener(getActivity().getSupportFragmentManager(), "", new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (contentLl != null) {
                        contentLl.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    @Override
    public void showHistory(List<HistoryAccountBean.ItemsBean> list) {
        if (getActivity() != null) {
            // The list is applied only when showPopLoading has already created the popup, so that
            // call must come first. Otherwise the data is dropped.
            if (historyAccountPop != null) {
                historyAccountPop.dimissLoading();
                historyAccountPop.setData(list);
            }
        }
    }

    /** 显示弹窗 */
    @Override
    public void showPopLoading() {
        if (null == historyAccountPop) {
            // The popup width is the username field plus the history icon, so the dropdown spans
            // both. Both widths are 0 if this runs before layout.
            historyAccountPop = new TfzHistoryAccountPop(getActivity(), usernameEt.getWidth() + historyIv.getWidth());
            historyAccountPop.setOnItemClickListener(this);
        }
        historyAccountPop.showLoading();
        historyAccountPop.showAsDropDown(usernameEt);
    }

    @Override
    public void showHistoryAccount(String username, String password) {
        usernameEt.setText(username);
        passwordEt.setText(password);
        // Picking a history entry fills both fields and closes the popup.
        hidePopwindow();
    }

    @Override
    public boolean screenshot() {
        // Only the content area is captured, not the whole window.
        return BitmapUtil.saveViewScreenshot(contentLl);
    }

    @Override
    public void showScreenShotSucc() {
        try {
            // Posted to the main looper so the toast can be requested from any thread. getString
            // throws if the fragment is detached, and the inner catch absorbs that.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        showToast(getString(ResUtil.getStringId(TfzSDK.getInstance().getApplication(), "tfz_str_account_password_saved_to_the_phone_album")));
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Throwable e) {
        }
    }

    @Override
    public void showLastAccount(String username, String password) {
        usernameEt.setText(username);
        passwordEt.setText(password);
    }

    @Override
    public void hidePopwindow() {
        if (historyAccountPop != null && historyAccountPop.isShowing()) {
           historyAccountPop.dismiss();
        }
    }

    @Override
    public boolean agreementIsChecked() {
        return agreementCb.isChecked();
    }

    @Override
    public void showTitle(String title) {
        appNameTv.setText(title);
    }

    @Override
    public void showLoginSwitch(int modelType) {
        // Any value other than PHONE or ACCOUT selects fast register. RadioGroup.check fires
        // onCheckedChanged only when the selection actually changes, which in turn calls
        // presenter.loginSwitch.
        switch (modelType) {
            // 手机登录
            case LoginContract.Presenter.PHONE:
                loginSwitchRg.check(ResUtil.getId(getActivity(), "login_switch_phone"));
                break;
            // 普通登录
            case LoginContract.Presenter.ACCOUT:
                loginSwitchRg.check(ResUtil.getId(getActivity(), "login_switch_account"));
                break;
            // 便捷登录
            default:
                loginSwitchRg.check(ResUtil.getId(getActivity(), "login_switch_fastregister"));
                break;
        }
    }

    /**
     * @param isEnable true 可点击 false 不可点击
     */
    @Override
    public void setLoginEnabled(boolean isEnable) {
        // The null check covers calls that arrive before onCreateView.
        if (loginBtn != null) {
            loginBtn.setEnabled(isEnable);
        }
    }

    @Override
    public void setLoginSwitchLimit(boolean isLimit) {
        // Both inputs are always re-enabled and the forgot link follows isLimit. The mode switch
        // is always made unclickable, with every child disabled. Only when isLimit is true is it
        // also hidden, as INVISIBLE, so it keeps its space. The catch covers calls made while the
        // views are still null.
        try {
            usernameEt.setEnabled(true);
            passwordEt.setEnabled(true);
            forgetTv.setEnabled(isLimit);

            loginSwitchRg.setClickable(false);
            if (isLimit) {
                loginSwitchRg.setVisibility(View.INVISIBLE);
            }
            for (int i = 0; i < loginSwitchRg.getChildCount(); i++) {
                loginSwitchRg.getChildAt(i).setEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showBindPhonePop() {
        new TfzBindPhonePop(TfzSDK.getInstance().getContext()).showPopupWindow();
    }

    public void showRealNamePop() {
        new TfzRealNamePop(TfzSDK.getInstance().getContext()).showPopupWindow();
    }

    @Override
    public void showPhoneEmpty() {
        // Uses the application context, so the toast does not depend on this fragment being
        // attached.
        ToastHelper.showToast(context, ResUtil.getStringId(context,"tfz_str_please_enter_the_phone_number"));
    }

    @Override
    public void onClick(View view) {
        // Text is read as typed and passed to the presenter unchecked. Validation of empty input
        // happens there.
        if (getCodeBtn == view) {
            presenter.getCode(usernameEt.getText().toString());
        } else if (loginBtn == view) {
            presenter.login2(usernameEt.getText().toString(), passwordEt.getText().toString());
        } else if (historyIv == view) {
            presenter.getHistory2();
        } else if (forgetTv == view) {
            presenter.forgetPassword();
        } else if (refreshIv == view) {
            presenter.refreshAccount();
        } else if (checkPasswordIv == view) {
            // Example: in account mode passwordHidden starts false, so the first tap takes the
            // else branch. That shows the text, sets the hide icon and flips the flag to true.
            if (passwordHidden) {
                passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                checkPasswordIv.setImageResource(ResUtil.getDrawableId(getActivity(), "tfz_ic_password_show"));
            } else {
                passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                checkPasswordIv.setImageResource(ResUtil.getDrawableId(getActivity(), "tfz_ic_password_hide"));
            }
            passwordHidden = !passwordHidden;
        } else if (agreementTv == view) {
           if (getActivity() != null) {
               // The agreement page address is ApiConfig.BASE_URL followed by a fixed relative
               // path.
               CommonFragmentDialog.newInstance(ApiConfig.BASE_URL + "error_page/agreement.html").show(getActivity().getSupportFragmentManager(), "");
           }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Ids are resolved by name on every change. Any id that matches none of the three, such as
        // -1 after a clear, is ignored.
        if (checkedId == ResUtil.getId(getActivity(), "login_switch_phone")) {
            presenter.loginSwitch(LoginContract.Presenter.PHONE);
        } else if (checkedId == ResUtil.getId(getActivity(), "login_switch_account")) {
            presenter.loginSwitch(LoginContract.Presenter.ACCOUT);
        } else if (checkedId == ResUtil.getId(getActivity(), "login_switch_fastregister")) {
            presenter.loginSwitch(LoginContract.Presenter.FAST_REGISTER);
        }
    }

    @Override
    public void selectRegisterMethod(int modelType) {
        // The cast needs loginBtn's parent to be a LinearLayout, or it throws ClassCastException.
        // Each case sets this object's top margin, converting dp to px: 5 dp in fast-register and
        // phone modes, 20 dp in account mode.
        LinearLayout.LayoutParams loginBtnLp = (LinearLayout.LayoutParams) loginBtn.getLayoutParams();
        switch (modelType) {
            // 便捷登录
            case LoginContract.Presenter.FAST_REGISTER:
                // Fast register shows both fields as visible text with the refresh and eye icons.
                // passwordHidden is set to true to match the visible password field.
                getCodeBtn.setVisibility(View.GONE);
                // 设置输入类型
                usernameEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                // 设置输入框提示
                usernameEt.setHint(ResUtil.getStringId(context, "tfz_str_login_username_hint_text"));
                passwordEt.setHint(ResUtil.getStringId(context, "tfz_str_login_passwd_hint_text"));
                // 设置其他
                historyIv.setVisibility(View.GONE);
                forgetTv.setVisibility(View.GONE);
                agreementLl.setVisibility(View.VISIBLE);
                refreshIv.setVisibility(View.VISIBLE);
                checkPasswordIv.setVisibility(View.VISIBLE);
                checkPasswordIv.setImageResource(ResUtil.getDrawableId(getActivity(), "tfz_ic_password_hide"));
                passwordHidden = true;
                loginBtnLp.topMargin = DensityUtils.dip2px(getActivity(), 5.0F);
                // Every mode change wipes both fields. Any call that fills them, such as
                // showFastRegisterAccount or showLastAccount, has to come after
                // selectRegisterMethod, or its values are cleared.
                clearInputs();
                break;

            // 普通登录
            case LoginContract.Presenter.ACCOUT:
                // Account mode masks the password and shows history and forgot-password.
                // passwordHidden is set to false to match the masked field.
                getCodeBtn.setVisibility(View.GONE);
                // 设置输入类型
                usernameEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                // 设置输入框提示
                usernameEt.setHint(ResUtil.getStringId(context, "tfz_str_login_username_hint_text"));
                passwordEt.setHint(ResUtil.getStringId(context, "tfz_str_login_passwd_hint_text"));
                // 设置其他
                historyIv.setVisibility(View.VISIBLE);
                forgetTv.setVisibility(View.VISIBLE);
                agreementLl.setVisibility(View.GONE);
                refreshIv.setVisibility(View.GONE);
                checkPasswordIv.setVisibility(View.VISIBLE);
                checkPasswordIv.setImageResource(ResUtil.getDrawableId(getActivity(), "tfz_ic_password_show"));
                passwordHidden = false;
                loginBtnLp.topMargin = DensityUtils.dip2px(getActivity(), 20.0F);
                clearInputs();
                break;

            // 手机登录
            case LoginContract.Presenter.PHONE:
                // Phone mode shows the code button, takes a phone number in the first field and a
                // numeric code in the second, and hides the history, refresh and eye icons.
                getCodeBtn.setVisibility(View.VISIBLE);
                // 设置输入类型
                usernameEt.setInputType(InputType.TYPE_CLASS_PHONE | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                passwordEt.setInputType(InputType.TYPE_CLASS_NUMBER);
                // 设置输入框提示
                usernameEt.setHint(ResUtil.getStringId(context, "tfz_str_login_phone_hint_text"));
                passwordEt.setHint(ResUtil.getStringId(context, "tfz_str_login_get_code"));
                // 设置其他
                historyIv.setVisibility(View.GONE);
                forgetTv.setVisibility(View.GONE);
                agreementLl.setVisibility(View.VISIBLE);
                refreshIv.setVisibility(View.GONE);
                checkPasswordIv.setVisibility(View.GONE);
                loginBtnLp.topMargin = DensityUtils.dip2px(getActivity(), 5.0F);
                clearInputs();
                // There is no default branch, so an unknown modelType leaves the UI as it was.
                break;
        }
    }

    /**
     * Clears only the two inputs. Hints, input types and visibilities are left as they are.
     */
    private void clearInputs() {
        usernameEt.setText("");
        passwordEt.setText("");
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Passes the raw adapter item to the presenter, whose adapter decides its type.
        presenter.getHistoryAccount(adapterView.getItemAtPosition(position));
    }

    @Override
    public void clear(int modelType) {
        // The check uses the presenter's current mode, not the argument. In phone mode the fields
        // are kept, and in any other mode both are cleared.
        if (presenter.getLoginSwitch() != LoginContract.Presenter.PHONE) {
            clearInputs();
        }
    }

}
