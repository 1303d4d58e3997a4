/*
 * Shows a grid of customer-service entries and turns taps into actions, as the View2 side of the
 * alternate contract. newInstance creates a CustomerServicePresenterImpl, which registers itself
 * through setPresenter. Each onStart then calls refresh, so the presenter re-reads stored contact
 * values and calls back showData with titles and icons. Grid positions 0 to 2 go back to the
 * presenter, which answers through showOnlineService, showQQDialog, showCopySucc or
 * showCallDialog. Position 3 asks the host activity to show WxOfficialAccountFragment, and
 * position 4 takes a screenshot once storage permissions are granted.
 */
package com.ralrirex.mobile.ui.activity.customer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.sysinfo.AppPackageInfo;
import com.ralrirex.mobile.ui.CommonFragmentDialog;
import com.ralrirex.mobile.ui.activity.usercenter.FragmentSwitchListener;
import com.ralrirex.mobile.ui.adapter.CustomerServiceGridAdapter;
import com.ralrirex.mobile.ui.weight.dialog.BaseDialogUtils;
import com.ralrirex.mobile.utils.BitmapUtil;
import com.ralrirex.mobile.utils.ResUtil;
import com.ralrirex.mobile.utils.ScreenShotUtil;
import com.ralrirex.mobile.utils.ToastHelper;
import com.ralrirex.mobile.utils.permission.PermissionCode;
import com.ralrirex.mobile.utils.permissioncompat.PermissionCompat;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;

import java.util.List;

public class CustomerServiceFragment
        extends Fragment
        implements View.OnClickListener, AdapterView.OnItemClickListener, CustomerServiceAltContract.View2 {

    /**
     * Set in initView; showData replaces its adapter, so the view must be created before the
     * presenter's refresh calls back, which onStart running after onCreateView ensures.
     */
    private GridView gridView;

    /**
     * Set only through setPresenter, which the presenter's constructor calls; it stays null until
     * then, and onCreateView checks for that.
     */
    private CustomerServiceAltContract.Presenter presenter;

    /**
     * Host activity cast in onAttach; used to swap in the official-account fragment for grid
     * position 3.
     */
    private FragmentSwitchListener host;

    private ScreenShotUtil screenshotHelper;

    /**
     * The presenter is not stored here: its constructor calls setPresenter on the fragment, and
     * that call is what binds the two.
     */
    public static CustomerServiceFragment newInstance() {

        CustomerServiceFragment fragment = new CustomerServiceFragment();

        new CustomerServicePresenterImpl(fragment);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Throws ClassCastException if the hosting activity does not implement
        // FragmentSwitchListener, so the fragment can only be attached to such activities.
        host = (FragmentSwitchListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 被系统重建时没有经过 newInstance，补上 presenter
        if (presenter == null) {
            new CustomerServicePresenterImpl(this);
        }

        // Inflates with the SDK's application context rather than the activity, and resolves the
        // layout by name at run time through ResUtil.
        LayoutInflater tfzInflater =
                LayoutInflater.from(TfzSDK.getInstance().getApplication());

        // The null parent leaves the view unattached here; the fragment manager adds the returned
        // view to the container.
        View v = tfzInflater.inflate(ResUtil.getLayoutId(TfzSDK.getInstance().getApplication(), "tfz_fragment_customer_service"), null);

        initView(v);

        return v;
    }

    private void initView(View view) {

        // A clickable root consumes taps on empty areas instead of letting them reach views
        // underneath this fragment.
        view.setClickable(true);

        gridView = (GridView) view.findViewById(ResUtil.getId(TfzSDK.getInstance().getApplication(), "gridview"));

        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // With a presenter bound, every start re-reads the stored values and rebuilds the grid
        // adapter, so changes made while the fragment was stopped show up.
        if (presenter != null) {

            presenter.refresh();
        }
    }

    @Override
    public void onClick(View view) {


    }

    @Override
    public void setPresenter(CustomerServiceAltContract.Presenter presenter) {

        bindPresenter(presenter);
    }

    /**
     * Only stores the reference; setPresenter forwards here, and the presenter's constructor is
     * what calls setPresenter.
     */
    public void bindPresenter(CustomerServiceAltContract.Presenter bindPresenter) {

        this.presenter = bindPresenter;
    }

    @Override
    public void showData(List<String> titleList, List<Integer> iconList) {

        // A new adapter is built on each call, with titles and icons paired by index and the grid
        // itself passed in.
        gridView.setAdapter(new CustomerServiceGridAdapter(getActivity(), titleList, iconList, gridView));
    }

    @Override
    public void showCopySucc() {
        ToastHelper.showToast(getActivity(), this.getString(ResUtil.getStringId(getActivity(), "tfz_str_successful_copy")));
    }

    @Override
    public void showQQDialog(final String qq) {
        // The prompt is the tips string formatted with the app name. Cancel only dismisses; the
        // open button dismisses and then starts ACTION_VIEW on the deep link the presenter built,
        // which throws ActivityNotFoundException if no installed app handles that URI.
        BaseDialogUtils.CommonDialog(getActivity(),
                String.format(this.getString(ResUtil.getStringId(getActivity(), "tfz_str_open_qq_tips"),
                        AppPackageInfo.getAppName(getActivity()))),
                "",
                this.getString(ResUtil.getStringId(getActivity(), "tfz_str_show_cancel")),
                this.getString(ResUtil.getStringId(getActivity(), "tfz_str_open")),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {

                            dialog.dismiss();
                        }
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {

                            dialog.dismiss();
                        }
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qq)));
                    }
                }, Color.parseColor("#E98D38")).show();
    }

    @Override
    public void showOnlineService(String url) {

        // Skipped when detached, because the dialog needs the activity's support fragment manager;
        // the presenter only calls this with a non-empty gm_url value.
        if (getActivity() != null) {

            CommonFragmentDialog.newInstance(url, true).show(getActivity().getSupportFragmentManager(), "");
        }
    }

    @Override
    public void showCallDialog(final String phone) {

        if (getActivity() != null) {
            // phone already carries the tel: prefix added by the presenter, so the same string
            // serves as the dialog message and as the dial URI.
            BaseDialogUtils.CommonDialog(getActivity(),
                    phone,
                    "",
                    this.getString(ResUtil.getStringId(getActivity(), "tfz_str_show_cancel")),
                    this.getString(ResUtil.getStringId(getActivity(), "tfz_str_call_phone")),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialog != null) {

                                dialog.dismiss();
                            }
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialog != null) {

                                dialog.dismiss();
                            }

                            // ACTION_DIAL opens the dialer with the number filled in and does not
                            // place the call itself.
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse(phone));
                            startActivity(intent);
                        }
                    }, 0).show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // Positions follow the order of the icon list that refresh builds: online, QQ, phone,
        // official account, screenshot; any position from 5 upward matches no case and does
        // nothing.
        switch (position) {
            case 0:
                presenter.consultServiceOnLine();
                break;

            case 1:

                presenter.copyQQ();
                break;

            case 2:

                presenter.callPhone();
                break;

            case 3:
                if (host != null) {
                    // The image address stored under wechat_mp_img, empty when unset, becomes the
                    // new fragment's url argument.
                    WxOfficialAccountFragment accountFragment = WxOfficialAccountFragment.newInstance(SpHelperUtil.getInstance(getActivity()).get("wechat_mp_img", ""));
                    host.showFragment(accountFragment);
                }
                break;

            case 4:
                // Both external storage permissions are requested together, and the screenshot is
                // taken only from the granted callback.
                PermissionCompat.requestPermissions(getActivity(),
                        PermissionCode.EXTERNAL_STORAGE,
                        new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"},
                        new PermissionCompat.PermissionCallback() {
                            @Override
                            public void onPermissionGranted() {

                                takeScreenshot();
                            }

                            @Override
                            public void onPermissionDenied(String[] deniedPermissions, boolean never) {
                            }
                        });
                break;
        }
    }

    /**
     * Triggers the activity's back handling before either capture path runs.
     */
    private void takeScreenshot() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
        // From API 21 the capture goes through ScreenShotUtil.startCapture with no toast here;
        // older versions draw the decor view of the SDK context's window and save it with
        // BitmapUtil, toasting only when the save succeeds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            screenshotHelper = ScreenShotUtil.getInstance(TfzSDK.getInstance().getContext());
            screenshotHelper.startCapture();
        } else {

            View view = TfzSDK.getInstance().getContext().getWindow().getDecorView();
            // The drawing cache has to be enabled and built before BitmapUtil saves the view.
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();

            boolean success = BitmapUtil.saveViewScreenshot(view);

            if (success) {
                ToastHelper.showToast(TfzSDK.getInstance().getContext(),
                        TfzSDK.getInstance().getContext().getString(ResUtil.getStringId(TfzSDK.getInstance().getContext(), "tfz_str_screenshot_success")));
            }
        }
    }
}
