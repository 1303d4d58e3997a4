/*
 * Takes a single screenshot of the device screen through the MediaProjection API and saves it as
 * an image file. screenCapture opens the system capture-consent screen with
 * startActivityForResult, and the adapter that the constructor registers with TfzSDK passes the
 * reply to mediaProjectionOnActivityResult. That method builds an ImageReader and a virtual
 * display that mirrors the screen into it. The first frame event detaches the listener, and a
 * worker thread grabs the latest frame, stops the projection, copies the pixels into a Bitmap and
 * hands it to ScreenshotUtils.savePic. One shared instance is kept statically, and its activity is
 * replaced on every getInstance call.
 */
package com.ralrirex.mobile.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.ralrirex.game.sdk.TfzActivityCallbackAdapter;
import com.ralrirex.game.sdk.TfzSDK;

import java.nio.ByteBuffer;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class MediaProjectionUtils {

    /**
     * Lazily created shared instance; its screen size and density come from the activity that
     * first created it.
     */
    private static MediaProjectionUtils mediaProjectionUtils;
    private Activity activity;
    private MediaProjectionManager projectionManager;
    private MediaProjection mediaProjection;
    private VirtualDisplay mVirtualDisplay;


    /**
     * Passed to startActivityForResult in screenCapture and checked again when the reply arrives,
     * so that other activity results are ignored.
     */
    private static final int REQUEST_CODE = 782;

    /**
     * Screen size in pixels, read once in the constructor; it sizes the ImageReader, the virtual
     * display and the bitmap.
     */
    private int mWidth;
    private int mHeight;
    private final int densityDpi;
    private ImageReader mImageReader;
    private Handler handler;

    /**
     * Later calls only swap in the new activity and keep the size and density measured on the
     * first call.
     */
    public static MediaProjectionUtils getInstance(Activity activity) {
        if (mediaProjectionUtils == null) {
            mediaProjectionUtils = new MediaProjectionUtils(activity);
        }
        mediaProjectionUtils.activity = activity; // 用当前的 activity 请求录屏, 不留住已销毁的
        return mediaProjectionUtils;
    }

    public MediaProjectionUtils(Activity activity) {
        this.activity = activity;
        // This adapter is how the consent reply from screenCapture reaches this object.
        TfzSDK.getInstance().setActivityCallback(new TfzActivityCallbackAdapter() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                LogUtil.i("MediaProjectionUtils  onActivityResult = ");
                mediaProjectionOnActivityResult(requestCode, resultCode, data);
            }
        });
        projectionManager = (MediaProjectionManager) activity.getApplicationContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);

        mHeight = DensityUtils.getScreenHeight(activity);
        mWidth = DensityUtils.getScreenWidth(activity);

        densityDpi = activity.getResources().getDisplayMetrics().densityDpi;
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };
    }

    public void mediaProjectionOnActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        if (REQUEST_CODE == requestCode) {
            // Any result other than RESULT_OK, such as the user declining, already returned above,
            // so the projection is created only on consent.
            mediaProjection = projectionManager.getMediaProjection(resultCode, data);
            //注册监听
            mediaProjection.registerCallback(new MediaProjection.Callback() {
                @Override
                public void onStop() {
                    // Runs when mediaProjection.stop() is called from the worker thread below; it
                    // releases the display and unregisters itself.
                    super.onStop();
                    if (mVirtualDisplay != null) {
                        mVirtualDisplay.release();
                    }
                    if (mImageReader != null) {
                        mImageReader.setOnImageAvailableListener(null, null);
                    }
                    mediaProjection.unregisterCallback(this);
                }
            }, null);
            // Holds at most two RGBA frames, and acquireLatestImage below takes the newest one and
            // drops older ones.
            mImageReader = ImageReader.newInstance(mWidth, mHeight, PixelFormat.RGBA_8888, 2);
            mVirtualDisplay = mediaProjection.createVirtualDisplay("tfzScreenShot", mWidth, mHeight, densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC | DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY,
                    mImageReader.getSurface(), null, null);
            mImageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
                @Override
                public void onImageAvailable(ImageReader reader) {
                    LogUtil.i("onImageAvailable");
                    reader.setOnImageAvailableListener(null, null); // 只取第一帧
                    // The wait and the file writing run off the thread that delivers the image
                    // callback.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Image image = null;
                            Bitmap bitmap = null;
                            try {
                                // The 100 ms pause lets newer frames replace the first one before
                                // the latest frame is taken.
                                SystemClock.sleep(100);
                                image = reader.acquireLatestImage();
                                if (image != null) {
                                    // Stopping here ends the capture after this one frame, and it
                                    // triggers onStop above.
                                    mediaProjection.stop();
                                    Image.Plane[] planes = image.getPlanes();
                                    ByteBuffer buffer = planes[0].getBuffer();
                                    int pixelStride = planes[0].getPixelStride();
                                    int rowStride = planes[0].getRowStride();
                                    // The bitmap width is derived from rowStride so that each
                                    // buffer row fills exactly one bitmap row. Example: width
                                    // 1080, pixelStride 4, rowStride 4352 gives rowPadding 32
                                    // bytes and a bitmap 1080 + 8 = 1088 pixels wide.
                                    int rowPadding = rowStride - pixelStride * mWidth;
                                    // create bitmap
                                    bitmap = Bitmap.createBitmap(mWidth + rowPadding / pixelStride, mHeight, Bitmap
                                            .Config.ARGB_8888);
                                    bitmap.copyPixelsFromBuffer(buffer);
                                    boolean result = ScreenshotUtils.savePic(bitmap);
                                    // The toast is shown only when the save succeeded, and it is
                                    // posted to the UI thread because this code runs on the worker
                                    // thread.
                                    if (result && TfzSDK.getInstance().getContext() != null) {
                                        TfzSDK.getInstance().getContext().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtil.showToast(TfzSDK.getInstance().getContext(), TfzSDK
                                                        .getInstance().getContext().getString(ResUtil.getStringId
                                                                (TfzSDK.getInstance().getContext(),
                                                                        "tfz_str_screenshot_success")));
                                            }
                                        });
                                    }
                                    LogUtil.i("onImageAvailable1");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (bitmap != null) {
                                    bitmap.recycle();
                                }
                                // The reader is closed only when a frame was acquired, so each
                                // capture needs a new consent reply, which builds a new reader.
                                if (image != null) {
                                    image.close();
                                    reader.close();
                                }
                            }
                        }
                    }).start();
                }
            }, null);
        }
    }

    /**
     * Does nothing when no activity is set, and the result comes back through the SDK activity
     * callback.
     */
    public void screenCapture() {
        if (activity != null) {
            activity.startActivityForResult(projectionManager.createScreenCaptureIntent(), REQUEST_CODE);
        }
    }

}
