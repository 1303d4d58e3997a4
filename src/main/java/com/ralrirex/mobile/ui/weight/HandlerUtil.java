/*
 * Wraps a Handler so that it reaches its callback only through a weak reference. Messages are
 * forwarded to handleMessageBack while the callback object is still reachable elsewhere, and they
 * are silently dropped once it has been garbage-collected.
 */
package com.ralrirex.mobile.ui.weight;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 解决Handler中持有Activity引起内存泄漏
 */
public class HandlerUtil {
    public static class BaseHandler extends Handler {
        WeakReference<BaseHandlerCallBack> wr;
        public BaseHandler(BaseHandlerCallBack activityCallBack) {
            // Without a Looper argument the handler binds to the Looper of the constructing
            // thread.
            super();
            wr = new WeakReference<>(activityCallBack);
        }
        public BaseHandler(Looper looper, BaseHandlerCallBack activityCallBack) {
            super(looper);
            wr = new WeakReference<>(activityCallBack);
        }
        @Override
        public void handleMessage(Message msg) {
            BaseHandlerCallBack basecallback = wr.get();
            if (basecallback != null) {
                basecallback.handleMessageBack(msg);
            }
        }

        public WeakReference<BaseHandlerCallBack> getWr() {
            return wr;
        }
    }

    public interface BaseHandlerCallBack {
        void handleMessageBack(Message msg);
    }
}
