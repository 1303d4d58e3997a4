/*
 * Account page fragment that shows the stored account name, bound phone and verification status,
 * and sends taps on its rows to the presenter. newInstance builds an AccountUiPresenterImpl, whose
 * constructor calls setPresenter back on this fragment. Each onResume then asks that presenter to
 * refresh, and the presenter answers through showBindState. Jump requests come back as show*
 * calls, which hand a new child fragment to the host activity through FragmentSwitchListener. A
 * back-stack listener re-runs onResume of whatever fragment sits in contentFrame, so the page
 * showing after a pop refreshes its data.
 */
package com.ralrirex.mobile.ui.activity.account;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.ui.activity.bindphone.BindPhoneFragment;
import com.ralrirex.mobile.ui.activity.bindphone.ChangeBindPhoneFragment;
import com.ralrirex.mobile.ui.activity.changepwd.ChangePwdFragment;
import com.ralrirex.mobile.ui.activity.realname.RealNameFragment;
import com.ralrirex.mobile.ui.activity.usercenter.FragmentSwitchListener;
import com.ralrirex.mobile.ui.weight.dialog.BaseDialogUtils;
import com.ralrirex.mobile.utils.ResUtil;

public class AccountFragment extends Fragment implements FragmentManager.OnBackStackChangedListener, View.OnClickListener, AccountUiContract.AccountUiView {

    private LinearLayout bindPhoneLayout, realNameLayout;

    private TextView changePwdView, switchAccountView;

    private FragmentSwitchListener userCenter;

    private TextView accountInfoView, phoneBoundView, phoneBoundTitleView, idVerifiedView;

    /**
     * Set by showBindState and read by showBindPhone2 to choose between the change-phone and
     * first-bind screens. It stays false until the first refresh arrives.
     */
    private boolean phoneBound;// 是否已绑定手机号码

    /**
     * Read from the "rootLayoutId" argument when the views are bound.
     */
    private int rootLayoutId;

    private AccountUiContract.AccountUiPresenter presenter;

    @Override
    public void setPresenter(AccountUiContract.AccountUiPresenter presenter) {
        bindPresenter(presenter);
    }


    /**
     * The presenter must be created after the fragment exists. Its constructor calls setPresenter
     * on the fragment, so the returned fragment already holds a presenter before it is attached.
     */
    public static AccountFragment newInstance(int rootLayoutId) {
        Bundle args = new Bundle();
        args.putInt("rootLayoutId", rootLayoutId);

        AccountFragment fragment = new AccountFragment();
        fragment.setArguments(args);
        new AccountUiPresenterImpl(fragment);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 被系统重建时没有经过 newInstance，补上 presenter
        if (presenter == null) {
            // Same self-wiring as in newInstance: the new presenter stores itself here through
            // setPresenter, so no local reference is needed.
            new AccountUiPresenterImpl(this);
        }
        View view = inflater.inflate(ResUtil.getLayoutId(getActivity(), "tfz_fragment_account"), container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement FragmentSwitchListener, or this cast throws
        // ClassCastException. Every show* method relies on this field.
        userCenter = (FragmentSwitchListener) context;
    }

    private void bindViews(View view) {
        view.setClickable(true);//防止点击穿透
        accountInfoView = (TextView) view.findViewById(ResUtil.getId(getActivity(), "account_info_tv"));
        changePwdView = (TextView) view.findViewById(ResUtil.getId(getActivity(), "change_pwd_ll"));
        bindPhoneLayout = (LinearLayout) view.findViewById(ResUtil.getId(getActivity(), "bind_phone_ll"));
        realNameLayout = (LinearLayout) view.findViewById(ResUtil.getId(getActivity(), "real_name_ll"));
        switchAccountView = (TextView) view.findViewById(ResUtil.getId(getActivity(), "switch_account_tv"));
        phoneBoundView = (TextView) view.findViewById(ResUtil.getId(getActivity(), "phone_bound_tv"));
        phoneBoundTitleView = (TextView) view.findViewById(ResUtil.getId(getActivity(), "phone_bound_title_tv"));
        idVerifiedView = (TextView) view.findViewById(ResUtil.getId(getActivity(), "id_verified_tv"));

        changePwdView.setOnClickListener(this);
        bindPhoneLayout.setOnClickListener(this);
        realNameLayout.setOnClickListener(this);
        switchAccountView.setOnClickListener(this);

        // getArguments() holds "rootLayoutId" only when the fragment was built through newInstance
        // or restored with its arguments.
        rootLayoutId = getArguments().getInt("rootLayoutId");

        // Registered here and removed again in onDestroyView, so the listener is tied to the
        // lifetime of the view.
        getActivity().getSupportFragmentManager().addOnBackStackChangedListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            // Reloads the stored account data each time the page returns to the foreground. The
            // presenter answers with showBindState, which needs the views bound in onCreateView.
            presenter.refresh();
        }
    }


    public void bindPresenter(AccountUiContract.AccountUiPresenter presenter) {
        this.presenter=presenter;
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored until a presenter has been bound.
        if(presenter==null){
            return;
        }
        if (v == changePwdView) {
            presenter.jumpChangePwd();
        } else if (v == bindPhoneLayout) {
            presenter.jumpBindPhone();
        } else if (v == realNameLayout) {
            presenter.jumpRealName();
        } else if (v == switchAccountView) {
            // Switching account is confirmed in a dialog before the presenter is involved.
            showSwitchAccountDialog();
        }
    }


    /**
     * 弹出切换账号的确认弹框
     */
    private void showSwitchAccountDialog() {
        // The strings and listeners pair up in order. The confirm-switch text goes with the first
        // listener, which logs out. The continue-game text goes with the second, which only closes
        // the dialog.
        BaseDialogUtils
                .CommonDialog(getActivity(),
                        getString(ResUtil.getStringId(getActivity(), "tfz_str_warm_prompt")),
                        getString(ResUtil.getStringId(getActivity(), "tfz_str_switch_account_tips")),
                        getString(ResUtil.getStringId(getActivity(), "tfz_str_affirm_the_switch")),
                        getString(ResUtil.getStringId(getActivity(), "tfz_str_continue_game")),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                //退出账号
                                presenter.logout();
                                TfzSDK.getInstance().setLogin(false);
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        }, 0).show();
    }

    @Override
    public void showChangePwd() {
        ChangePwdFragment fragment = ChangePwdFragment.newInstance();
        userCenter.showFragment(fragment);
    }

    @Override
    public void showBindPhone2() {
        // Example: after a refresh where is_bind_phone was true, phoneBound is true and
        // ChangeBindPhoneFragment opens; otherwise BindPhoneFragment opens.
        Fragment fragment = phoneBound ? ChangeBindPhoneFragment.newInstance() : BindPhoneFragment.newInstance();
        userCenter.showFragment(fragment);
    }

    @Override
    public void showRealName() {
        RealNameFragment fragment = RealNameFragment.newInstance();
        userCenter.showFragment(fragment);
    }

    @Override
    public Context getContext() {
        return super.getContext();
    }

    @Override
    public void showBindState(String account, String bindPhone, String id_card, boolean isBindPhone) {
        accountInfoView.setText(account);
        phoneBoundView.setVisibility(isBindPhone ? View.VISIBLE : View.GONE);//绑定了手机号就显示否则隐藏
        phoneBoundView.setText(bindPhone);
        phoneBound = isBindPhone;
        idVerifiedView.setText(id_card);
        // setText receives a string resource id here, so the title switches between the
        // change-phone text and the bind-phone text.
        phoneBoundTitleView.setText(isBindPhone ? ResUtil.getStringId(getActivity(), "tfz_str_change_bind_phone1")
                : ResUtil.getStringId(getActivity(), "tfz_str_binding_phone"));
    }

    @Override
    public void hideFloatView() {
        // getActivity() is null while the fragment is detached. Finishing the activity closes the
        // whole account UI after logout.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onBackStackChanged() {
        // Calls onResume of the fragment currently in contentFrame directly, so whichever page is
        // revealed by a pop re-runs its refresh. Any exception is only printed.
        try {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            if (fragmentManager != null) {
                Fragment fragment = fragmentManager.findFragmentById(ResUtil.getId(getActivity(), "contentFrame"));
                if (fragment != null) {
                    fragment.onResume();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
