/*
 * Downloads an update package over HTTP into a fixed file under external storage, resuming a
 * partly saved file with a Range request and reporting progress through DownloadProgressListener.
 * download is the entry point, called on a worker thread; startDownload first asks the server for
 * the content length and sends it to getMax, returns true at once when the saved file is already
 * that long, and otherwise streams the 200 or 206 body into the file. getApkPath returns the path
 * written, and rethrowUnchecked lets the length lookup throw checked exceptions without declaring
 * them.
 */
package com.ralrirex.mobile.ui.update;

import android.os.Environment;

import com.ralrirex.mobile.sysinfo.AppPackageInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadApkUtils {

    private static String storageDir = Environment.getExternalStorageDirectory() + File.separator + "Android"
            + File.separator + "data" + File.separator +
            AppPackageInfo.getInstance().getPackageName();

    /**
     * Built from the app name and version code, so each version code yields its own file name.
     */
    private static final String apkFileName =
            AppPackageInfo.getInstance().getAppName() + AppPackageInfo.getInstance().getVersionCode() + ".apk";

    /**
     * Last percentage reported, kept between chunks so the listener hears each value once per
     * change.
     */
    private int lastProgress;
    /**
     * Bytes already saved when the request starts, or 0 after a full 200 reply.
     */
    private long apkLastSize;


    /**
     * 在子线程中执行
     *
     * @param downloadProgressListener
     * @return
     */
    boolean download(DownloadProgressListener downloadProgressListener, String downloadUrl) {

        return startDownload(downloadProgressListener, downloadUrl);
    }

    /**
     * 下载
     *
     * @param downloadProgressListener
     * @param downloadUrl
     * @return
     */
    private boolean startDownload(DownloadProgressListener downloadProgressListener, String downloadUrl) {

        long downloadApkSize = 0L;
        try {

            URL url = new URL(downloadUrl);

            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();

            File folder = new File(storageDir + File.separator + AppPackageInfo.getInstance().getAppName());

            if (!folder.exists()) {
                folder.mkdirs();
            }

            File apkFile = new File(folder, apkFileName);

            RandomAccessFile randomAccessFile = new RandomAccessFile(apkFile, "rwd");

            // Checked exceptions from this lookup, such as a failed connection, reach the catch
            // below unchanged and make the method return false.
            int apkTotalLenght = getApkTotalLength(downloadUrl);

            if (downloadProgressListener != null) {
                downloadProgressListener.getMax(apkTotalLenght);
            }

            int responseCode;

            if (apkFile.exists()) {
                // Mode "rwd" above has already created the file if it was absent, so a first run
                // arrives here with size 0 and, when the length is known, sends "bytes=0-".
                apkLastSize = getFileSize(apkFile);

                //----------------------------------------
                //  apk文件总长度已经获取到  apkTotalLenght
                //  如果 apkLastSize 大于等于 apkTotalLenght 则认为是应该下载完毕
                //  不等说明是暂停的时候已经下载了一部分了。
                // --------------------------------------

                if (apkTotalLenght != -1) {
                    if (apkLastSize >= apkTotalLenght) {
                        //---- 表示下载完毕
                        if (downloadProgressListener != null) {

                            downloadProgressListener.IPublishProgress(100);
                        }

                        randomAccessFile.close();
                        return true;

                    } else {
                        //-----这个地方就是断点续传，告诉链接从哪里开始
                        randomAccessFile.seek(apkLastSize);
                        // Example: 300000 bytes saved gives "bytes=300000-", the rest of the file
                        // from that offset.
                        httpURLConnection.setRequestProperty("Range", "bytes=" + apkLastSize + "-");
                    }
                }
            }

            httpURLConnection.connect();

            responseCode = httpURLConnection.getResponseCode();

            // Any other status closes the file and falls through to return false.
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    //-----服务器不支持断点续传，返回的是整个文件，从头写起
                    randomAccessFile.setLength(0);
                    // Resetting keeps progress from counting the old bytes on top of the full copy
                    // now being written.
                    apkLastSize = 0;
                }
                BufferedInputStream bufferedInputStream = new BufferedInputStream(httpURLConnection.getInputStream());

                int len;

                byte[] bytes = new byte[1024];

                //----------------------------------------------------------
                //  下载时使用的变量，重新赋值，  随着下载进行，就会越来越大直到相等
                //----------------------------------------------------------

                downloadApkSize = apkLastSize;

                while ((len = bufferedInputStream.read(bytes)) != -1) {

                    randomAccessFile.write(bytes, 0, len);

                    downloadApkSize = downloadApkSize + len;

                    // Example: 512000 of 1024000 bytes gives 0.5 × 100 = 50; the float cast keeps
                    // a partial download from dividing to 0.
                    int progress = (int) (((float) downloadApkSize / apkTotalLenght) * 100);

                    if (lastProgress != progress) {
                        if (downloadProgressListener != null) {
                            downloadProgressListener.IPublishProgress(progress);
                        }
                    }
                    lastProgress = progress;
                }

                randomAccessFile.close();
                bufferedInputStream.close();
                httpURLConnection.disconnect();

                return true;
            }
            randomAccessFile.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;

    }

    /**
     * 文件长度
     *
     * @param file
     * @return
     */
    private long getFileSize(File file) {
        FileInputStream fileInputStream;

        long fileSize;

        try {
            fileInputStream = new FileInputStream(file);
            // available() on a freshly opened local file stream equals the file's length; any
            // error yields -1.
            fileSize = fileInputStream.available();
            fileInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }

        return fileSize;

    }

    /**
     * 获取APK总长
     *
     * @param downloadUrl
     * @return
     */
    private int getApkTotalLength(String downloadUrl) {
        try {
            URL url = new URL(downloadUrl);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.connect();
            // -1 when the response states no length, which also turns off resuming in
            // startDownload.
            int length = httpURLConnection.getContentLength();
            httpURLConnection.disconnect();
            return length;
        } catch (Throwable e) {
            // The throw keyword is only for the compiler; rethrowUnchecked itself throws the
            // original exception.
            throw rethrowUnchecked(e);
        }
    }

    /**
     * 获取APKpath
     *
     * @return
     */
    String getApkPath() {

        return storageDir + File.separator + AppPackageInfo.getInstance().getAppName() + File.separator + apkFileName;

    }

    /**
     * 不声明受检异常而原样抛出
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The unchecked cast is erased at run time, so the exception leaves as is; T is inferred
        // as RuntimeException at the call site, which is why no throws clause is needed.
        throw (T) thrown;
    }
}
