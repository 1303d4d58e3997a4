/*
 * Stores settings and account data in one private SharedPreferences file through a single shared
 * instance tied to the application context. Typed put and get calls choose the storage method from
 * the runtime type of the value or the default, and every write commits synchronously. Passwords,
 * saved alone or in the username history that GsonUtil keeps as JSON, are AES-encrypted with a key
 * taken from the device's ANDROID_ID. Any value that does not decrypt is returned as it was
 * stored.
 */
package com.ralrirex.mobile.utils.sp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.ralrirex.mobile.utils.AESUtil;
import com.ralrirex.mobile.utils.LogUtil;
import com.ralrirex.mobile.utils.json.GsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * sp存储
 */
@SuppressLint("CommitPrefEdits")
public class SpHelperUtil {
    public static SpHelperUtil spHelper = null;
    /**
     * One editor is created once and reused for every write; commit blocks until the file is
     * written, and its success result is ignored here.
     */
    private final SharedPreferences.Editor editor;
    private final SharedPreferences sharedPreferences;
    private final String fileName = "350SDK";
    // 密码加密保存用的密钥：本机的 ANDROID_ID，不存在 sp 里
    private final String passwordKey;

    public SpHelperUtil(Context context) {

        sharedPreferences = context.getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        passwordKey = String.valueOf(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public static synchronized SpHelperUtil getInstance(Context context) {
        if (spHelper == null) {
            // Uses the application context so the shared instance does not hold on to an Activity.
            spHelper = new SpHelperUtil(context.getApplicationContext());
        }
        return spHelper;
    }

    // 有就更新，没有就添加的功能
    public void put(String key, Object value) {
        // A null value is dropped silently and does not remove the key; use remove for that.
        if (editor == null || value == null) {
            return;
        }
        if (value instanceof String) {
            editor.putString(key, (String) value).commit();
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value).commit();
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value).commit();
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value).commit();
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value).commit();
        } else {
            // Any other type is stored through toString, so it can be read back only as a string.
            editor.putString(key, value.toString()).commit();
        }
    }

    /**
     * The type of the default picks the getter, and a null or unlisted default reads a string with
     * "" as the fallback; reading a key with a default of another type than the stored one makes
     * SharedPreferences throw ClassCastException.
     */
    public Object get(String key, Object defaultValue) {
        if (defaultValue instanceof String) {
            return sharedPreferences.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sharedPreferences.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sharedPreferences.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sharedPreferences.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sharedPreferences.getLong(key, (Long) defaultValue);
        } else {
            return sharedPreferences.getString(key, "");
        }
    }

    public String get(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    public boolean get(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public int get(String key, int defaultValue) {
        return sharedPreferences.getInt(key, defaultValue);
    }

    public void addHistory(String username, String psw) {
        String historyJson = sharedPreferences.getString(
                SPConstantKey.HISTORY_ACCOUNT, "");
        Map<String, String> historyMap = new HashMap<>();
        if (!TextUtils.isEmpty(historyJson)) {
            historyMap.putAll(GsonUtil.getInstance().toMap(historyJson));
        }
        // An existing username is overwritten, so with history {a} calling addHistory for a
        // replaces its entry, while b adds a second entry.
        historyMap.put(username, encryptPassword(psw));
        String valueJson = GsonUtil.getInstance().toJson(historyMap);
        editor.putString(SPConstantKey.HISTORY_ACCOUNT, valueJson).commit();
    }

    public HashMap<String, String> getHistory() {
        String historyJson = sharedPreferences.getString(
                SPConstantKey.HISTORY_ACCOUNT, "");
        // the history holds passwords, so only its presence is logged
        LogUtil.i("historyJson = " + (TextUtils.isEmpty(historyJson) ? "" : "***"));
        HashMap<String, String> users = new HashMap<>();
        // With nothing saved, the empty string parses to null and the map stays empty; the same
        // JSON is parsed up to three times here.
        if (null != GsonUtil.getInstance().toMap(historyJson)
                && GsonUtil.getInstance().toMap(historyJson).size() > 0)
            users.putAll(GsonUtil.getInstance().toMap(historyJson));
        for (Map.Entry<String, String> user : users.entrySet()) {
            // Each password is decrypted in place, and an entry that fails to decrypt keeps its
            // stored text.
            user.setValue(decryptPassword(user.getValue()));
        }
        return users;
    }

    // 密码不以明文保存
    public void putPassword(String key, String psw) {
        put(key, encryptPassword(psw));
    }

    public String getPassword(String key) {
        return decryptPassword(sharedPreferences.getString(key, ""));
    }

    private String encryptPassword(String psw) {
        // Null or empty passwords are stored unencrypted, so they are read back unchanged.
        return TextUtils.isEmpty(psw) ? psw : AESUtil.encrypt(psw, passwordKey);
    }

    // 旧版本存下的明文密码解不开，原样返回
    private String decryptPassword(String stored) {
        // A missing key reads as "", which skips decryption and comes back as "".
        String psw = TextUtils.isEmpty(stored) ? null : AESUtil.decrypt(stored, passwordKey);
        return psw == null ? stored : psw;
    }

    public void remove(String key) {
        if (editor != null) {
            editor.remove(key).commit();
        }
    }

    public void clear() {
        if (editor != null) {
            editor.clear().commit();
        }
    }

    public boolean contain(String key) {
        return sharedPreferences.contains(key);
    }


}
