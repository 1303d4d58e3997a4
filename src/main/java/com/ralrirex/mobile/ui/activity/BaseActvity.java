/*
 * Base activity for the UI screens. On each resume it re-applies the hidden navigation bar flags.
 * It forwards runtime permission results to the TfzSDK singleton. On destroy it deregisters itself
 * from that SDK, then hands itself to the LeakCanary RefWatcher stored on TfzApplication, if one
 * is set.
 */
package com.ralrirex.mobile.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.squareup.leakcanary.RefWatcher;
import com.ralrirex.game.sdk.TfzApplication;
import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.utils.LogUtil;

public class BaseActvity extends FragmentActivity {

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    LogUtil.i("onActivityResult3");
  }

  @Override protected void onResume() {
    super.onResume();
    // Re-applied on every resume because the system can clear these UI flags while the activity is
    // in the background. Without this, the bars would stay visible after returning from another
    // screen.
    hideNavigationNar();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Called after the framework's own handling, so the SDK singleton receives every permission
    // result delivered to any activity that extends this class.
    TfzSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @Override protected void onDestroy() {
    // The SDK is told about this activity before the framework teardown runs.
    TfzSDK.getInstance().finishActivity(this);
    super.onDestroy();
    try {
      // refWatcher is a static field that may be null when leak watching is not set up. Any
      // Throwable from watching is swallowed, so destroy never fails here.
      RefWatcher mRefWatcher = TfzApplication.refWatcher;
      if (mRefWatcher != null) {
        mRefWatcher.watch(this);
      }
    } catch (Throwable ignore) {
    }
  }

  /**
   * 隐藏底部虚拟导航栏
   */
  public void hideNavigationNar() {
    try {
      // SDK 12–18 get only the plain hide flag, and the next touch brings the bar back. SDK 19 and
      // up add the immersive sticky flags, so the bars reappear only briefly after a swipe. SDK 11
      // exactly matches neither branch and changes nothing.
      if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
        View v = getWindow().getDecorView();
        v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
      } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
        //for new api versions.
        View decorView = getWindow().getDecorView();
        int uiOptions =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
      }
    } catch (Exception ignored) {
    }
  }
}
