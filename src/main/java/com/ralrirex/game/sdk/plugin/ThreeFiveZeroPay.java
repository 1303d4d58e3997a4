/*
 * Holds the pay plugin named by TFZ_PAY_PLUGIN in a lazily created singleton. init builds the
 * plugin with TfzSDK's current activity, so it must run after setContext, as TfzSDK.init does.
 */
package com.ralrirex.game.sdk.plugin;

import com.ralrirex.game.sdk.TfzPay;
import com.ralrirex.game.sdk.TfzPayParams;
import com.ralrirex.game.sdk.TfzSDK;

/**
 * 支付插件(配置 TFZ_PAY_PLUGIN)
 */
public class ThreeFiveZeroPay {

    private static ThreeFiveZeroPay instance;
    private TfzPay payPlugin;

    public static ThreeFiveZeroPay getInstance() {
        if (instance == null) {
            instance = new ThreeFiveZeroPay();
        }
        return instance;
    }

    public void init() {
        // Re-running init replaces the plugin with a new instance; a failed load leaves the field
        // null.
        payPlugin = TfzSDK.getInstance().newInstance(TfzSDK.getInstance().getSDKParams().getString(TfzSDK.KEY_PAY_PLUGIN),
                TfzSDK.getInstance().getContext());
    }

    public void pay(TfzPayParams params) {
        // Until a plugin has loaded, pay silently does nothing.
        if (payPlugin != null) {
            payPlugin.pay(params);
        }
    }
}
