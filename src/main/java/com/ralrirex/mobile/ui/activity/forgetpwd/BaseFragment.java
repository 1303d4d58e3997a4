/*
 * Base for the recovery step pages: it inflates the layout a subclass names through getLayoutId,
 * then runs the subclass's initViews once the activity exists. The host dialog sets flowListener
 * before the steps report progress.
 */
package com.ralrirex.mobile.ui.activity.forgetpwd;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {
    public View rootView;
    // Hosting dialog that switches between the password recovery steps
    public ForgetStepCallback flowListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        // Inflated with no parent, so layout parameters on the layout's root element are not
        // applied.
        rootView = LayoutInflater.from(getActivity()).inflate(getLayoutId(), null);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Any exception from a subclass's view setup is printed and swallowed, and the page stays
        // shown with whatever was bound before it.
        try {
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract void initViews();

    protected void setFlowListener(ForgetStepCallback flowListener) {
        this.flowListener = flowListener;
    }

    protected abstract int getLayoutId();
}
