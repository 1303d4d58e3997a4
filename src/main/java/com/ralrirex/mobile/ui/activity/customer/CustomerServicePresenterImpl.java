/*
 * Drives CustomerServiceFragment through the alternate contract. The constructor binds the
 * presenter with setPresenter, and the fragment calls refresh on each onStart. refresh loads
 * gm_phone and gm_qq into fields, formats them into the last title and sends titles plus icons to
 * showData. The action methods then use those fields: callPhone opens the call dialog, copyQQ
 * copies the number and then either offers a deep link or confirms the copy, and
 * consultServiceOnLine opens the stored gm_url when it is set.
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

public class CustomerServicePresenterImpl
        implements CustomerServiceAltContract.Presenter {

    private CustomerServiceAltContract.View2 view;

    private SpHelperUtil spHelper;

    /**
     * Empty strings when the settings are unset; refresh reloads them each time, so the actions
     * see the values from the latest refresh.
     */
    private String phone, qq;

    public CustomerServicePresenterImpl(CustomerServiceAltContract.View2 view) {

        this.view = view;
        // Calls back into the view during construction, so the fragment's presenter field is set
        // before this constructor returns.
        view.setPresenter(this);
    }

    @Override
    public void refresh() {

        spHelper = SpHelperUtil.getInstance(view.getContext());

        phone = spHelper.get("gm_phone", "");

        qq = spHelper.get("gm_qq", "");

        String[] stringArray = view.getContext().getResources().getStringArray(ResUtil.getStringArrayId(view.getContext(), "tfz_str_customer_service_array"));

        // For example, with qq 1000 and phone 2000, a last entry of "%s / %s" becomes "1000 /
        // 2000"; the other titles pass through unchanged.
        stringArray[stringArray.length - 1] = String.format(stringArray[stringArray.length - 1], qq, phone);

        view.showData(Arrays.asList(stringArray),
                Arrays.asList(
                        ResUtil.getDrawableId(view.getContext(), "tfz_ic_customer_online"),
                        ResUtil.getDrawableId(view.getContext(), "tfz_ic_customer_qq"),
                        ResUtil.getDrawableId(view.getContext(), "tfz_ic_customer_callphone"),
                        ResUtil.getDrawableId(view.getContext(), "tfz_ic_customer_wx"),
                        ResUtil.getDrawableId(view.getContext(), "tfz_ic_customer_screenshot"),
                        0));
    }

    @Override
    public void callPhone() {

        // The tel: prefix lets the fragment show the value as dialog text and also use it as the
        // ACTION_DIAL data URI.
        view.showCallDialog("tel:" + phone);
    }

    @Override
    public void copyQQ() {

        ClipboardManager cm = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);

        ClipData mClipData = ClipData.newPlainText(null, qq);

        if (cm != null) {
            cm.setPrimaryClip(mClipData);
        }

        // The clip is set in both branches; the dialog path takes the place of the copy toast
        // rather than adding to it.
        if (isQQClientAvailable()) {

            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;

            view.showQQDialog(url);
        } else {

            view.showCopySucc();
        }
    }

    @Override
    public void consultServiceOnLine() {

        String url =
                SpHelperUtil.getInstance(view.getContext()).get("gm_url", "");

        // Nothing happens when gm_url is empty or unset.
        if (!TextUtils.isEmpty(url)) {

            view.showOnlineService(url);
        }
    }

    /**
     * Returns true at the first installed package with the fixed name; a null list or any
     * exception from the package manager gives false.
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
}
