/*
 * Turns views into bitmaps through the drawing cache and saves bitmaps as PNG files in a folder
 * named after the app. The one-argument savePic and shootView both build the folder from
 * getRealPath plus the app name and a file name from the current time in seconds. Both then hand
 * off to the three-argument savePic, which creates the folder and file, writes the PNG and asks
 * the media scanner to index it. MediaProjectionUtils calls the one-argument savePic from a worker
 * thread.
 */
package com.ralrirex.mobile.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.info.AppInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class ScreenshotUtils {

    /**
     * Measuring with UNSPECIFIED lets the view report its natural size. The bitmap returned is the
     * view's drawing cache, not a separate copy.
     */
    public static Bitmap convertViewToBitmap(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * The path has no trailing slash, so callers append "/" themselves.
     */
    public static String getRealPath(Context context) {
        String pathName = "";
        // 判断是否装有SD卡
        boolean isSDCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (isSDCardExist) {
            // 如果有SD卡, 就存储到SD卡中
            File file = Environment.getExternalStorageDirectory();
            pathName = file.getAbsolutePath();
        } else {
            // 如果没有SD卡, 就存储到缓存目录中
            pathName = context.getCacheDir().getPath();
        }
        return pathName;
    }

    public static boolean savePic(Bitmap bm) {
        String rootPath = getRealPath(TfzSDK.getInstance().getContext()) + "/" +
                AppInfo.getInstance().getAppName() + "/";
        // Milliseconds are cut down to whole seconds, so 1700000000123 ms becomes
        // "1700000000.png". A second save in the same second gets the same name and overwrites the
        // earlier file.
        String imageName = System.currentTimeMillis() / 1000 + ".png";
        return savePic(bm, rootPath, imageName);
    }

    /**
     * 保存图片
     */
    public static boolean savePic(Bitmap bm, String rootPath, String imageName) {
        OutputStream fos = null;
        try {
            // If the folder can't be made, the FileOutputStream below throws and the method
            // returns false.
            File dirFile = new File(rootPath);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            File file = new File(rootPath, imageName);
            if (!file.exists()) {
                file.createNewFile();
            }
            fos = new BufferedOutputStream(new FileOutputStream(file));
            // PNG is lossless, so the quality value of 100 has no effect.
            bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
            // The scan broadcast makes gallery apps notice the new file, and it needs the SDK
            // context to be non-null.
            TfzSDK.getInstance().getContext().sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            // The finally block still runs and closes the stream, which flushes the buffer. A
            // close error is only printed, and true is still returned.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // If the exception came before fos was assigned, fos is null here, and the
                // NullPointerException is caught and printed below.
                fos.close();//关闭流
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 截取指定View并保存
     **/
    public static boolean shootView(View v) {
        String rootPath = "";
        String imageName = "";
        boolean result = false;
        try {
            // With no SDK context there is no storage path and no scan target, so the method
            // returns false at once.
            if (TfzSDK.getInstance().getContext() == null) {
                return false;
            }
            rootPath = getRealPath(TfzSDK.getInstance().getContext()) + "/" +
                    AppInfo.getInstance().getAppName() + "/";
            imageName = System.currentTimeMillis() / 1000 + ".png";
            Bitmap b = convertViewToBitmap(v);
            result = savePic(b, rootPath, imageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 指定Activity截屏
     *
     * @param a
     * @return Bitmap
     */
    private static Bitmap takeScreenShot(Activity a) {
        // The decor view's drawing cache is cropped below the status bar. Example: a 1080x1920
        // display with frame.top 72 gives a 1080x1848 bitmap starting at y=72.
        WindowManager windowManager = a.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        // 获取屏幕
        View decorView = a.getWindow().getDecorView();
        decorView.setDrawingCacheEnabled(true);
        decorView.buildDrawingCache();
        Bitmap b = decorView.getDrawingCache();
        Rect frame = new Rect();
        a.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int stautsHeight = frame.top;
        LogUtil.i(stautsHeight);
        b = Bitmap.createBitmap(b, 0, stautsHeight, display.getWidth(), display
                .getHeight() - stautsHeight);
        // The cache can be dropped because createBitmap has already made the cropped bitmap.
        decorView.destroyDrawingCache();
        return b;
    }
}
