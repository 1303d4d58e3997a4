/*
 * Downloads an image over HttpURLConnection and shares cookies with the process-wide default
 * CookieManager. Stored cookies go out as a Cookie header, and Set-Cookie headers from a 200
 * response are stored back under the SDK's base URL. Every failure is caught, and the caller gets
 * a null bitmap.
 */
package com.ralrirex.mobile.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.ralrirex.mobile.constant.URLConstant;

import java.io.IOException;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoadImageUtils {
    //返回cookies值
    private String getCookie() throws URISyntaxException {

        // The default CookieHandler must already be a CookieManager, or this cast throws.
        CookieManager manager = (CookieManager) CookieManager.getDefault();
        // The list's toString is bracketed and comma-separated, e.g. "[a=1, b=2]"; stripping the
        // first and last characters leaves "a=1, b=2" for the header.
        String cookie = manager.getCookieStore().getCookies().toString();
        if (!TextUtils.isEmpty(cookie) && cookie.length() > 2) {
            cookie = cookie.substring(1, cookie.length() - 1);
        }
        return cookie;
    }


    //加载网络图片
    public Bitmap loadBitmap(String urlStr) {
        Bitmap bitmap = null;
        try {
            java.net.URL url = new java.net.URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();


            conn.setRequestProperty("Content-type",
                    "application/x-javascript->json");
            conn.setRequestProperty("Cookie", getCookie());
            // Both the connect and read timeouts are 20000 ms, which is 20 seconds.
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);

            // Any status other than 200 skips decoding and cookie saving, and the result is null.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

                InputStream inputStream = conn.getInputStream();
                bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();

                //-------保存cookie-----
                Map<String, List<String>> headers = conn.getHeaderFields();
                // Cookies are saved only after the image stream has been read and closed.
                putCookie(urlStr, headers);
            }
            conn.disconnect();
        } catch (MalformedURLException e1) {
            e1.printStackTrace();

        } catch (IOException e1) {
            e1.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    public void putCookie(String urlStr, Map<String, List<String>> headers) throws Exception {
        CookieHandler manager = CookieHandler.getDefault();
        ((CookieManager) manager).getCookieStore();
        // Cookies are filed under URLConstant.BASE_URL and not under urlStr, so they are matched
        // to the base URL's host.
        URI webUrl = new URI(URLConstant.BASE_URL);

        List<String> value = new ArrayList<String>();

        Map<String, List<String>> valueMap = new HashMap<String, List<String>>();
        // A response without Set-Cookie still reaches put, but with an empty list, so nothing is
        // stored.
        if (headers.get("Set-Cookie") != null) {
            value.addAll(headers.get("Set-Cookie"));
        }

        valueMap.put("Set-Cookie", value);

        manager.put(webUrl, valueMap);

    }


}
