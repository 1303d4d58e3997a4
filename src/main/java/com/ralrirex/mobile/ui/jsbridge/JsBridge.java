/*
 * Exposes methods to a WebView's JavaScript. A page can use them to dismiss the hosting
 * DialogFragment and to store or read one string. That string is kept in the default
 * SharedPreferences under the key "js".
 */
package com.ralrirex.mobile.ui.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.webkit.JavascriptInterface;

public class JsBridge {
    private DialogFragment dialog;
    private Context context;
    private PreferenceStore cache;

    public JsBridge(DialogFragment dialog, Context context) {
        this.context = context;
        this.dialog = dialog;
    }

    @JavascriptInterface
    public void openAndroid(String data) {
        // JavaScript interface calls arrive on a WebView background thread, so the dismiss is
        // posted to the main thread, where UI work has to run.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Any exception from dismiss() is logged rather than thrown back into the page.
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void writeData(String data) {
        cache = PreferenceStore.getInstance(context);
        // Each write replaces the previous value and is committed synchronously.
        cache.putString("js", data);
    }

    @JavascriptInterface
    public String giveInformation(String data) {
        cache = PreferenceStore.getInstance(context);
        // Returns "" when nothing has been written yet.
        return cache.getString("js");
    }

}
