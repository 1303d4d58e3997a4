/*
 * Uses the same shared-Toast scheme as ToastHelper, with oldMsg holding the last text and
 * cancelToast hiding the current Toast. The Toast and its inflated view are static and are built
 * on the first call.
 */
package com.ralrirex.mobile.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtil {

	protected static Toast toast;
	private static View view;
	private static String oldMsg;
	private static long lastShowTime = 0;
	private static long currentTime = 0;
	

	/**
	 * 取消弹出框
	 */
	public static void cancelToast() {
		// Before the first showToast there is no Toast, so this does nothing.
		if (toast != null) {
			toast.cancel();
		}
	}

	/**
	 * 显示吐丝信息
	 */
	public static void showToast(Context context,final int msgid) {
		
			// msgid must be a string resource id; the text then goes through the String overload.
			String msg=context.getString(msgid);
			showToast(context,msg);
		
	}
	/**
	 * 显示吐丝信息
	 */
	public static void showToast(Context context,final String msg) {
		if(context==null){
			return;
		}
		if (toast == null) {
			toast = new Toast(context.getApplicationContext());
			view = LayoutInflater
					.from(context.getApplicationContext()).inflate(ResUtil.getLayoutId(context.getApplicationContext(), "tfz_layout_toast"), null);
			TextView text = (TextView) view.findViewById(ResUtil.getId(context.getApplicationContext(), "tfz_toast_tip"));
			text.setText(msg);
			toast.setView(view);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.show();
			lastShowTime=System.currentTimeMillis();
		} else {
			currentTime=System.currentTimeMillis();
			// The same message is shown again only if at least one millisecond has passed since
			// lastShowTime. A new message replaces the text in the reused view.
			if(msg.equals(oldMsg)){
				if(currentTime-lastShowTime>0){
					toast.show();
				}
			}else{
				oldMsg = msg;
				int resId = ResUtil.getId(context, "tfz_toast_tip");
				TextView text = (TextView) view.findViewById(resId);
				text.setText(msg);
				toast.show();
			}
		}
		lastShowTime=currentTime;
	}

}
