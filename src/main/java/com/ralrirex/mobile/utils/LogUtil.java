/*
 * Leveled logging wrapper over android.util.Log that stays silent until init turns it on. Each
 * message gets a prefix with the calling class, method and line, read from the current stack. The
 * result is then written in pieces of at most 2000 characters, so long text is not cut off by the
 * log.
 */
package com.ralrirex.mobile.utils;

import android.text.TextUtils;
import android.util.Log;

import com.ralrirex.game.sdk.TfzSDK;

import java.util.Locale;

public final class LogUtil {

	public static final String CONNECTOR = ":<--->:";
	/**
	 * Filled with the class name, the method name and the line number, joined by "->".
	 */
	public static final String MATCH = "%s->%s->%d";
	/**
	 * Off by default, and only init changes it here, so calls made before init log nothing.
	 */
	public static boolean SWITCH = false;

	public static final String TAG = "350SDK";
	private static int LOG_MAXLENGTH = 2000;

	public static void init() {
		String SDK_LOG_PATH = "tfzLogConfig.ini";
		String logConfig = AssetsUtil.getString(TfzSDK.getInstance().getApplication(), SDK_LOG_PATH);
		// Logging turns on when the asset exists and has any content; the content itself is not
		// read for anything else.
		SWITCH = !TextUtils.isEmpty(logConfig);
	}

	public static String buildHeader() {
		StackTraceElement[] traces = Thread.currentThread().getStackTrace();
		// Index 4 is taken as the frame of the code that called v, d, i, w or e, past the
		// stack-walking frames, buildHeader and the level method; calling buildHeader from
		// anywhere else reports a different frame.
		StackTraceElement target = traces[4];
		return String.format(Locale.getDefault(), MATCH, target.getClassName(), target.getMethodName(), target.getLineNumber()) + CONNECTOR;
	}


	public static void v(Object msg) {
		if (SWITCH) {
			output(buildHeader() + msg, Log.VERBOSE);
		}
	}

	public static void d(Object msg) {
		if (SWITCH) {
			output(buildHeader() + msg, Log.DEBUG);
		}
	}

	public static void i(Object msg) {
		if (SWITCH) {
			output(buildHeader() + msg, Log.INFO);
		}
	}

	public static void w(Object msg) {
		if (SWITCH) {
			output(buildHeader() + msg, Log.WARN);
		}
	}

	public static void e(Object msg) {
		if (SWITCH) {
			output(buildHeader() + msg, Log.ERROR);
		}
	}

	private static void output(Object msg, int priority) {
		try {
			// Every caller passes header + msg, so msg is always a String here.
			String message = (String) msg;
			int strLength = message.length();
			int start = 0;
			int end = LOG_MAXLENGTH;
			// Example with 4500 characters: pass 0 logs 0–2000, pass 1 logs 2000–4000, and pass 2
			// logs 4000–4500 and stops; at most 100 passes run.
			for (int i = 0; i < 100; i++) {
				//剩下的文本还是大于日志最大长度
				if (strLength > end) {
					// Chunk tags carry their index (350SDK0, 350SDK1 and so on), while the last or
					// only piece uses the plain tag.
					LogWithPriority(TAG + i, message.substring(start, end), priority);
					start = end;
					end = end + LOG_MAXLENGTH;
				} else {
					LogWithPriority(TAG, message.substring(start, strLength), priority);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void LogWithPriority(String tag, String msg, int priority) {
		switch (priority) {
			case Log.VERBOSE:
				Log.v(tag, msg);
				break;
			case Log.DEBUG:
				Log.d(tag, msg);
				break;
			case Log.INFO:
				Log.i(tag, msg);
				break;
			case Log.WARN:
				Log.w(tag, msg);
				break;
			case Log.ERROR:
				Log.e(tag, msg);
				break;
			// Any other priority is dropped without output.
			default:
				break;
		}
	}
}
