/*
 * Reads, writes and copies cookies held by the JVM-wide default java.net CookieManager. putCookie
 * stores a Set-Cookie value for a URL, and getCookie joins all stored cookies into one string.
 * webCookieSync clears WebView session cookies and copies every stored cookie to the URL's host.
 * All three cast the default handler to CookieManager, so a CookieManager must already be
 * installed as the default CookieHandler.
 */
package com.ralrirex.mobile.dababases;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;

import com.ralrirex.game.sdk.TfzSDK;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TfzCookiesManager {

    private static TfzCookiesManager manager;

    public static TfzCookiesManager getInstance() {
        if (manager == null) {
            manager = new TfzCookiesManager();
        }
        return manager;
    }

    public String getCookie() {
        java.net.CookieManager googleCookieManager = (java.net.CookieManager) CookieManager.getDefault();
        List<HttpCookie> cookieStore = googleCookieManager.getCookieStore().getCookies();
        StringBuilder googleCookies = new StringBuilder();
        // Joins each cookie's toString with ";", so cookies a=1 and b=2 give "a=1;b=2;". The
        // trailing separator is cut below, giving "a=1;b=2".
        for (HttpCookie httpCookie : cookieStore) {
            googleCookies.append(httpCookie);
            googleCookies.append(";");
        }
        //去除最后的分号
        if (!TextUtils.isEmpty(googleCookies.toString()) && googleCookies.length() > 0) {
            googleCookies = new StringBuilder(googleCookies.substring(0, googleCookies.length() - 1));
        }
        return googleCookies.toString();
    }


    /**
     * 将cookie同步到WebView
     *
     * @param url 加载的url
     */
    public void webCookieSync(String url) {
        //同步cookies到webView
        CookieSyncManager.createInstance(TfzSDK.getInstance().getApplication());
        android.webkit.CookieManager webCookieManager = android.webkit.CookieManager.getInstance();

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            // Above API 21 the asynchronous removeSessionCookies is used with no callback; older
            // versions use the single-call form. Only session cookies are cleared before the copy.
            webCookieManager.removeSessionCookies(null);
        } else {
            webCookieManager.removeSessionCookie();
        }
        java.net.CookieManager googleCookieManager = (java.net.CookieManager) CookieManager.getDefault();
        List<HttpCookie> cookies = googleCookieManager.getCookieStore().getCookies();

        for (HttpCookie cookie : cookies) {
            // Every cookie goes to the host taken from url, whatever domain the cookie itself
            // carries.
            String domain = getDomain(url);
            webCookieManager.setCookie(domain, cookie.toString());
        }

    }

    private String getDomain(String url) {
        String tmp = url.replace("http://", "").replace("https://", "");
        if (tmp.contains("/")) {
            int index = tmp.indexOf('/');
            return tmp.substring(0, index);
        } else {
            //url本身就是域名
            return tmp;
        }
    }


    public void putCookie(String url, String cookie) {
        try {
            CookieManager cookieManager = (CookieManager) CookieHandler.getDefault();
            URI uri = new URI(url);
            // map to store header
            Map<String, List<String>> headers = new HashMap<String, List<String>>();
            List<String> list = new ArrayList<>();
            list.add(cookie);
            headers.put("Set-Cookie", list);
            // CookieManager.put parses the header and stores the cookie under its policy. Any
            // error, including a malformed URI, is ignored without a trace.
            cookieManager.put(uri, headers);//通过Java提供的set-cookie 存入cookie
        } catch (Exception ex) {
        }
    }


}
