/*
 * Holds the user plugin named by TFZ_USER_PLUGIN in a lazily created singleton. init builds the
 * plugin through TfzSDK.newInstance, with the current activity as the constructor argument, and
 * then calls the plugin's own init. Login, logout, exit and role-data submission each forward to
 * the plugin and do nothing when it is absent.
 */
package com.ralrirex.game.sdk.plugin;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.game.sdk.TfzUserAdapter;
import com.ralrirex.game.sdk.TfzUserExtraData;

/**
 * 用户插件(配置 TFZ_USER_PLUGIN)
 */
public class ThreeFiveZeroUser {

    private static ThreeFiveZeroUser instance;
    private TfzUserAdapter userPlugin;

    public static ThreeFiveZeroUser getInstance() {
        if (instance == null) {
            instance = new ThreeFiveZeroUser();
        }
        return instance;
    }

    public void init() {
        // Needs TfzSDK's context set first; with a context, the class must declare an (Activity)
        // constructor. A failed load leaves userPlugin null.
        userPlugin = TfzSDK.getInstance().newInstance(TfzSDK.getInstance().getSDKParams().getString(TfzSDK.KEY_USER_PLUGIN),
                TfzSDK.getInstance().getContext());
        // The plugin's own init runs only when creation succeeded, and again on each re-init with
        // the fresh instance.
        if (userPlugin != null) {
            userPlugin.init();
        }
    }

    public void login() {
        if (userPlugin != null) {
            userPlugin.login();
        }
    }

    public void logout() {
        if (userPlugin != null) {
            userPlugin.logout();
        }
    }

    public void exit() {
        if (userPlugin != null) {
            userPlugin.exit();
        }
    }

    public void submitExtraData(TfzUserExtraData extraData) {
        if (userPlugin != null) {
            userPlugin.submitExtraData(extraData);
        }
    }

    public boolean isSupport(String method) {
        // Without a plugin this short-circuits to false instead of asking the adapter.
        return userPlugin != null && userPlugin.isSupportMethod(method);
    }
}
