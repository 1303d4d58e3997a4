/*
 * Wraps single FragmentManager transactions that add, replace or remove a fragment in a container.
 * Each method returns silently on a null manager or fragment, and otherwise commits straight away.
 */
package com.ralrirex.mobile.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Fragment帮助类
 */
public class FragmentUtil {

	public static void addFragment(FragmentManager fragmentManager, Fragment fragment, int resId){
		if(fragmentManager == null || fragment== null){
			return;
		}
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// resId is the id of the container view that the fragment is placed into.
		fragmentTransaction.add(resId,fragment);
		fragmentTransaction.commit();

	}
	public static void replaceFragment(FragmentManager fragmentManager, Fragment fragment, int resId){
		if(fragmentManager == null || fragment== null){
			return;
		}
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(resId, fragment);
		// Only replace records a back stack entry, so Back undoes a replace but not an add or a
		// remove.
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();

	}
	public static void removeFragment(FragmentManager fragmentManager, Fragment fragment){
		if (fragmentManager==null||fragment==null){
			return;
		}
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.remove(fragment);
		transaction.commit();
	}
}
