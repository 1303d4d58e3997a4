/*
 * Drives a CustomerServiceContract.View from stored contact settings. The constructor registers
 * the presenter with the view. start has to run before the actions: it loads phone and qq from
 * SpHelperUtil, formats them into the last title and pushes titles and icons to showData.
 * callPhone, copyQQ and consultServiceOnLine then use those fields or gm_url and answer through
 * doCallPhone, jumpQQ, showCopySucc or jumpServiceOnline.
 */
package com.ralrirex.mobile.ui.activity.customer;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.utils.ResUtil;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;

import java.util.Arrays;
import java.util.List;

public class CustomerServicePresenter implements CustomerServiceContract.Presenter {

    private SpHelperUtil spHelperUtil;

    private CustomerServiceContract.View view;

    /**
     * Filled by start from gm_phone and gm_qq, as empty strings when unset; the action methods
     * read them, so start must come first.
     */
    private String phone, qq;

    public CustomerServicePresenter(CustomerServiceContract.View view) {

        this.view = view;

        this.view.setPresenter(this);
    }

    @Override
    public void callPhone() {

        // Example: a stored gm_phone of 12345 is passed on as tel:12345.
        view.doCallPhone("tel:"+phone);
    }

    @Override
    public void consultServiceOnLine() {

        String url =
                SpHelperUtil.getInstance(view.getContext()).get("gm_url", "");

        // An empty or unset gm_url makes this call do nothing.
        if (!TextUtils.isEmpty(url)) {

            view.jumpServiceOnline(url);
        }
    }

    @Override
    public void copyQQ() {

        ClipboardManager cm = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);

        ClipData mClipData = ClipData.newPlainText(null, qq);

        if (cm != null) {
            cm.setPrimaryClip(mClipData);
        }

        // The number is copied either way; when the package check succeeds, the view gets a deep
        // link built from qq instead of the copy notice.
        if (isQQClientAvailable()) {

            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;

            view.jumpQQ(url);
        } else {

            view.showCopySucc();
        }
    }

    /**
     * Scans the installed packages for one fixed package name and returns true at the first match;
     * a null list or any exception from the package manager gives false.
     */
    public boolean isQQClientAvailable() {
        try {
            List<PackageInfo> packageInfos = TfzSDK.getInstance().getApplication().getPackageManager().getInstalledPackages(0);
            if (packageInfos != null) {

                for (int i = 0; i < packageInfos.size(); i++) {
                    String pn = packageInfos.get(i).packageName;
                    if (pn.equals("com.tencent.mobileqq")) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }

    @Override
    public void start() {

        spHelperUtil = SpHelperUtil.getInstance(view.getContext());

        phone = spHelperUtil.get("gm_phone", "");

        qq = spHelperUtil.get("gm_qq", "");

        String[] stringArray = view.getContext().getResources().getStringArray(ResUtil.getStringArrayId(view.getContext(), "tfz_str_customer_service_array"));

        // Only the last title is formatted, with qq for its first placeholder and phone for its
        // second; the array is changed in place before Arrays.asList wraps it, and an empty array
        // would throw at index -1.
        stringArray[stringArray.length - 1] = String.format(stringArray[stringArray.length - 1], qq, phone);

        // Icons pair with titles by position; the trailing 0 fills a sixth slot that has no
        // drawable resource.
        view.showData(Arrays.asList(stringArray),
                Arrays.asList(ResUtil.getDrawableId(view.getContext(), "tfz_ic_customer_online"),
                        ResUtil.getDrawableId(view.getContext(), "tfz_ic_customer_qq"),
                        ResUtil.getDrawableId(view.getContext(), "tfz_ic_customer_callphone"),
                        ResUtil.getDrawableId(view.getContext(), "tfz_ic_customer_wx"),
                        ResUtil.getDrawableId(view.getContext(), "tfz_ic_customer_screenshot"),
                        0));
    }
}
