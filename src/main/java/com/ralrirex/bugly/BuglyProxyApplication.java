/*
 * Hooks Bugly into the application proxy callbacks; only the create callback does any work, and
 * the other two are left empty.
 */
package com.ralrirex.bugly;

import android.content.Context;
import android.content.res.Configuration;

import com.ralrirex.game.sdk.TfzApplicationListener;

public class BuglyProxyApplication implements TfzApplicationListener {

    @Override
    public void onProxyAttachBaseContext(Context base) {

    }

    @Override
    public void onProxyCreate() {
        // Initialisation goes through the shared BuglySDK instance.
        BuglySDK.getInstance().initSDK();
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {

    }
    
}
