/*
 * Pager adapter that takes every page and the page count from a PageFragmentProvider, so the host
 * decides which fragment sits at each position.
 */
package com.ralrirex.mobile.ui.activity.usercenter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ralrirex.mobile.ui.adapter.ForgetPasswordAdapter;

public class UserCenterAdapter extends FragmentStatePagerAdapter {

	private ForgetPasswordAdapter.PageFragmentProvider provider;
	private FragmentManager                fragmentManager;

	public UserCenterAdapter(FragmentManager fm, ForgetPasswordAdapter.PageFragmentProvider provider) {
		super(fm);
		this.provider = provider;
		fragmentManager = fm;

	}

	@Override
	public Fragment getItem(int position) {

		return provider.createFragment(position);
	}

	@Override
	public int getCount() {
		return provider.getPageCount();
	}

	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE marks every page as changed, so notifyDataSetChanged rebuilds
		// all pages through getItem.
		return POSITION_NONE;
	}

}
