/*
 * Performs one blocking HTTP POST per call, so HttpUtils runs it on a worker thread. execute
 * unpacks a ReqMsgUtil message into a path and a JSON body, and joins the path to the given base
 * address. It sends the body as UTF-8 and returns the status, response text and path in an
 * HttpResponse. The named helpers build a message and post it to a chosen address. Exceptions are
 * turned into status -1 instead of being thrown.
 */
package com.ralrirex.mobile.http.request;

import android.text.TextUtils;

import com.ralrirex.mobile.config.ApiConfig;
import com.ralrirex.mobile.http.ReqMsgUtil;
import com.ralrirex.mobile.http.response.HttpResponse;
import com.ralrirex.mobile.utils.LogUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步请求：报文(ReqMsgUtil)里带着路径和参数
 */
public class HttpRequest {

    public HttpResponse register(String username, String password) {
        // register and login post to SERVER_URL, while putError uses the current baseUrl.
        return execute(ApiConfig.SERVER_URL, ReqMsgUtil.getInstance().register(username, password));
    }

    public HttpResponse login(String username, String password) {
        return execute(ApiConfig.SERVER_URL, ReqMsgUtil.getInstance().login(username, password));
    }

    /**
     * 上传崩溃日志
     */
    public HttpResponse putError(String data, String username) {
        return execute(ApiConfig.baseUrl, ReqMsgUtil.getInstance().putError(data, username));
    }

    /**
     * POST 报文中的参数(JSON)到 baseUrl + 路径；报文为空时直接请求 baseUrl
     */
    public HttpResponse execute(String baseUrl, String reqMsg) {
        String uri = "";
        String data = "";
        HttpURLConnection conn = null;
        try {
            if (!TextUtils.isEmpty(reqMsg)) {
                JSONObject msg = new JSONObject(reqMsg);
                uri = msg.optString("uri");
                // optString returns the nested object's JSON text, or "" when the key is missing,
                // so the body sent is "".
                data = msg.optString("data");
            }
            String url = baseUrl;
            if (!TextUtils.isEmpty(uri)) {
                url = (baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl)
                        + (uri.startsWith("/") ? uri : "/" + uri);
            }
            // 参数里有密码等，不写进日志
            LogUtil.i("post " + url);
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            // Connecting and reading each get up to 20 seconds before the exception path returns
            // -1.
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream os = conn.getOutputStream();
            os.write(data.getBytes("UTF-8"));
            os.close();
            int code = conn.getResponseCode();
            // For codes of 400 and above the error stream is read, so the server's error text
            // reaches the caller. getErrorStream can return null, which leaves the body empty.
            InputStream is = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            if (is != null) {
                byte[] buffer = new byte[4096];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
                is.close();
            }
            // The path, not the full URL, is returned as the response url, so callbacks receive
            // for example "/login".
            return new HttpResponse(code, bos.toString("UTF-8"), uri);
        } catch (Exception e) {
            LogUtil.e("post error " + e);
            // Any failure, whether an invalid message, a bad URL, a timeout or an I/O error,
            // becomes -1. HttpUtils shows this text to the caller as it is.
            return new HttpResponse(-1, "网络连接失败：" + e, uri);
        } finally {
            if (conn != null) {
                // Runs on both the success and the failure path.
                conn.disconnect();
            }
        }
    }
}
