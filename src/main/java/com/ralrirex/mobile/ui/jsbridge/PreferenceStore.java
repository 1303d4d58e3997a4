/*
 * Lazily created singleton around the app's default SharedPreferences that stores strings. It
 * keeps only the application context.
 */
package com.ralrirex.mobile.ui.jsbridge;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceStore {
    private static PreferenceStore instance;
    private static Context appContext;

    PreferenceStore(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * The first caller's context sets the stored context; later calls return that instance and do
     * not use their context argument.
     */
    public static PreferenceStore getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceStore(context);
        }

        return instance;
    }

    protected SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(appContext);
    }


    public boolean putString(String key, String value) {
        // commit() writes synchronously and returns whether the write succeeded.
        return this.getPrefs().edit().putString(key, value).commit();
    }

    public String getString(String key) {
        // A missing key yields "" rather than null.
        return this.getPrefs().getString(key, "");
    }
}
