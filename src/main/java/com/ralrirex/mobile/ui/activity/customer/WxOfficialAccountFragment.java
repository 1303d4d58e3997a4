/*
 * Shows an official-account image loaded from a url argument, together with an account name read
 * from stored settings, and lets the user close the screen or save it as an image. newInstance
 * puts the url into the arguments that initViews reads. initViews finds its views in rootView,
 * starts the image load on a background pool and fills in the name text. onClick then handles the
 * close icon and the right title, which saves baseLayout once storage permissions are granted.
 */
package com.ralrirex.mobile.ui.activity.customer;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrirex.mobile.http.bitmap.BitmapCallback;
import com.ralrirex.mobile.http.bitmap.BitmapLoadTask;
import com.ralrirex.mobile.ui.activity.forgetpwd.BaseFragment;
import com.ralrirex.mobile.utils.BitmapUtil;
import com.ralrirex.mobile.utils.ResUtil;
import com.ralrirex.mobile.utils.ToastHelper;
import com.ralrirex.mobile.utils.permission.PermissionCode;
import com.ralrirex.mobile.utils.permissioncompat.PermissionCompat;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;

public class WxOfficialAccountFragment extends BaseFragment implements View.OnClickListener {

    private ImageView closeIcon;

    private TextView rightTitleView;

    private ImageView wechatImage;

    private TextView wechatText;

    private LinearLayout baseLayout;

    /**
     * The url may be empty, because CustomerServiceFragment passes the stored value with an empty
     * default; initViews then skips the image load.
     */
    public static WxOfficialAccountFragment newInstance(String url) {

        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        WxOfficialAccountFragment fragment = new WxOfficialAccountFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        // The layout is resolved by name through the activity, so this needs an attached activity.
        return ResUtil.getLayoutId(getActivity(),"tfz_fragment_wx_official_account");
    }


    @Override
    protected void initViews() {

        baseLayout = (LinearLayout) rootView.findViewById(ResUtil.getId(getActivity(), "base_ll"));

        closeIcon = (ImageView) rootView.findViewById(ResUtil.getId(getActivity(), "close_iv"));
        closeIcon.setOnClickListener(this);

        rightTitleView = (TextView) rootView.findViewById(ResUtil.getId(getActivity(), "right_title_tv"));

        rightTitleView.setOnClickListener(this);

        wechatImage = (ImageView) rootView.findViewById(ResUtil.getId(getActivity(), "wechat_iv"));

        wechatText = (TextView) rootView.findViewById(ResUtil.getId(getActivity(), "wechat_tv"));

        // Relies on the arguments set by newInstance; without them getArguments() returns null and
        // this line throws NullPointerException.
        String url = getArguments().getString("url");

        if (!TextUtils.isEmpty(url)) {

            // executeOnExecutor with THREAD_POOL_EXECUTOR runs the load in parallel with other
            // tasks rather than on AsyncTask's default serial executor; the callback sets the
            // result on wechatImage.
            new BitmapLoadTask(new BitmapCallback() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    wechatImage.setImageBitmap(bitmap);
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);

        }

        // The layout's own text stays in place when wechat_mp is unset or empty.
        String wechat = SpHelperUtil.getInstance(getActivity()).get("wechat_mp", "");

        if (!TextUtils.isEmpty(wechat)) {

            wechatText.setText(wechat);
        }
    }

    @Override
    public void onClick(View v) {

        // Views are matched by identity against the fields assigned in initViews.
        if (v == closeIcon) {

            if (getActivity() != null) {

                getActivity().onBackPressed();
            }
        } else if (v == rightTitleView) {

            if (getActivity() != null) {

                // Saving waits for both storage permissions to be granted.
                PermissionCompat.requestPermissions(
                        getActivity(),
                        PermissionCode.EXTERNAL_STORAGE,
                        new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"},
                        new PermissionCompat.PermissionCallback() {
                            @Override
                            public void onPermissionGranted() {
                                // Only baseLayout is saved, not the whole window, and the toast
                                // appears only when BitmapUtil reports success.
                                boolean success = BitmapUtil.saveViewScreenshot(baseLayout);
                                if (success) {
                                    ToastHelper.showToast(getActivity(), getString(ResUtil.getStringId(getActivity(), "tfz_str_save_success")));
                                }
                            }

                            @Override
                            public void onPermissionDenied(String[] deniedPermissions, boolean never) {


                            }
                        });

            }

        }
    }


}
