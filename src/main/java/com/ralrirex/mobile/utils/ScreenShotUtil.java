/*
 * Takes one screenshot of the whole screen through MediaProjection and saves it with BitmapUtil.
 * startCapture asks the user for consent with request code 782. The result comes back through the
 * callback registered with TfzSDK into handleActivityResult, which starts a virtual display that
 * draws into an ImageReader. The first frame is copied into a bitmap on a worker thread, saved and
 * announced with a toast, then the projection is stopped and the reader closed. Screen size and
 * density are read once, when the single instance is built.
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
public class ScreenShotUtil {
    private static ScreenShotUtil instance;


    private MediaProjection mediaProjection;
    private MediaProjectionManager projectionManager;
    private ImageReader imageReader;
    private VirtualDisplay virtualDisplay;

    private int screenHeight;
    private int screenWidth;
    private final int densityDpi;
    private Activity activity;

    private Handler handler;


    /**
     * Builds the instance on the first call; on every call it points the instance at the given
     * activity so that startCapture uses a live one.
     */
    public static ScreenShotUtil getInstance(Activity activity){
        if(instance==null){
            instance = new ScreenShotUtil(activity);
        }
        instance.activity = activity; // 用当前的 activity 请求录屏, 不留住已销毁的
        return instance;
    }


    /**
     * Routes TfzSDK's activity results into handleActivityResult and caches the projection
     * service, screen size and density. The size is fixed from here on.
     */
    public ScreenShotUtil(Activity activity){
        this.activity = activity;
        TfzSDK.getInstance().setActivityCallback(new TfzActivityCallbackAdapter() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                LogUtil.i("MediaProjectionUtils  onActivityResult = ");
                handleActivityResult(requestCode,resultCode,data);
            }
        });
        projectionManager = (MediaProjectionManager)  activity.getApplicationContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        screenHeight = DensityUtils.getScreenHeight(activity);
        screenWidth = DensityUtils.getScreenWidth(activity);

        densityDpi = activity.getResources().getDisplayMetrics().densityDpi;
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };
    }

    //请求屏幕录制
    public void startCapture() {
        if (activity != null) {
            // 782 must match the check in handleActivityResult, or the result is ignored.
            activity.startActivityForResult(projectionManager.createScreenCaptureIntent(), 782);
        }
    }

    //可用于截图
    public void handleActivityResult(int requestCode, int resultCode, Intent data){
        // A cancelled result or another request code falls through without starting anything.
        if (Activity.RESULT_OK == resultCode && 782 == requestCode) {
            mediaProjection = projectionManager.getMediaProjection(resultCode, data);
            // onStop runs when the projection is stopped, including by the worker thread below. It
            // releases the virtual display and detaches the frame listener.
            mediaProjection.registerCallback(new MediaProjection.Callback() {
                @Override
                public void onStop() {
                    super.onStop();
                    if (virtualDisplay != null) {
                        virtualDisplay.release();
                    }
                    if (imageReader != null) {
                        imageReader.setOnImageAvailableListener(null, null);
                    }

                    mediaProjection.unregisterCallback(this);
                }
            }, null);
            imageReader = ImageReader.newInstance(screenWidth, screenHeight, PixelFormat.RGBA_8888, 2);
            // Mirrors the screen into the reader's surface at the stored size and density.
            virtualDisplay = mediaProjection.createVirtualDisplay("tfzScreenShot", screenWidth, screenHeight, densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC | DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY, imageReader.getSurface(), null, null);

            // 当有图像可用时将回调 imageReader 的 OnImageAvailableListener.onImageAvailable(ImageReader)
            imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
                @Override
                public void onImageAvailable(final ImageReader reader) {
                    LogUtil.i("onImageAvailable");
                    // Clearing the listener here stops later frames from starting more threads, so
                    // one consent gives one save.
                    reader.setOnImageAvailableListener(null, null); // 只取第一帧
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Image image = null;
                            Bitmap bitmap = null;
                            try {
                                // After the pause, acquireLatestImage takes the newest buffered
                                // frame and drops older ones.
                                SystemClock.sleep(100);
                                image = reader.acquireLatestImage();
                                if (image != null) {
                                    // Stopping here ends the projection after one frame, and the
                                    // onStop callback above then releases the virtual display.
                                    mediaProjection.stop();

                                    Image.Plane[] planes = image.getPlanes();
                                    ByteBuffer buffer = planes[0].getBuffer();
                                    int pixelStride = planes[0].getPixelStride();
                                    // Rows can be wider than the screen. For example, width 1080,
                                    // pixelStride 4 and rowStride 4352 give rowPadding 4352 − 4320
                                    // = 32 bytes, so the bitmap is 1080 + 32/4 = 1088 pixels wide
                                    // to match the buffer copied in below.
                                    int rowPadding = planes[0].getRowStride() - pixelStride * screenWidth;
                                    // create bitmap
                                    bitmap = Bitmap.createBitmap(screenWidth + rowPadding / pixelStride, screenHeight, Bitmap.Config.ARGB_8888);
                                    bitmap.copyPixelsFromBuffer(buffer);
                                    // The toast must be shown on the UI thread, so getContext is
                                    // used as an Activity for runOnUiThread.
                                    if(BitmapUtil.saveScreenshot(bitmap) && TfzSDK.getInstance().getContext()!=null){
                                        TfzSDK.getInstance().getContext().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastHelper.showToast(TfzSDK.getInstance().getContext(),TfzSDK.getInstance().getContext().getString(ResUtil.getStringId(TfzSDK.getInstance().getContext(),"tfz_str_screenshot_success")));
                                            }
                                        });

                                    }
                                    LogUtil.i("onImageAvailable1");

                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // Runs on success or failure. The reader is closed only when an
                                // image was acquired.
                                if (bitmap != null) {
                                    bitmap.recycle();
                                }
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

}
