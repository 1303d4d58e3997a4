/*
 * Callback through which a page asks its host to show another fragment in place of the current
 * content.
 */
package com.ralrirex.mobile.ui.activity.usercenter;

import android.support.v4.app.Fragment;

public interface FragmentSwitchListener {
	/**
	 * 显示新的Fragment
	 */
	void showFragment(Fragment fragment);
}
