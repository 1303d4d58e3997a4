/*
 * Hosts the login screen in a full-window activity. onCreate sets up the window, reuses or adds a
 * LoginFragment in "contentFrame", attaches a new LoginPresenterImpl to it, and registers the
 * activity with TfzSDK. The back key is honoured only for certain TFZ_TYPE values, and closing
 * plays no animation.
 */
package com.ralrirex.mobile.ui.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.ui.activity.BaseActvity;
import com.ralrirex.mobile.utils.FragmentUtil;
import com.ralrirex.mobile.utils.ResUtil;

public class LoginActivity extends BaseActvity {

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    // Must come before super.onCreate and setContentView, because window features cannot be
    // requested once content has been added.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    setContentView(ResUtil.getLayoutId(this, "tfz_activity_login"));

    Window window = getWindow();
    // Zero decor padding plus MATCH_PARENT sizing makes the window fill the screen, even when the
    // theme gives it insets.
    window.getDecorView().setPadding(0, 0, 0, 0);
    window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

    LoginFragment fragment = (LoginFragment) getSupportFragmentManager()
        .findFragmentById(ResUtil.getId(this, "contentFrame"));
    // After recreation the manager already holds the fragment, so checking first avoids adding a
    // second copy.
    if (fragment == null) {
      fragment = LoginFragment.newInstance();
      FragmentUtil.addFragment(getSupportFragmentManager(),
          fragment, ResUtil.getId(this, "contentFrame"));
    }
    // A fresh presenter is built on every onCreate, whether the fragment was reused or just added.
    new LoginPresenterImpl(fragment);
    TfzSDK.getInstance().addActivity(this);
  }


  public static void start(Context context) {
    Intent intent = new Intent(context, LoginActivity.class);
    context.startActivity(intent);
  }

  @Override
  public void onBackPressed() {
    // Back proceeds only when TFZ_TYPE is empty or "0"; any other value makes the key do nothing.
    if (TextUtils.isEmpty(TfzSDK.getInstance().developInfo.getString("TFZ_TYPE")) || TfzSDK
        .getInstance().developInfo.getString("TFZ_TYPE").equals("0")) {
      super.onBackPressed();
    }
  }

  @Override
  public void finish() {
    super.finish();
    // Passing 0 for both animations closes the activity without a transition.
    overridePendingTransition(0, 0);
  }

}
