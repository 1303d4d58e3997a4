/*
 * Demo game screen that builds a vertical column of buttons and a text log below them. Each button
 * calls one TfzConnectSDK operation: login, a fixed 6-yuan payment, role submission, logout or
 * exit. onCreate builds the views, then calls initSDK with a callback that appends every SDK
 * result to the log and starts login once init reports back. Each overridden lifecycle, intent,
 * result, permission, configuration and state-save method calls super first and then forwards to
 * the same singleton; onBackPressed is the exception and only forwards.
 */
package com.ralrirex.example;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrirex.game.sdk.TfzPayParams;
import com.ralrirex.game.sdk.TfzUserExtraData;
import com.ralrirex.game.sdk.connect.TfzConnectSDK;
import com.ralrirex.game.sdk.connect.TfzSDKCallBack;
import com.ralrirex.game.sdk.verify.TfzToken;

/**
 * 示例游戏：接入方只写这些。闪屏 TfzSplashActivity 启动本页，本页初始化 SDK、转交生命周期，
 * 提供登录、支付、角色数据、注销和退出，并显示(打印)SDK 的回调。
 */
public class GameActivity extends Activity {

    /**
     * Assigned in onCreate before initSDK is called, so show has a view to append to once SDK
     * callbacks start arriving.
     */
    private TextView logView;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Forwarded right after super, so the SDK gets the same base context the activity
        // attaches; Android runs this before onCreate.
        TfzConnectSDK.getInstance().attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        addButton(layout, "登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TfzConnectSDK.getInstance().sdkLogin(GameActivity.this);
            }
        });
        addButton(layout, "支付 6 元", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new params object is built per click; the price is the string "6", and server,
                // role and product are fixed demo values.
                TfzPayParams params = new TfzPayParams();
                params.setPrice("6");
                params.setServerId("1");
                params.setRoleName("勇者");
                params.setProductName("60元宝");
                // The extension is "game-order-" plus the current millisecond count, so clicks in
                // different milliseconds send different pass-through strings.
                params.setExtension("game-order-" + System.currentTimeMillis());
                TfzConnectSDK.getInstance().sdkPay(GameActivity.this, params);
            }
        });
        addButton(layout, "创建角色、进入游戏", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submits two records in order, type 2 then type 3, with the same role, level and
                // server; these match the create-role and enter-game codes listed on
                // TfzUserExtraData.
                for (int type : new int[]{2, 3}) {
                    TfzUserExtraData data = new TfzUserExtraData();
                    data.setDataType(type);
                    data.setRoleName("勇者");
                    data.setRoleLevel("1");
                    data.setServerID("1");
                    TfzConnectSDK.getInstance().submitExtendData(GameActivity.this, data);
                }
            }
        });
        addButton(layout, "注销", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TfzConnectSDK.getInstance().sdkLogout(GameActivity.this);
            }
        });
        addButton(layout, "退出", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TfzConnectSDK.getInstance().sdkExit(GameActivity.this);
            }
        });
        logView = new TextView(this);
        layout.addView(logView);
        setContentView(layout);

        // Called last, after setContentView, so the view tree and logView exist before any result
        // is shown; the saved state is passed through unchanged.
        TfzConnectSDK.getInstance().initSDK(this, savedInstanceState, new TfzSDKCallBack() {
            @Override
            public void onInitResult(int code) {
                show("onInitResult " + code);
                // 初始化成功后登录
                TfzConnectSDK.getInstance().sdkLogin(GameActivity.this);
            }

            @Override
            public void onLogoutResult(int code) {
                show("onLogoutResult " + code);
            }

            @Override
            public void onLoginResult(TfzToken token) {
                show("onLoginResult uid=" + token.getUserID() + " token=" + token.getToken());
            }

            @Override
            public void onExit() {
                show("onExit");
                // This finish is what closes the screen, since the exit button and onBackPressed
                // only ask the SDK to exit.
                finish();
            }

            @Override
            public void onPayResult(int code) {
                show("onPayResult " + code);
            }
        });
    }

    /**
     * Creates a plain Button and appends it, so buttons appear top to bottom in call order, above
     * logView, which is added after them.
     */
    private void addButton(LinearLayout layout, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        layout.addView(button);
    }

    /**
     * Prints with a "[game] " prefix and appends the same text plus a newline to logView, one line
     * per call; it changes a view, so Android requires it to run on the main thread.
     */
    private void show(String text) {
        System.out.println("[game] " + text);
        logView.append(text + "\n");
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so Back never finishes the activity directly; it asks the SDK to
        // exit, and the screen closes only when onExit calls finish.
        TfzConnectSDK.getInstance().sdkExit(this);
    }

    /**
     * This and the following overrides call super first and then pass the same arguments to the
     * SDK, keeping the SDK in step with the framework's lifecycle.
     */
    @Override
    protected void onStart() {
        super.onStart();
        TfzConnectSDK.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        TfzConnectSDK.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TfzConnectSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        TfzConnectSDK.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        TfzConnectSDK.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TfzConnectSDK.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        TfzConnectSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TfzConnectSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        TfzConnectSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        TfzConnectSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        TfzConnectSDK.getInstance().onSaveInstanceState(outState);
    }
}
