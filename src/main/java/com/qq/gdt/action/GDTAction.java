/*
 * Static entry points: init forwards the context, id, key and an optional callback to the c_2
 * singleton, and logAction forwards an action name with optional JSON after a chain of checks.
 * logAction must follow a successful init; otherwise it only logs a warning and returns.
 */
package com.qq.gdt.action;

import android.content.Context;

import com.qq.gdt.action.d.b;
import com.qq.gdt.action.d.d;
import com.qq.gdt.action.d.f;
import com.qq.gdt.action.d.g;

import org.json.JSONObject;

public class GDTAction {

    public static void init(Context context, String id, String key) {
        init(context, id, key, null);
    }

    public static void init(Context context, String id, String key, a callback) {
        c_2.a().a(context, id, key, callback);
    }

    public static void logAction(String action) {
        logAction(action, null);
    }

    public static void logAction(String action, JSONObject jsonObject) {
        if (!c_2.a().b()) {
            f.d("GDTAction未进行初始化，请先调用GDTAction的init方法成功初始化SDK后，再调用其他数据上报方法！");
            return;
        }
        if (!g.a(c_2.a().c(), false))
        {
            return;
        }
        // Nothing is reported unless both the action and the JSON pass these checks; the action is
        // rewritten by b.b before the final branch.
        if (b.a(action) && b.a(jsonObject)) {
            if (b.c(action = b.b(action))) {
                c_2.a().a(false, jsonObject);
                return;
            }
            com.qq.gdt.action.c.b.a(new a_2(d.a(action), jsonObject));
        }
    }

    public interface a {
        public void a();

        public void a(String reason);
    }

}
