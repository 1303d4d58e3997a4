/*
 * Callbacks the game implements to receive init, login, logout, pay and exit results.
 */
package com.ralrirex.game.sdk.connect;

import com.ralrirex.game.sdk.verify.TfzToken;

public interface TfzSDKCallBack {
    void onInitResult(int code);

    void onLogoutResult(int code);

    void onLoginResult(TfzToken token);

    void onExit();

    void onPayResult(int code);
}
