/*
 * Records each SDK callback as a short string in arrival order and keeps the last login token, so
 * tests can wait on a callback and compare the whole sequence.
 */
package com.ralrirex.testing;

import com.ralrirex.game.sdk.connect.TfzSDKCallBack;
import com.ralrirex.game.sdk.verify.TfzToken;

import java.util.ArrayList;
import java.util.List;

/** What the game hears: "init:1", "login:<uid>", "logout:8", "exit", "pay:10". */
public class GameCallBack implements TfzSDKCallBack {

    public final List<String> events = new ArrayList<>();
    public TfzToken token;

    @Override
    public void onInitResult(int code) {
        events.add("init:" + code);
    }

    @Override
    public void onLogoutResult(int code) {
        events.add("logout:" + code);
    }

    @Override
    public void onLoginResult(TfzToken token) {
        // The token is stored before the event is added, and waits on token != null use it as the
        // sign that login finished.
        this.token = token;
        events.add("login:" + token.getUserID());
    }

    @Override
    public void onExit() {
        events.add("exit");
    }

    @Override
    public void onPayResult(int code) {
        events.add("pay:" + code);
    }

    /**
     * Counts exact matches only, so "init:1" does not match "init:10".
     */
    public int count(String event) {
        int n = 0;
        for (String e : events) {
            if (e.equals(event)) {
                n++;
            }
        }
        return n;
    }
}
