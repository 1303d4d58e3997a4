/*
 * Holder of a request's status code, body and path, set once in the constructor; the fields are
 * final, so a response cannot change after it is built.
 */
package com.ralrirex.mobile.http.response;

public class HttpResponse {

    private final int statusCode;
    private final String body;
    /** 请求路径 */
    private final String url;

    public HttpResponse(int statusCode, String body, String url) {
        this.statusCode = statusCode;
        this.body = body;
        this.url = url;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getBody() {
        return body;
    }

    public String getUrl() {
        return url;
    }
}
