/*
 * A single method that performs a blocking request for a URL and returns its response.
 */
package com.ralrirex.mobile.http.task;

import com.ralrirex.mobile.http.response.HttpResponse;

/**
 * 后台执行的同步请求
 */
public interface RequestTask {

    HttpResponse execute(String url);
}
