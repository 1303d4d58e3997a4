package com.ralrirex.mobile.http;

/**
 * 网络回调，url 为请求路径，在主线程回调
 */
public interface IHttpCallBack {

    <T> void onSuccess(String url, T body);

    <T> void onFailed(String url, T body);
}
