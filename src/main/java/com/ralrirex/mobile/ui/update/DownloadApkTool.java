/*
 * Downloads an update package over HTTP into a fixed file under external storage, resuming from
 * the bytes already saved when it can. A first request only reads the content length, which goes
 * to the listener as the maximum; a saved file at least that long counts as finished, otherwise a
 * Range request asks for the rest. A 200 reply restarts the file from zero, 206 appends, and each
 * change in whole percentage is reported through DownloadListener. getApkPath builds the same path
 * that startDownLoad writes.
 */
package com.ralrirex.mobile.ui.update;

import android.os.Environment;

import com.ralrirex.mobile.info.AppInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadApkTool {

    private static final String SUFFIX = ".apk";

    private static String PATH = Environment.getExternalStorageDirectory()
            + File.separator
            + "Android"
            + File.separator
            + "data"
            + File.separator
            + AppInfo.getInstance().getPackageName();

    /**
     * Includes the version code, so a different version code gives a different file name.
     */
    private static final String apkName = AppInfo.getInstance().getAppName() + AppInfo.getInstance().getVersionCode() + SUFFIX;
    /**
     * Bytes on disk before this request; set back to 0 when the server sends the whole file.
     */
    private long apkLastSize;

    /**
     * Last percentage sent, kept so the listener hears only changes.
     */
    private int lastProgress;

    /**
     * 从接口中获取到apk的总长度
     *
     * @return length
     * @throws Exception
     */
    private int getApkTotalLength(String apkUrl) throws Exception {
        URL url = new URL(apkUrl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.connect();
        // HttpURLConnection returns -1 here when the response states no length.
        int length = conn.getContentLength();
        conn.disconnect();
        return length;
    }

    /**
     * 获取文件长度
     *
     * @param apkFile
     * @return
     */
    private long getFileSize(File apkFile) {

        FileInputStream fis;
        int size;
        try {
            fis = new FileInputStream(apkFile);
            // For a freshly opened local file stream, available() is the number of bytes left,
            // which is the whole file length.
            size = fis.available();
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return size;
    }

    /**
     * 下载
     *
     * @param downloadListener
     * @return
     */
    private boolean startDownLoad(DownloadListener downloadListener, String apkUrl) {

        long downloadApkSize = 0;

        try {
            URL url = new URL(apkUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            File file = new File(PATH
                    + File.separator
                    + AppInfo.getInstance().getAppName());

            if (!file.exists()) {
                file.mkdirs();
            }

            File apkFile = new File(file, apkName);
            // Mode "rwd" creates the file when absent, so on a first run the check below still
            // passes and the saved size is 0.
            RandomAccessFile randomAccessFile = new RandomAccessFile(apkFile, "rwd");
            int apkTotalLength = getApkTotalLength(apkUrl);

            if (null != downloadListener)
                downloadListener.getMax(apkTotalLength);

            int responseCode;

            if (apkFile.exists()) {
                apkLastSize = getFileSize(apkFile);

                // With a length of -1 no Range header is sent and the seek is skipped.
                if (apkTotalLength != -1) {
                    if (apkLastSize >= apkTotalLength) {

                        if (null != downloadListener)
                            downloadListener.IPublishProgress(100);

                        randomAccessFile.close();
                        return true;
                    }

                    randomAccessFile.seek(apkLastSize);
                    // Example: with 300000 bytes saved the header is "bytes=300000-", everything
                    // from that offset to the end.
                    conn.setRequestProperty("Range", "bytes=" + apkLastSize + "-");
                }
            }

            //-------------------------------
            //   获取状态，
            //  200 表示全部下载。
            //  206 表示部分下载。
            //-------------------------------

            conn.connect();

            responseCode = conn.getResponseCode();
            if (!(responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL)) {
                randomAccessFile.close();
                return false;
            }
            // A 200 reply carries the whole file even if a range was asked for, so the file is
            // truncated and counting restarts at 0 rather than appending a second copy.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // 服务器不支持断点续传，返回的是整个文件，从头写起
                randomAccessFile.setLength(0);
                this.apkLastSize = 0;
            }

            BufferedInputStream inputStream = new BufferedInputStream(conn.getInputStream());

            int len;
            byte[] bytes = new byte[1024];
            downloadApkSize = this.apkLastSize;

            while ((len = inputStream.read(bytes)) != -1) {
                randomAccessFile.write(bytes, 0, len);

                //--------------------------------
                //  通过接口回调，告诉外部下载进度。
                //---------------------------------

                downloadApkSize += len;
                // Example: 512000 of 1024000 bytes gives 0.5 × 100 = 50; the float cast keeps a
                // partial download from dividing to 0.
                int progress = (int) (((float) downloadApkSize / apkTotalLength) * 100);

                if (this.lastProgress != progress) {
                    if (null != downloadListener)
                        downloadListener.IPublishProgress(progress);
                }
                this.lastProgress = progress;

            }
            randomAccessFile.close();
            inputStream.close();
            conn.disconnect();

            return true;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * 开始下载apk
     *
     * @param downloadListener
     * @param apkUrl
     * @return
     */
    boolean downloadApk(DownloadListener downloadListener, String apkUrl) {
        return startDownLoad(downloadListener, apkUrl);
    }

    /**
     * 返回apk路径
     *
     * @return PATH + File.separator + AppInfo.getInstance().getAppName() + File.separator + apkName;
     */
    String getApkPath() {
        return PATH + File.separator + AppInfo.getInstance().getAppName() + File.separator + apkName;
    }
}
