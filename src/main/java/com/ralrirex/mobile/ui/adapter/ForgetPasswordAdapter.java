/*
 * Pager adapter that gets page fragments and the page count from a PageFragmentProvider and keeps
 * each created fragment in a map keyed by position. Since useProvider starts false and nothing
 * here sets it, getItem goes through the cache.
 */
package com.ralrirex.mobile.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.HashMap;
import java.util.Map;

public class ForgetPasswordAdapter extends FragmentPagerAdapter {

	private PageFragmentProvider provider;
	private FragmentManager      fragmentManager;

	public interface IgetItem {

		Fragment createTypeFragment(int position);

		int getCount();
	}

	private boolean               useProvider   = false;
	/**
	 * Holds one fragment per position; a null result is not stored, so the provider is asked again
	 * on the next call.
	 */
	private Map<Integer, Fragment> fragmentCache = new HashMap<>();

	public ForgetPasswordAdapter(FragmentManager fm, PageFragmentProvider provider) {
		super(fm);
		this.provider = provider;
		fragmentManager = fm;

	}

	@Override
	public Fragment getItem(int position) {

		return useProvider ? provider.createFragment(position) : getCachedFragment(position);
	}

	@Override
	public int getCount() {
		return provider.getPageCount();
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE marks all pages as changed when the data set changes.
		return POSITION_NONE;
	}

	public Fragment getCachedFragment(int position) {
		Fragment fragment = fragmentCache.get(position);
		if (fragment == null) {
			fragment = provider.createFragment(position);
			if (fragment != null) {
				fragmentCache.put(position, fragment);
			}
		}
		return fragment;
	}

	/**
	 * create a Fragment
	 */
	public interface PageFragmentProvider {
		/**
		 * Called by the pager adapters with a 0-based position below getPageCount.
		 */
		Fragment createFragment(int position);

		int getPageCount();
	}

}
