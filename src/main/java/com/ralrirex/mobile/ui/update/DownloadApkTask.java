/*
 * Runs one update package download as an AsyncTask: onPreExecute shows a progress popup over the
 * SDK context's content view, doInBackground passes this task as listener to
 * DownloadApkUtils.download, and onPostExecute opens the system installer on the saved file or
 * shows a failure toast. Progress from the worker thread reaches the popup through publishProgress
 * and onProgressUpdate on the main thread.
 */
package com.ralrirex.mobile.ui.update;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.ui.weight.pop.DownloadApkPop;
import com.ralrirex.mobile.utils.ResUtil;
import com.ralrirex.mobile.utils.ToastHelper;

import java.io.File;

public class DownloadApkTask extends AsyncTask<String, Integer, Boolean> implements DownloadProgressListener {

    private DownloadApkUtils downloadApkUtils = new DownloadApkUtils();
    /**
     * Field initializers run in textual order, so downloadApkUtils must stay declared above this
     * one or getApkPath would be called on null.
     */
    private String apkPath = downloadApkUtils.getApkPath();
    private DownloadApkPop downloadApkPop = new DownloadApkPop(TfzSDK.getInstance().getContext());


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        final View contentView = TfzSDK.getInstance().getContext().getWindow().getDecorView().findViewById(android.R.id.content);

        if (contentView != null) {
            contentView.post(new Runnable() {
                @Override
                public void run() {
                    downloadApkPop.showPopupWindow(contentView);
                }
            });
        }
    }

    /**
     * 执行在其他线程
     *
     * @param params
     * @return
     */
    @Override
    protected Boolean doInBackground(String... params) {

        // Only params[0] is read; execute must be given at least one URL.
        return downloadApkUtils.download(DownloadApkTask.this, params[0]);
    }

    /**
     * 进度更新
     *
     * @param values
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);

        if (downloadApkPop != null)
            downloadApkPop.setProgress(values[0]);
    }

    /**
     * doInBackground 返回回来 为 true 表示下载成功后 会在主线程中执行， 否则 返回错误
     *
     * @param result
     */
    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        if (result && !TextUtils.isEmpty(apkPath)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri data = FileProvider.getUriForFile(TfzSDK.getInstance().getContext(), "tfz_replace_package_name.fileProvider", new File(apkPath));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(data, "application/vnd.android.package-archive");

            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
            }
            TfzSDK.getInstance().getContext().startActivity(intent);
        } else {

            ToastHelper.showToast(TfzSDK.getInstance().getContext(),
                    ResUtil.getStringId(TfzSDK.getInstance().getContext(), "tfz_str_update_fail"));
        }
    }

    /**
     * 在子线程中调用，发布下载进度
     *
     * @param progress
     */
    @Override
    public void IPublishProgress(int progress) {

        // Called from the download loop on the worker thread; publishProgress hands the value to
        // onProgressUpdate on the main thread.
        publishProgress(progress);
    }

    /**
     * 在初始化后调用，可以开始下载之前, 获取到APK的总长度
     *
     * @param max
     */
    @Override
    public void getMax(long max) {
        // Runs on the calling thread, which during download is the worker thread, and gets -1 when
        // the server sends no length.
        if (downloadApkPop != null)
            downloadApkPop.setMax(max);
    }
}
