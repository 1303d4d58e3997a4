/*
 * Hosts the three-step password recovery as a non-cancelable dialog that holds a view pager. The
 * adapter asks this class for pages through createFragment and getPageCount, and once the pager is
 * set up each page gets this dialog as its flow listener. The steps then call back: setStep moves
 * the pager and recolors the three step labels, onResult hands the account and phone to pages two
 * and three, and onCancel dismisses the dialog. Dismissal is forwarded to the listener passed to
 * showWithListener.
 */
package com.ralrirex.mobile.ui.activity.forgetpwd;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrirex.mobile.ui.adapter.ForgetPasswordAdapter;
import com.ralrirex.mobile.ui.weight.NoScrollViewPager;
import com.ralrirex.mobile.utils.ResUtil;

public class ForgetFragment extends DialogFragment implements View.OnClickListener, ForgetStepCallback, ForgetPasswordAdapter.PageFragmentProvider {
    private View rootView;
    private ForgetPasswordAdapter pagerAdapter;
    private NoScrollViewPager viewPager;
    private TextView step1Tv;
    private TextView step2Tv;
    private TextView step3Tv;
    private ImageView closeIv;
    private TextView[] stepViews;

    private DialogInterface.OnDismissListener onDismissListener;

    public static ForgetFragment newInstance() {
        return new ForgetFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame, with a dialog theme looked up by name at run time.
        setStyle(STYLE_NO_FRAME, ResUtil.getStyleId(getActivity(), "dialogFragmentStyle"));
    }

    /**
     * show only commits a fragment transaction, so the listener stored after it is already in
     * place when onCreateView and onDismiss later read it.
     */
    public void showWithListener(FragmentManager fragmentManager, String tag, DialogInterface.OnDismissListener onDismissListener) {
        super.show(fragmentManager, tag);
        this.onDismissListener = onDismissListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches cannot close the dialog. It closes only through
        // dismiss, from the close icon or from a step calling onCancel.
        setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnDismissListener(onDismissListener);
        rootView = LayoutInflater.from(getActivity()).inflate(getLayoutId(), null);
        initViews();
        return rootView;
    }

    protected void initViews() {
        closeIv = rootView.findViewById(ResUtil.getId(getContext(), "close_iv"));
        closeIv.setOnClickListener(this);
        step1Tv = rootView.findViewById(ResUtil.getId(getContext(), "step1_tv"));
        step2Tv = rootView.findViewById(ResUtil.getId(getContext(), "step2_tv"));
        step3Tv = rootView.findViewById(ResUtil.getId(getContext(), "step3_tv"));
        // The index order matches the step numbers passed to setStep, so step 0 highlights
        // step1Tv.
        stepViews = new TextView[]{step1Tv, step2Tv, step3Tv};

        viewPager = rootView.findViewById(ResUtil.getId(getContext(), "viewpager"));
        viewPager.setMeasure(true);
        pagerAdapter = new ForgetPasswordAdapter(getChildFragmentManager(), this);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
        // Must run after the adapter is set. Without it each page's flowListener stays null, and
        // the steps skip their progress calls at their null checks.
        bindStepFragments();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void bindStepFragments() {
        if (pagerAdapter == null || pagerAdapter.getCount() <= 0) {
            return;
        }
        // Every page the adapter returns is cast to BaseFragment, so each page from createFragment
        // must extend it.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            BaseFragment baseFragment = (BaseFragment) pagerAdapter.getItem(i);
            if (baseFragment != null) {
                baseFragment.setFlowListener(this);
            }
        }
    }

    protected int getLayoutId() {
        return ResUtil.getLayoutId(getContext(), "tfz_fragment_forgetpwd");
    }

    @Override
    public void onClick(View v) {
        if (v == closeIv) {
            onCancel();
        }
    }

    //***************** 实现ForgetStepCallback **************************
    @Override
    public void setStep(int step) {
        // The labels are recolored even when the pager is missing, since updateStepColors does its
        // own null check.
        if (viewPager != null)
            viewPager.setCurrentItem(step);
        updateStepColors(step);
    }

    @Override
    public void onResult(String username, String phone) {
        if (pagerAdapter == null) {
            return;
        }
        // Relies on positions 1 and 2 being the step-two and step-three pages, as createFragment
        // maps them. Any other page type there throws ClassCastException.
        ForgetStep2Fragment step2Fragment = (ForgetStep2Fragment) pagerAdapter.getItem(1);
        step2Fragment.showAccountAndPhone(username, phone);
        ForgetStep3Fragment step3Fragment = (ForgetStep3Fragment) pagerAdapter.getItem(2);
        step3Fragment.showAccountAndPhone(username, phone);
    }

    @Override
    public void onCancel() {
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }
    //***************** END **************************

    private void updateStepColors(int step) {
        if (stepViews == null) {
            return;
        }
        int currentColor = Color.parseColor("#EC9B50");
        int otherColor = Color.parseColor("#9F9F9F");
        // Exactly one label gets the highlight color. For step 1, stepViews[1] is highlighted and
        // stepViews[0] and stepViews[2] get the other color. A step outside 0 to 2 leaves all
        // three in the other color.
        for (int i = 0; i < stepViews.length; i++) {
            if (step == i) {
                stepViews[i].setTextColor(currentColor);
            } else {
                stepViews[i].setTextColor(otherColor);
            }
        }
    }

    @Override
    public Fragment createFragment(int pos) {
        BaseFragment fragment;
        switch (pos) {
            case 0:
                fragment = ForgetStep1Fragment.newInstance();
                break;
            case 1:
                fragment = ForgetStep2Fragment.newInstance();
                break;
            case 2:
                fragment = ForgetStep3Fragment.newInstance();
                break;
            // Any position past 2 falls back to a step-two page.
            default:
                fragment = ForgetStep2Fragment.newInstance();
        }
        return fragment;
    }

    @Override
    public int getPageCount() {
        // Fixed at three pages, matching the three step labels and the cases in createFragment.
        return 3;
    }
}
