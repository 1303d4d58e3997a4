/*
 * Game-side receiver of SDK events. TfzSDK forwards result, auth, logout and exit events here only
 * when a listener has been set.
 */
package com.ralrirex.game.sdk;

import com.ralrirex.game.sdk.verify.TfzToken;

public interface TfzSDKListener {

    void onInitResult(TfzInitResult result);

    void onResult(int code, String msg);

    void onAuthResult(TfzToken token);

    void onPayResult(TfzPayResult result);

    void onLogout();

    void onExitResult(boolean finishApp);
}
