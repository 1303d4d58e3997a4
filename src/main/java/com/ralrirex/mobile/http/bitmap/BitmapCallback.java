/*
 * Receiver for BitmapLoadTask, called from onPostExecute.
 */
package com.ralrirex.mobile.http.bitmap;

import android.graphics.Bitmap;

public interface BitmapCallback {

    /**
     * 主线程回调，失败时 bitmap 为空
     */
    void onBitmapLoaded(Bitmap bitmap);
}
