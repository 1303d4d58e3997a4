/*
 * Requests external storage read and write permission through PermissionCompat and, once granted,
 * starts fetching an update package. No network gives a toast and stops; Wi-Fi or directDownload
 * starts DownloadApkService right away; any other network shows a tips popup, offered only once
 * per process through the static isFrist flag, whose update button starts the same service. Denial
 * ends with a toast.
 */
package com.ralrirex.mobile.ui.update;

import android.Manifest;
import android.app.Activity;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.service.DownloadApkService;
import com.ralrirex.mobile.ui.weight.pop.DownloadApkTipsPop;
import com.ralrirex.mobile.utils.NetUtils;
import com.ralrirex.mobile.utils.ResUtil;
import com.ralrirex.mobile.utils.ToastHelper;
import com.ralrirex.mobile.utils.permission.PermissionCode;
import com.ralrirex.mobile.utils.permissioncompat.PermissionCompat;

public class UpdateUtil {
    /**
     * Lives as long as the loaded class and is shared by every call; after the first popup, later
     * calls on a non-Wi-Fi network without directDownload return silently.
     */
    private static boolean isFrist = true;

    public static void updateApk(final Activity activity,
                                 final String downloadUrl,
                                 final String updateContent,
                                 final boolean directDownload) {

        PermissionCompat.requestPermissions(activity, PermissionCode.EXTERNAL_STORAGE, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE},
                new PermissionCompat.PermissionCallback() {
                    @Override
                    public void onPermissionGranted() {

                        /**
                         * 检测网络
                         */
                        if (!NetUtils.isNetWorkAvailable(activity)) {
                            ToastHelper.showToast(activity, TfzSDK.getInstance()
                                            .getApplication()
                                            .getString(ResUtil.getStringId(TfzSDK.getInstance()
                                                    .getContext(), "tfz_str_the_network_is_not_available"))
                            );
                            return;
                        }

                        // The connection check runs first, so directDownload still needs a
                        // network; the type comparison is case-sensitive and must be exactly
                        // "WIFI".
                        if (NetUtils.getNetworkType().equals("WIFI") || directDownload) {
                            /**
                             * 当网络为WIFI 或者 当为马上升级时直接下载
                             */
                            DownloadApkService.start(activity, downloadUrl);
                        } else {
                            if (!isFrist) return;
                            // Set before the popup is shown, so the offer is not repeated whether
                            // the user accepts or cancels.
                            isFrist = false;
                            /**
                             * 提示 是否选择只在WIFI下更新（不直接下载的是强制更新，不显示取消）
                             */
                            DownloadApkTipsPop pop = new DownloadApkTipsPop(activity, updateContent, true, new DownloadApkTipsPop.DownloadApktipsListener() {
                                @Override
                                public void update() {
                                    DownloadApkService.start(activity, downloadUrl);
                                }

                                // Cancelling starts nothing, and with the flag already false the
                                // popup will not come back.
                                @Override
                                public void cancel() {

                                }
                            });
                            pop.showPopupWindow();

                        }
                    }

                    @Override
                    public void onPermissionDenied(String[] deniedPermissions, boolean neverAskAgain) {

                        // neverAskAgain and the denied list are not read; every denial gives the
                        // same toast.
                        ToastHelper.showToast(activity,
                                ResUtil.getStringId(TfzSDK.getInstance()
                                                .getApplication(),
                                        "tfz_str_denied_external_storage_permission"));


                    }
                });
    }


}
