/*
 * Concrete TfzActivityCallback with an empty body for each method. A subclass overrides only the
 * hooks it needs and registers with TfzSDK.setActivityCallback; TfzSDK then calls it for each
 * forwarded activity event, and every hook it does not override stays a no-op.
 */
package com.ralrirex.game.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public class TfzActivityCallbackAdapter implements TfzActivityCallback {

    @Override
    public void attachBaseContext(Context base) {
    }

    @Override
    public void onCreate(Bundle bundle) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
