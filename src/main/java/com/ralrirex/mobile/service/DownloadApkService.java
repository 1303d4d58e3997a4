/*
 * Runs an APK download in the background. start builds an intent carrying the URL and, on Android
 * O and later, launches the service as a foreground service. onStartCommand briefly enters the
 * foreground, then hands the URL to a DownloadApkTask, with at most one running task per service
 * instance.
 */
package com.ralrirex.mobile.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.sysinfo.AppPackageInfo;
import com.ralrirex.mobile.ui.update.DownloadApkTask;

public class DownloadApkService extends Service {

    /**
     * Evaluated once when the class loads, so the notification channel id is the app name at that
     * moment.
     */
    private static final String channelId = AppPackageInfo.getInstance().getAppName();
    private DownloadApkTask downloadTask;

    /**
     * The service is started, not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @TargetApi(Build.VERSION_CODES.O)
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            String downloadUrl = intent.getStringExtra("downloadUrl"); //取出数据内容
            boolean isForeground = intent.getBooleanExtra("startForeground", false);//启动前台服务
            // A service launched through startForegroundService has to call startForeground soon
            // after. Calling stopForeground(true) right after meets that rule and removes the
            // notification again, so no lasting notification is shown.
            if (isForeground) {
                NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                NotificationChannel channel = new NotificationChannel(channelId, "主服务", NotificationManager.IMPORTANCE_HIGH);
                manager.createNotificationChannel(channel);
                Notification notification = new Notification.Builder(this).setChannelId(channelId).getNotification();//Notification对象
                // The SDK app ID doubles as the notification id.
                startForeground(TfzSDK.getInstance().getAppID(), notification);
                stopForeground(true);
            }

            // 一个任务只能执行一次：上次的下载结束后（如重试）换新任务，正在下载时不再重复执行
            if (downloadTask == null || downloadTask.getStatus() == AsyncTask.Status.FINISHED) {
                downloadTask = new DownloadApkTask();
                downloadTask.execute(downloadUrl);
            }
        } catch (Exception e) {
            // The failure is only printed, and the service stays running.
            e.printStackTrace();
        }
        // Returns the default Service result rather than choosing a restart mode here.
        return super.onStartCommand(intent, flags, startId);
    }

    public static void start(Context context, String downloadUrl) {
        Intent intent = new Intent(context, DownloadApkService.class);
        intent.putExtra("downloadUrl", downloadUrl);
        // The extra tells onStartCommand that it was started with startForegroundService and must
        // promote itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.putExtra("startForeground", true);
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }

    }
}
