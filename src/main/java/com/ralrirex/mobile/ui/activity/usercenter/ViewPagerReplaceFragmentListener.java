/*
 * Callback with the same single method as FragmentSwitchListener, used to ask a host to show a
 * given fragment.
 */
package com.ralrirex.mobile.ui.activity.usercenter;

import android.support.v4.app.Fragment;

public interface ViewPagerReplaceFragmentListener {

	void showFragment(Fragment fragment);
}
