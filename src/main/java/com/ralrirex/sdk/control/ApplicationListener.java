/*
 * Application lifecycle hooks required by TfzApplicationListener. All three callbacks are empty,
 * so app creation, base-context attach and configuration changes do no SDK work.
 */
package com.ralrirex.sdk.control;

import android.content.Context;
import android.content.res.Configuration;

import com.ralrirex.game.sdk.TfzApplicationListener;

public class ApplicationListener implements TfzApplicationListener {

	@Override
	public void onProxyCreate() {
	}

	@Override
	public void onProxyAttachBaseContext(Context base) {
	}

	@Override
	public void onProxyConfigurationChanged(Configuration newConfig) {
	}
}
