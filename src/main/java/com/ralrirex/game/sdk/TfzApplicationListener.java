/*
 * Hooks a proxy gets for the application's create, attach and configuration-change events.
 */
package com.ralrirex.game.sdk;

import android.content.Context;
import android.content.res.Configuration;

public interface TfzApplicationListener {
	
	void onProxyCreate();

	void onProxyAttachBaseContext(Context base);

	void onProxyConfigurationChanged(Configuration newConfig);

}
