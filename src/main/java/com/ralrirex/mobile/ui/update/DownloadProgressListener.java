package com.ralrirex.mobile.ui.update;

/**
 * Callbacks from DownloadApkUtils, invoked on the thread that runs the download.
 */
public interface DownloadProgressListener {

    /**
     * 进度汇报
     *
     * @param progress
     */
    void IPublishProgress(int progress);

    /**
     * 获取APK总长度
     *
     * @param max
     */
    void getMax(long max);

}
