/*
 * Passes splash activity resume and new-intent events on to YSDKApi. The create event is ignored.
 */
package com.ralrirex.sdk.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.ysdk.api.YSDKApi;
import com.ralrirex.game.sdk.TfzSplashProxyListener;

public class SplashProxyListener implements TfzSplashProxyListener {

	@Override
	public void onCreate(Context context) {

	}

	@Override
	public void onResume(Context context) {
		// The context is cast directly, so it must be an Activity or a ClassCastException is
		// thrown.
		YSDKApi.onResume((Activity) context);
	}

	@Override
	public void onNewIntent(Intent intent) {
		YSDKApi.handleIntent(intent);
	}
}
