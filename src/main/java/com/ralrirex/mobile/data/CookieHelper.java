/*
 * Bridges cookies between the JVM-wide java.net CookieManager, used for HTTP calls, and the
 * WebView's android.webkit CookieManager. setCookie feeds a raw cookie string into the java.net
 * store as though a server had sent it. syncCookies clears the WebView's session cookies, then
 * copies every stored cookie onto the host of the given URL. Both methods need a java.net
 * CookieManager to be installed as the default CookieHandler.
 */
package com.ralrirex.mobile.data;

import android.os.Build;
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

/**
 * cookie 数据存取辅助器
 **/
public class CookieHelper {

    private static CookieHelper instance;

    /**
     * The instance is created lazily on the first call and reused afterwards.
     */
    public static CookieHelper getInstance() {
        if (instance == null)
            instance = new CookieHelper();
        return instance;
    }

    /**
     * 设置 cookie
     * @param url
     * @param cookie
     */
    public void setCookie(String url, String cookie) {
        try {
            // The cast needs the default handler to be a java.net CookieManager. A different or
            // missing handler throws, and the catch below ignores it, so the cookie is lost.
            CookieManager manager = (CookieManager) CookieHandler.getDefault();
            URI uri = new URI(url);
            Map<String, List<String>> cookies = new HashMap<>();
            List<String> cookieList = new ArrayList<>();
            cookieList.add(cookie);
            // Wrapping the string as a Set-Cookie response header makes the manager parse and
            // store it as if the server had returned it for this URI.
            cookies.put("Set-Cookie", cookieList);
            manager.put(uri, cookies);
        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * 同步Cookie
     *
     * @param url The url
     */
    public void syncCookies(String url) {
        CookieSyncManager.createInstance(TfzSDK.getInstance().getApplication());
        android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
        // Newer API levels use the asynchronous removeSessionCookies; older ones fall back to the
        // deprecated synchronous call.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeSessionCookies(null);
        } else {
            cookieManager.removeSessionCookie();
        }
        // Outside any try, so a missing or different default handler throws to the caller here.
        CookieManager manager = (CookieManager) CookieManager.getDefault();
        List<HttpCookie> cookies = manager.getCookieStore().getCookies();
        // Every stored cookie, whatever domain it came from, is set on this one host.
        for (HttpCookie cookie : cookies) {
            cookieManager.setCookie(getDomain(url), cookie.toString());
        }
    }

    /**
     * 获取域名
     *
     * @param url the url
     * @return the domain
     */
    private String getDomain(String url) {
        url = url.replace("http://", "").replace("https://", "");
        if (url.contains("/")) {
            url = url.substring(0, url.indexOf('/'));
        }
        return url;
    }
}
