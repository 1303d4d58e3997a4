/*
 * Static helpers that wrap support-library FragmentManager transactions to add, replace or remove
 * a fragment in a container. Each helper does nothing if the manager or the fragment is null, and
 * otherwise commits with commit(), which runs asynchronously and throws if the activity has
 * already saved its state.
 */
package com.ralrirex.mobile.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class ActivityUtils {

    /**
     * Fragment 入栈
     */
    public static void addFragmentStackToActivity(FragmentManager fragmentManager,
                                                  Fragment fragment, int frameId) {
        if (fragmentManager != null && fragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // replace removes the fragments currently in frameId before adding; because of
            // addToBackStack, Back restores them.
            transaction.replace(frameId, fragment);
            transaction.addToBackStack(null);//将当前Fragment加入到返回栈中
            transaction.commit();
        }
    }

    /**
     * Fragment 入栈，并监听返回栈变化
     */
    public static void addFragmentStackToActivity(FragmentManager fragmentManager,
                                                  Fragment fragment, int frameId, FragmentManager.OnBackStackChangedListener listener) {
        if (fragmentManager != null && fragment != null) {
            //监听 FragmentBackStack变化监听
            fragmentManager.addOnBackStackChangedListener(listener);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Unlike the three-argument overload, this adds the fragment on top instead of
            // replacing, so the earlier fragment stays underneath.
            transaction.add(frameId, fragment);
            transaction.addToBackStack(null);//将当前Fragment加入到返回栈中
            transaction.commit();
        }
    }


    /**
     * 添加 Fragment，不加入返回栈
     */
    public static void addFragmentToActivity(FragmentManager fragmentManager,
                                             Fragment fragment, int frameId) {
        if (fragmentManager != null && fragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // There is no back-stack entry, so Back does not undo this add.
            transaction.add(frameId, fragment);
            transaction.commit();
        }
    }


    /**
     * 移除 Fragment
     */
    public static void removeFragment(FragmentManager fragmentManager, Fragment fragment) {
        if (fragmentManager != null && fragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The removal is not put on the back stack, so Back cannot bring the fragment back.
            transaction.remove(fragment);
            transaction.commit();
        }
    }

}
