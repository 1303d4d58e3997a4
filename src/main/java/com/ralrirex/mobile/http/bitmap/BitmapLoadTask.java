/*
 * AsyncTask that downloads the first given URL with HttpUtil off the main thread and hands the
 * Bitmap to the callback on the main thread.
 */
package com.ralrirex.mobile.http.bitmap;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.ralrirex.mobile.utils.HttpUtil;

/**
 * 带 cookie 加载图片(验证码、公众号二维码)
 */
public class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> {

    private final BitmapCallback callback;

    public BitmapLoadTask(BitmapCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        // Only urls[0] is used; extra URLs are ignored, and calling execute with none throws in
        // the background.
        return new HttpUtil().downloadBitmap(urls[0]);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // A null callback is allowed; the result is then discarded.
        if (callback != null) {
            callback.onBitmapLoaded(bitmap);
        }
    }
}
