/*
 * Runs one runtime permission request at a time for an Activity and reports the outcome to a
 * listener. requestPermissions stores the request code and listener in static fields, then either
 * asks the system or, when nothing is denied, reports success at once. The Activity must forward
 * its own onRequestPermissionsResult to the method of the same name, which checks the code, clears
 * the listener and reports granted or denied. Because the state is static, a second request
 * started before the first result arrives replaces the first listener.
 */
package com.ralrirex.mobile.utils.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Anroid6.0以上的权限处理工具类
 */

public class XPermissionUtils {

    /**
     * Set only between a request and its result, and cleared before it is called so the listener,
     * often the Activity, is not kept alive.
     */
    private static OnPermissionListener mOnPermissionListener;
    /**
     * -1 means no request has been made yet; the value is not reset after a result arrives.
     */
    private static int mRequestCode = -1;

    /**
     * 获取权限集中需要申请权限的列表
     *
     * @param context
     * @param permissions
     * @return
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static String[] getDeniedPermissions(Activity context, String[] permissions) {

        // Below API 23, Activity has no checkSelfPermission, so the call throws, the Throwable is
        // swallowed and an empty array is returned, which callers read as all granted.
        List<String> deniedPermissionList = new ArrayList<>();
        try {

            for (String permission : permissions) {
                if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
                    deniedPermissionList.add(permission);
                }
            }
        } catch (Throwable e) {
        }
        return deniedPermissionList.toArray(new String[deniedPermissionList.size()]);
    }

    /**
     * 判断是否有被总是拒绝的权限
     *
     * @param context
     * @param permissions
     * @return
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static boolean hasAlwaysDeniedPermission(Activity context, String... permissions) {
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                // Returns true as soon as one permission has no rationale to show; with two denied
                // permissions where only the second reports false, the result is true.
                for (String deniedPermission : permissions) {
                    boolean rationale = context.shouldShowRequestPermissionRationale(deniedPermission);
                    if (!rationale) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * 申请权限
     *
     * @param context
     * @param permissions
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void requestPermissionsAgain(Activity context, String[] permissions, int requestCode) {
        try {

            context.requestPermissions(permissions, requestCode);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * 申请权限相关方法
     *
     * @param requestCode
     * @param permissions
     * @param onPermissionListener
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void requestPermissions(Activity context, int requestCode, String[] permissions,
                                          OnPermissionListener onPermissionListener) {
        try {

            mRequestCode = requestCode;
            mOnPermissionListener = onPermissionListener;
            // On API 23 and above the whole original array is requested again, not only the denied
            // entries.
            if (getDeniedPermissions(context, permissions).length > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                XPermissionUtils.requestPermissionsAgain(context, permissions, requestCode);
            } else {
                mOnPermissionListener = null;//已授权，直接回调，不保存
                if (onPermissionListener != null) {
                    onPermissionListener.onPermissionGranted();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 申请权限结果回掉处理方法
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        try {

            if (mRequestCode != -1) {

                // A result with another request code, or one arriving after the listener was
                // already used, is ignored.
                if (requestCode == mRequestCode) {
                    if (mOnPermissionListener != null) {
                        OnPermissionListener listener = mOnPermissionListener;
                        mOnPermissionListener = null;//只回调一次，不再持有 activity
                        // The outcome is read by checking each permission again, not from
                        // grantResults.
                        String[] deniedPermissions = getDeniedPermissions(context, permissions);
                        if (deniedPermissions.length > 0) {
                            boolean alwaysDenied = hasAlwaysDeniedPermission(context, deniedPermissions);
                            listener.onPermissionDenied(deniedPermissions, alwaysDenied);
                        } else {

                            listener.onPermissionGranted();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * 申请权限回调
     *
     */
    public interface OnPermissionListener {

        /**
         * 权限已允许
         *
         */
        void onPermissionGranted();

        /**
         * 权限未允许的回调
         *
         * @param deniedPermission 未允许权限列表
         * @param isAlwaysDenied 是否总是拒绝
         *
         */
        void onPermissionDenied(String[] deniedPermission, boolean isAlwaysDenied);
    }
}
