/*
 * Lists an Activity's lifecycle, result, intent and permission hooks with Android's own
 * signatures, so an implementer can receive each event forwarded to it.
 */
package com.ralrirex.game.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public interface TfzActivityCallback {

    void attachBaseContext(Context base);

    void onCreate(Bundle bundle);

    void onConfigurationChanged(Configuration newConfig);

    /**
     * requestCode is the value passed when the activity was started for a result.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    void onSaveInstanceState(Bundle outState);

    void onBackPressed();

    void onResume();

    void onRestart();

    void onPause();

    void onStart();

    void onStop();

    void onDestroy();

    /**
     * The two arrays line up, so grantResults[i] is the outcome for permissions[i].
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions,
                                    int[] grantResults);

}
