/*
 * Keeps crash stack traces as text files in a per-package crashLog directory and uploads them
 * later. saveThrowableMessage, called from the crash handler, writes one timestamp-named file per
 * SDK-related crash. putError reads every file through getError and readErrorFile, posts the
 * joined text with the saved username, and deletes the directory's files when the post succeeds.
 * Reads, writes and deletes all resolve the same logFilePath.
 */
package com.ralrirex.mobile.crach;

import android.os.Environment;
import android.text.TextUtils;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.http.HttpUtils;
import com.ralrirex.mobile.http.IHttpCallBack;
import com.ralrirex.mobile.http.response.HttpResponse;
import com.ralrirex.mobile.http.task.RequestTask;
import com.ralrirex.mobile.http.request.HttpRequest;
import com.ralrirex.mobile.info.AppInfo;
import com.ralrirex.mobile.model.CommonBean;
import com.ralrirex.mobile.utils.LogUtil;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Description: 异常日志工具
 */

public class ErrorLogTool {

    /**
     * Built once, when the class loads, from external storage and AppInfo's package name. AppInfo
     * must therefore be ready before this class is first touched. Example: package p gives
     * <external>/Android/data/p/crashLog.
     */
    private static String logFilePath = Environment.getExternalStorageDirectory()
            + File.separator
            + "Android"
            + File.separator
            + "data"
            + File.separator
            + AppInfo.getInstance().getPackageName()
            + File.separator
            + "crashLog";

    /***
     * 获取指定文件下的全部文件名
     */
    private static String[] getFileList(File root) {
        // A missing directory is only logged. isDirectory is false for a missing path, so the
        // caller gets an empty array.
        if (!root.exists()) {
            LogUtil.i("crashLog not exit");
        }
        if (root.isDirectory()) {
            return root.list();
        } else {
            return new String[0];//如果不是文件夹则返回空
        }
    }

    /***
     * 获取错误输出流
     */
    private static String getStackTraceInfo(Throwable t) {
        // The trace is printed into an in-memory StringWriter. Any failure yields an empty string,
        // which saveThrowableMessage then treats as nothing to save.
        PrintWriter pw = null;
        try {
            StringWriter sw = new StringWriter();
            pw = new PrintWriter(sw);
            t.printStackTrace(pw);
            return sw.toString();
        } catch (Exception e) {
            return "";
        } finally {
            if (null != pw) {
                pw.close();
            }
        }
    }

    /***
     * 获取日志目录中的错误文件并上传
     */
    public static void putError() {
        // 1:遍历目标目录下的所有错误日志
        // 1.1:获取所有error日志信息（行分割）
        // 2:调用异常日志传送接口传送数据
        // 3:传送成功后删除所有error日志

        HttpUtils.getInstance().post(new RequestTask() {
            @Override
            public HttpResponse execute(String url) {
                // Runs inside the HTTP task, so file reading happens wherever HttpUtils executes
                // the task, not on the caller's thread.
                String data = getError();
                if (!TextUtils.isEmpty(data)) {
                    String uid = SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication()).get("username", "");
                    return new HttpRequest().putError(data, uid);
                }
                // With no stored logs, no request is built and null is handed back to HttpUtils.
                return null;
            }
        }, new IHttpCallBack() {
            @Override
            public <T> void onSuccess(String url, T t) {
                // Deletes every file present in the directory at callback time. On failure the
                // files stay in place for the next putError.
                deleteAllError();
            }

            @Override
            public <T> void onFailed(String url, T t) {

            }
        }, CommonBean.class);
    }

    /**
     * Removes each entry of the log directory by name. A missing directory yields an empty list,
     * so nothing happens.
     */
    private static void deleteAllError() {
        File fileDir = new File(logFilePath);
        String[] fileList = getFileList(fileDir);

        for (int i = 0; i < fileList.length; i++) {
            File file = new File(fileDir.getPath(), fileList[i]);
            file.delete();
        }
    }

    /**
     * Joins the contents of every log file, adding a blank separator line after each. Any
     * exception discards the partial text and returns an empty string, so putError sends nothing.
     */
    public static String getError() {
        StringBuilder errorMsg = new StringBuilder();
        try {
            File fileDir = new File(logFilePath);
            //获取log文件
            String[] fileList = getFileList(fileDir);
            for (int i = 0; i < fileList.length; i++) {
                File file = new File(fileDir.getPath(), fileList[i]);
                String read = readErrorFile(file);
                errorMsg.append(read);
                errorMsg.append("\n");
                // Logs the whole accumulated text on every pass, not just the current file.
                LogUtil.i("crashLog errorMsg = " + errorMsg);
            }
            return errorMsg.toString();
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * Reads line by line and re-terminates each line with a newline. CRLF files therefore come
     * back with plain newlines, and the result always ends with one.
     */
    public static String readErrorFile(File file) throws IOException {
        StringBuilder sb = new StringBuilder();
        InputStream in;
        in = new FileInputStream(file);
        BufferedReader bufReader = new BufferedReader(new InputStreamReader(in));
        String line = bufReader.readLine();
        while (line != null) {
            sb.append(line).append("\n");
            line = bufReader.readLine();
        }
        bufReader.close();
        in.close();
        return sb.toString();
    }

    /***
     * 保存错误日志
     */
    public static void saveThrowableMessage(Throwable ex) {
        // The trace is filtered by package prefix, so crashes with no com.ralrirex. frame leave no
        // file.
        String stackTraceInfo = getStackTraceInfo(ex);
        // 只保存与 SDK 相关的异常
        if (!stackTraceInfo.contains("com.ralrirex."))
            return;
        if (TextUtils.isEmpty(stackTraceInfo)) {
            return;
        }
        // The directory is created on first use. If mkdirs fails, the trace is dropped silently.
        File file = new File(logFilePath);
        if (!file.exists()) {
            // 创建目录
            if (file.mkdirs()) {
                writeStringToFile(stackTraceInfo, file);
            }
        } else {
            writeStringToFile(stackTraceInfo, file);
        }
    }

    /***
     * 将错误字符串保存到 file
     * @param errorMessage
     * @param file
     */
    private static void writeStringToFile(final String errorMessage, final File file) {
        // The body copies the bytes in 1 KB chunks and closes the stream in finally, even after a
        // write error.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileOutputStream outputStream = null;
                try {
                    ByteArrayInputStream inputStream = new ByteArrayInputStream(errorMessage.getBytes());
                    // One file per crash, named by the current millisecond. Two writes in the same
                    // millisecond target the same name, and the later one overwrites the earlier.
                    outputStream = new FileOutputStream(new File(file, System.currentTimeMillis() + ".txt"));
                    int len;
                    byte bufs[] = new byte[1024];
                    while ((len = inputStream.read(bufs)) != -1) {
                        outputStream.write(bufs, 0, len);
                    }
                    outputStream.flush();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).run(); // 在崩溃的线程里写完：随后默认处理器就结束进程
    }
}
