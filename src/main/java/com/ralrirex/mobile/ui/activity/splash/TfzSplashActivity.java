/*
 * Shows a splash image that fades in over two seconds and then starts the game activity, whose
 * class is looked up by name at runtime. onCreate stops early if the activity was only brought
 * back to the front. Otherwise it starts the fade, notifies TfzPlatform and registers with TfzSDK.
 * The resume and new-intent callbacks are passed on to TfzPlatform.
 */
package com.ralrirex.mobile.ui.activity.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.TfzPlatform;

public class TfzSplashActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is looked up by resource name, so no compile-time R id is needed.
		int layoutId = getResources().getIdentifier("tfz_splash", "layout", getPackageName());
		setContentView(layoutId);

		// 当前Activity是否被重用
		boolean reused = (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) > 0;
		// When an existing task was brought forward, finishing here skips the animation and the
		// platform and SDK hooks, so this splash never starts the game activity a second time.
		if (reused) {
			finish();
			return;
		}
		appendAnimation();
		TfzPlatform.getInstance().tfzSplashOnCreate(this);
		TfzSDK.getInstance().addActivity(this);
	}

	private void appendAnimation() {
		// Fades alpha from 0 to 1; with a repeat count of 0 it plays once, so reverse mode has no
		// effect.
		AlphaAnimation alp = new AlphaAnimation(0, 1);
		alp.setRepeatMode(Animation.REVERSE);
		alp.setRepeatCount(0);// 一次
		alp.setDuration(2000);// 时间
		ImageView splashImage = (ImageView) findViewById(
				getResources().getIdentifier("tw_img_splash", "id", getPackageName()));
		splashImage.setAnimation(alp);

		alp.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The game activity starts only after the 2000 ms fade completes.
				startGameActivity();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		TfzPlatform.getInstance().tfzSplashOnResume(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		TfzPlatform.getInstance().tfzSplashNewIntent(intent);
	}

	private void startGameActivity() {
		try {
			// If the name does not resolve, the exception is printed and finish is never reached,
			// so the splash stays on screen.
			Class<?> clazz = Class.forName("{TFZSDK_Game_Activity}");
			this.startActivity(new Intent(this, clazz));
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
