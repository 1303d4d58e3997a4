/*
 * Bridge object that page JavaScript reaches as "swl350" when it is built with a WebView.
 * payResult stores the order id, posts a QueryOrderRequest and maps the reply to SDK result code
 * 10 or 11. payCancel reports code 33. Every path reports to TfzSDK first and then finishes the
 * host activity.
 */
package com.ralrirex.mobile.ui.activity.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.http.HttpUtils;
import com.ralrirex.mobile.http.IHttpCallBack;
import com.ralrirex.mobile.http.query.QueryOrderRequest;
import com.ralrirex.mobile.http.response.HttpResponse;
import com.ralrirex.mobile.http.task.RequestTask;
import com.ralrirex.mobile.model.QueryOrderBean;
import com.ralrirex.mobile.utils.LogUtil;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;

/**
 * 网页调用的 JS 接口，注册名 "swl350"
 */
public class TfzJSInterface {
    private Activity activity;
    private WebView webView;

    /**
     * Registers nothing, so the caller must attach this object to a WebView itself.
     */
    public TfzJSInterface(Activity activity) {
        this.activity = activity;
    }

    @SuppressLint("JavascriptInterface")
    public TfzJSInterface(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
        // Page scripts call the bridge by this name, so renaming it breaks those calls.
        webView.addJavascriptInterface(this, "swl350");
    }

    /**
     * 收银台支付完成：向服务器查询订单结果，10 成功，11 失败
     */
    @JavascriptInterface
    public void payResult(String orderId) {
        // JavaScript bridge methods run on a WebView background thread, not the UI thread.
        LogUtil.i("payResult orderId = " + orderId);
        // Saved in preferences under "order_id" before the query is posted. QueryOrderRequest is
        // built with no arguments.
        SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication()).put("order_id", orderId);
        HttpUtils.getInstance().post(new RequestTask() {
            @Override
            public HttpResponse execute(String url) {
                // Runs the query synchronously inside the task and ignores the url argument.
                return new QueryOrderRequest().execute();
            }
        }, new IHttpCallBack() {
            @Override
            public <T> void onSuccess(String url, T body) {
                QueryOrderBean bean = (QueryOrderBean) body;
                // Success needs a non-null body, status 0 and result "1". Anything else, for
                // example result "0" or status 1, reports code 11.
                if (bean != null && bean.getStatus() == 0 && "1".equals(bean.getResult())) {
                    TfzSDK.getInstance().onResult(10, "pay success");
                } else {
                    TfzSDK.getInstance().onResult(11, "pay fail");
                }
                activity.finish();
            }

            @Override
            public <T> void onFailed(String url, T body) {
                // The failure body is cast to String and passed on as the result message.
                TfzSDK.getInstance().onResult(11, (String) body);
                activity.finish();
            }
        }, QueryOrderBean.class);
    }

    /**
     * 收银台取消支付
     */
    @JavascriptInterface
    public void payCancel() {
        // Called on the bridge thread, so reporting the result and finishing the activity are
        // moved onto the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TfzSDK.getInstance().onResult(33, "pay cancel");
                activity.finish();
            }
        });
    }
}
