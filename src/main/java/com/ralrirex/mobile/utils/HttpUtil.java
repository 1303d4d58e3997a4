/*
 * Downloads an image over HTTP and carries cookies through the process-wide default CookieManager.
 * downloadBitmap sends the stored cookies from getCookieString. On a 200 reply it decodes the body
 * and passes the reply headers to saveCookies, so cookies set by one download travel with the
 * next. CookieHandler.getDefault() must hold a CookieManager before any call.
 */
package com.ralrirex.mobile.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.ralrirex.mobile.config.ApiConfig;

import java.io.IOException;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpUtil {

	public HttpUtil() {
	}

	public Bitmap downloadBitmap(String url) {
		Bitmap bitmap = null;

		try {
			//新建链接
			HttpURLConnection conn = (HttpURLConnection) new URL(url)
					.openConnection();
			conn.setRequestProperty("Content-type",
					"application/x-javascript->json");
			String cookie = getCookieString();
			conn.setRequestProperty("Cookie", cookie);
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);

			// Any code other than 200 leaves bitmap null; network and decode errors are printed
			// and also return null.
			int responseCode = conn.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				InputStream is = conn.getInputStream();
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
				//将返回的cookie保存起来
				saveCookies(url, conn.getHeaderFields());
			}
			conn.disconnect();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 保存cookie
	 */
	public void saveCookies(String url, Map<String, List<String>> headerFields) {
		try {
			// 设置cookie
			CookieManager cookieManager = (CookieManager) CookieHandler
					.getDefault();
			cookieManager.getCookieStore();
			// Cookies are filed under ApiConfig.BASE_URL, not under the url that was fetched.
			// getCookieString then sends every stored cookie, whatever the host.
			URI uri = new URI(ApiConfig.BASE_URL);
			Map<String, List<String>> map = new HashMap<String, List<String>>();
			List<String> coo = new ArrayList<String>();
			if (headerFields.get("Set-Cookie") != null)
				coo.addAll(headerFields.get("Set-Cookie"));
			map.put("Set-Cookie", coo);
			cookieManager.put(uri, map);
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * 获取cookie
	 */
	private String getCookieString() {
		CookieManager cookieManager = (CookieManager) CookieManager
				.getDefault();
		CookieStore cookieStore = cookieManager.getCookieStore();
		List<HttpCookie> httpCookies = cookieStore.getCookies();
		// List.toString gives "[a=1, b=2]", and dropping the first and last characters leaves
		// "a=1, b=2". An empty store gives "[]", whose length of 2 skips the strip.
		String cookie = httpCookies.toString();
		if (!TextUtils.isEmpty(cookie) && cookie.length() > 2)
			cookie = cookie.substring(1, cookie.length() - 1);

		return cookie;
	}

	// 重新抛出受检异常而无需声明
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
