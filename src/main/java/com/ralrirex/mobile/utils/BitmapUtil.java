/*
 * Saves bitmaps as PNG files and captures a view's drawing as a bitmap. saveViewScreenshot and
 * saveScreenshot build a path from getStoragePath, the app name and a seconds-based file name,
 * then hand off to saveBitmap. saveBitmap writes the file and asks the media scanner to index it.
 * All three read the context from TfzSDK, so that context must be set before they run.
 */
package com.ralrirex.mobile.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.sysinfo.AppPackageInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtil {

	/**
	 * Creates the directory and the file if they are absent, writes the PNG, then broadcasts a
	 * scan. It returns true only if every step before the assignment ran without an exception; any
	 * failure is printed and returns false.
	 */
	public static boolean saveBitmap(Bitmap bitmap,String dir,String path){
		boolean isSuccess = false;
		BufferedOutputStream outputStream = null;
		try {
			//创建文件夹
			File file = new File(dir);
			if(!file.exists()){
				file.mkdirs();
			}
			File imgFile = new File(dir,path);
			if(!imgFile.exists()){
				imgFile.createNewFile();
			}
			//创建输出流
			outputStream =  new BufferedOutputStream(new FileOutputStream(imgFile));
			if (outputStream != null) {
				// PNG is lossless, so the quality value 100 does not change the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
			}
			
			//更新相册
		 	TfzSDK.getInstance().getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imgFile)));
			
			isSuccess = true;
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			try {
				outputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
		return isSuccess;
	}
	
	
	/**
	 * Measures with UNSPECIFIED specs so the view takes the size it asks for, then returns the
	 * view's own drawing-cache bitmap.
	 */
	public static Bitmap captureView(View view) {
        // 测量使得view指定大小
        int width = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(width, height);
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        return view.getDrawingCache();
    }


	/**
	 * Uses the external storage root when it is mounted; otherwise it falls back to the app's
	 * cache directory.
	 */
	public static String getStoragePath(Context context) {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			File root = Environment.getExternalStorageDirectory();
			return root.getAbsolutePath();
		}else{
			return context.getCacheDir().getPath();
		}
	}

	/**
	 * 保存view的截图
	 * @param view
	 * @return
	 */
	public static boolean saveViewScreenshot(View view){
		boolean isSuccess = false;
		try {
			if(TfzSDK.getInstance().getContext()!=null){
				String filePath = BitmapUtil.getStoragePath(TfzSDK.getInstance().getContext());
				filePath +="/";
				filePath+=AppPackageInfo.getInstance().getAppName()+"/";
				// The name is the epoch time in whole seconds; for example, 1234567 ms gives
				// "1234.png". Two saves in the same second reuse the name, and the second
				// overwrites the first.
				String fileName =System.currentTimeMillis()/ 1000+".png";
				Bitmap bmp = BitmapUtil.captureView(view);
				isSuccess = BitmapUtil.saveBitmap(bmp,filePath,fileName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return  isSuccess;

	}

	public static boolean saveScreenshot(Bitmap bitmap){
		String filePath = BitmapUtil.getStoragePath(TfzSDK.getInstance().getContext());
		filePath +="/";
		filePath+=AppPackageInfo.getInstance().getAppName()+"/";
		String fileName =System.currentTimeMillis()/ 1000+".png";
		return BitmapUtil.saveBitmap(bitmap,filePath,fileName);
	}



}
