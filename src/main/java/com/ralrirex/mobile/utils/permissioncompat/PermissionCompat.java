/*
 * Requests runtime permissions for an Activity and delivers a single granted or denied callback.
 * requestPermissions records the request code and callback in static fields, then asks the system
 * only if some permission is not yet held; otherwise it calls onPermissionGranted at once. The
 * Activity's onRequestPermissionsResult must call the method of the same name, which checks the
 * code, clears the callback before calling it and, on denial, reports whether any denied
 * permission can no longer show a rationale. Only one pending request can be tracked at a time.
 */
package com.ralrirex.mobile.utils.permissioncompat;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限申请
 */
public class PermissionCompat {

    /**
     * Cleared before it is called so the callback, often the Activity, is released and cannot fire
     * twice.
     */
    private static PermissionCallback callback;

    /**
     * Starts at -1 so results arriving before any request are ignored; after that it keeps the
     * last code even once handled.
     */
    private static int requestCode = -1;

    /**
     * 再次申请权限
     *
     * @param activity    activity
     * @param permissions 权限组
     * @param requestCode 请求码
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void requestPermissionsAgain(Activity activity, String[] permissions, int requestCode) {
        try {
            activity.requestPermissions(permissions, requestCode);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * 申请权限相关方法
     * 如果有未授予的权限，就去申请权限。否则直接回调授权成功。
     *
     * @param activity           activity
     * @param requestCode        请求码
     * @param permissions        权限组
     * @param permissionCallback 申请回调
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void requestPermissions(Activity activity, int requestCode, String[] permissions, PermissionCallback permissionCallback) {
        try {
            PermissionCompat.requestCode = requestCode;
            PermissionCompat.callback = permissionCallback;
            // The API level is tested after getDeniedPermissions, which already returns an empty
            // array on older systems, so either condition leads to an immediate granted callback
            // there.
            if (getDeniedPermissions(activity, permissions).length > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissionsAgain(activity, permissions, requestCode);
            } else {
                PermissionCompat.callback = null;//已授权，直接回调，不保存
                if (permissionCallback != null) {
                    permissionCallback.onPermissionGranted();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * activity中的权限申请回调
     * 建议在activity中的onRequestPermissionsResult()方法中调用
     *
     * @param activity     activity
     * @param requestCode  请求码
     * @param permissions  权限组
     * @param grantResults 结果
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        try {
            if (PermissionCompat.requestCode != -1) {
                // A mismatched code leaves the stored callback in place, waiting for the matching
                // result.
                if (requestCode == PermissionCompat.requestCode) {
                    if (PermissionCompat.callback != null) {
                        PermissionCallback callback = PermissionCompat.callback;
                        PermissionCompat.callback = null;//只回调一次，不再持有 activity
                        // Denied permissions are found by asking the system again for each one, so
                        // the result reflects the current state rather than grantResults.
                        String[] deniedPermissions = getDeniedPermissions(activity, permissions);
                        if (deniedPermissions.length > 0) {
                            boolean alwaysDenied = hasAlwaysDeniedPermission(activity, deniedPermissions);
                            callback.onPermissionDenied(deniedPermissions, alwaysDenied);
                        } else {
                            callback.onPermissionGranted();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取权限集合 返回用户未授权的权限
     *
     * @param activity    activity
     * @param permissions 权限组
     * @return 拒绝权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static String[] getDeniedPermissions(Activity activity, String[] permissions) {

        // Exceptions stop the loop silently, so the array holds only the permissions found denied
        // before the failure; below API 23 that is none.
        List<String> deniedPermissionList = new ArrayList<>();
        try {

            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
                    deniedPermissionList.add(permission);
                }
            }
        } catch (Throwable e) {
        }
        return deniedPermissionList.toArray(new String[deniedPermissionList.size()]);
    }


    /**
     * 判断权限集合中是否有不再显示申请说明的权限
     *
     * @param activity    activity
     * @param permissions 权限组
     * @return 判断是否曾经拒绝
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static boolean hasAlwaysDeniedPermission(Activity activity, String... permissions) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Example: denied [A, B], where A still shows a rationale and B does not, returns
                // true because B is checked next.
                for (String deniedPermission : permissions) {
                    boolean rationale = activity.shouldShowRequestPermissionRationale(deniedPermission);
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
     * 权限回调
     */
    public interface PermissionCallback {

        /**
         * 通过权限
         */
        void onPermissionGranted();

        /**
         * 拒绝权限(多个)
         *
         * @param deniedPermissions  权限组
         * @param hasAlwaysDenied    是否有被总是拒绝的权限
         */
        void onPermissionDenied(String[] deniedPermissions, boolean hasAlwaysDenied);

    }


}
