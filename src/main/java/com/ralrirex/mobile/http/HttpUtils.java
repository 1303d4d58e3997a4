/*
 * Runs network requests on a cached thread pool and delivers their results on the main thread. The
 * string form of post wraps a prepared message in a RequestTask that calls HttpRequest. The
 * task-based post runs that task on a worker thread. It then hands any non-null response to
 * callBack through a main-looper Handler. callBack maps the status code, and an optional Gson
 * parse, to onSuccess or onFailed. Creating the singleton installs a process-wide CookieManager.
 */
package com.ralrirex.mobile.http;

import android.os.Handler;
import android.os.Looper;

import com.ralrirex.mobile.config.ApiConfig;
import com.ralrirex.mobile.http.request.HttpRequest;
import com.ralrirex.mobile.http.response.HttpResponse;
import com.ralrirex.mobile.http.task.RequestTask;
import com.ralrirex.mobile.utils.json.GsonUtil;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求：线程池里执行，主线程回调
 */
public class HttpUtils {

    /**
     * Created lazily under the class lock on the first getInstance call, so the cookie manager is
     * installed at that point.
     */
    private static HttpUtils instance;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so every IHttpCallBack method runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private HttpUtils() {
        // 保存会话 cookie (验证码、登录、网页)
        CookieHandler.setDefault(new CookieManager());
    }

    public static synchronized HttpUtils getInstance() {
        if (instance == null) {
            instance = new HttpUtils();
        }
        return instance;
    }

    /**
     * @param baseUrl 服务器地址
     * @param body    ReqMsgUtil 生成的报文
     * @param cls     解析的类，为空时回调原始字符串
     */
    public <T> void post(final String baseUrl, final String body, final IHttpCallBack callBack, final Class<T> cls) {
        post(new RequestTask() {
            @Override
            public HttpResponse execute(String url) {
                // Ignores the url argument and posts to the baseUrl captured from the caller.
                return new HttpRequest().execute(baseUrl, body);
            }
        }, callBack, cls);
    }

    public void post(final RequestTask task, final IHttpCallBack callBack, final Class<?> cls) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // ApiConfig.baseUrl is read when the task runs, not when it is queued. A null
                // response or a null callback drops the result with no call at all.
                final HttpResponse response = task.execute(ApiConfig.baseUrl);
                if (response == null || callBack == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack(response, callBack, cls);
                    }
                });
            }
        });
    }

    private void callBack(HttpResponse response, IHttpCallBack callBack, Class<?> cls) {
        String url = response.getUrl();
        if (response.getStatusCode() != HttpURLConnection.HTTP_OK) {
            // Status -1 comes from HttpRequest's exception path, whose body already holds the
            // message. Any other non-200 code, for example 500, becomes 网络请求失败(500).
            callBack.onFailed(url, response.getStatusCode() == -1 ? response.getBody() : "网络请求失败(" + response.getStatusCode() + ")");
            return;
        }
        // With no class given, the raw response text is passed as the success body.
        if (cls == null) {
            callBack.onSuccess(url, response.getBody());
            return;
        }
        Object bean = GsonUtil.getInstance().toModel(response.getBody(), cls);
        // isInstance is false for null, so a null result from toModel is also reported as 数据解析失败.
        if (!cls.isInstance(bean)) {
            callBack.onFailed(url, "数据解析失败");
        } else {
            callBack.onSuccess(url, bean);
        }
    }
}
