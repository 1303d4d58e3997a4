/*
 * Reads bundled assets in three forms: a whole text file, a decoded bitmap, and a properties file
 * flattened into a string map. Each reader catches its own failures, prints or logs them, and
 * returns a fallback instead: an empty string, a null bitmap or a null map.
 */
package com.ralrirex.mobile.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class AssetsUtil {

    public static String getString(Context context, String filename) {
        String content = "";
        try {
            InputStream is = context.getResources().getAssets().open(filename);
            // available() is taken as the full asset size, and one read fills the buffer, which is
            // then decoded as UTF-8.
            int size = is.available();

            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            // Convert the buffer into a string.
            content = new String(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // On any failure the result is an empty string, which LogUtil.init reads as logging turned
        // off.
        return content;
    }

    public static Bitmap getBitmap(Context context, String filename) {
        Bitmap bitmap = null;
        AssetManager assets = context.getResources().getAssets();
        InputStream is;
        try {
            is = assets.open(filename);
            // decodeStream returns null for bytes it cannot decode, the same result a missing
            // asset gives.
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 配置文件
     */
    public static Map<String, String> getAssetPropConfig(Context context, String file) {
        Map<String, String> map = null;
        try {
            Properties prop = new Properties();
            InputStream is = context.getAssets().open(file);
            prop.load(is);
            is.close();
            map = new HashMap<String, String>();
            for (Iterator<Object> it = prop.keySet().iterator(); it.hasNext(); ) {
                Object key = it.next();
                // Keys and values are trimmed; if two keys trim to the same name, the first one
                // iterated wins, and Properties iteration order is not defined.
                String value = (prop.get(key)).toString().trim();
                String name = key.toString().trim();
                if (!map.containsKey(name)) {
                    map.put(name, value);
                }
            }
        } catch (Exception e) {
            // Every failure, including a missing file, logs this fixed message whatever file was
            // asked for.
            LogUtil.i("have not TFZ_developer_config.properties");
            map = null;
        }
        return map;
    }
}
