/*
 * Shows a cashier web page for a payment inside a full-screen activity. open and start put the
 * TfzPayParams into the intent. onCreate registers the activity with TfzSDK and, on first creation
 * only, reads the params back, turns them into query parameters on the cashier URL and adds a
 * CashierFragment that loads that URL.
 */
package com.ralrirex.mobile.ui.activity.pay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Window;

import com.ralrirex.game.sdk.TfzPayParams;
import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.config.ApiConfig;
import com.ralrirex.mobile.ui.activity.BaseActvity;
import com.ralrirex.mobile.ui.activity.BaseWebViewFragment;
import com.ralrirex.mobile.utils.ResUtil;

/**
 * SDK收银台：在网页中完成支付，结果由页面通过 swl350 回调
 */
public class PayWebViewActivity extends BaseActvity {

    /**
     * Appended straight onto ApiConfig.baseUrl with no separator, so baseUrl has to end in a slash
     * for the paths to join.
     */
    public static final String CASHIER_PATH = "pay/cashier";

    public static void open(Activity activity, TfzPayParams params) {
        Intent intent = new Intent(activity, PayWebViewActivity.class);
        // The params travel as a Serializable extra under "params", and onCreate reads them back
        // with the same key.
        intent.putExtra("params", params);
        activity.startActivity(intent);
    }

    /**
     * Alias for open.
     */
    public static void start(Activity activity, TfzPayParams params) {
        open(activity, params);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Must come before super.onCreate and setContentView, because window features can't be
        // requested once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayoutId(this, "tfz_activity_pay"));
        TfzSDK.getInstance().addActivity(this);
        // Runs on a fresh start only. After recreation the fragment manager restores the existing
        // CashierFragment, and adding another here would stack a second page.
        if (savedInstanceState == null) {
            TfzPayParams params = (TfzPayParams) getIntent().getSerializableExtra("params");
            getSupportFragmentManager().beginTransaction()
                    .add(ResUtil.getId(this, "contentFrame"), CashierFragment.newInstance(cashierUrl(params)))
                    .commit();
        }
    }

    /**
     * 收银台地址，带上支付参数
     */
    static String cashierUrl(TfzPayParams params) {
        // appendQueryParameter encodes each value. For example, price "6" and server id "s1" give
        // baseUrl + "pay/cashier?amount=6&server_id=s1&extension=..." with the remaining fields in
        // this order.
        return Uri.parse(ApiConfig.baseUrl + CASHIER_PATH).buildUpon()
                .appendQueryParameter("amount", params.getPrice())
                .appendQueryParameter("server_id", params.getServerId())
                .appendQueryParameter("extension", params.getExtension())
                .appendQueryParameter("role_name", params.getRoleName())
                .appendQueryParameter("product_name", params.getProductName())
                .build().toString();
    }

    /**
     * Web fragment that loads the URL it was given in its arguments once its views are
     * initialised.
     */
    public static class CashierFragment extends BaseWebViewFragment {

        public static CashierFragment newInstance(String url) {
            Bundle args = new Bundle();
            args.putString("url", url);
            CashierFragment fragment = new CashierFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        protected int getLayoutResId() {
            return 0;
        }

        @Override
        protected void initViews() {
            // Reads the "url" argument stored by newInstance, so the fragment must be created
            // through newInstance.
            loadUrlWithCookies(getArguments().getString("url"));
        }
    }
}
