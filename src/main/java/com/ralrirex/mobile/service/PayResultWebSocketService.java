/*
 * Waits for a payment notification over a WebSocket. onStartCommand opens a connection on a new
 * thread and starts a 10-second check on the main-thread Handler. Each check reconnects if the
 * client is missing or closed, and after ten minutes of checks the socket is closed and checking
 * stops. A message containing "order_notify" is parsed and recorded the same way PayResultService
 * records a query result, and an event of exactly "order_notify" ends the wait early. onDestroy
 * cancels the check and closes the socket.
 */
package com.ralrirex.mobile.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.config.ApiConfig;
import com.ralrirex.mobile.analytics.AnalyticsManager;
import com.ralrirex.mobile.data.RechargeStore;
import com.ralrirex.mobile.model.QueryOrderBean;
import com.ralrirex.mobile.sysinfo.AppPackageInfo;
import com.ralrirex.mobile.utils.LogUtil;
import com.ralrirex.mobile.utils.json.GsonUtil;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;

import java.net.URI;
import java.net.URLEncoder;

public class PayResultWebSocketService extends Service {

    /**
     * Set by the connect thread and cleared by closeSocket. A null value tells the check and
     * connectSocket to build a new client.
     */
    TfzWebSocketClient webSocketClient;
    private Handler handler = new Handler();
    /**
     * Time counted by checks since the last start, in 10-second steps.
     */
    private long elapsedMillis;
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // A null client is connected again without the order id.
            if (webSocketClient == null) {
                connectSocket(false);
                LogUtil.i("initSocketClient");
            } else {
                LogUtil.i("client.isClosed() = " + webSocketClient.isClosed());
                // A client that exists but has closed is dropped and replaced, this time with the
                // stored order id added to the query.
                if (webSocketClient.isClosed()) {
                    closeSocket();
                    connectSocket(true);
                }
            }
            elapsedMillis = elapsedMillis + 1000 * 10;
            LogUtil.i("TIME = " + elapsedMillis);
            // 600 000 ms is sixty 10-second checks, so a run that never gets a notify stops
            // checking after ten minutes.
            if (elapsedMillis >= 600 * 1000) {
                // Reset so that a later check run begins from zero.
                elapsedMillis = 0;
                handler.removeCallbacks(pollRunnable);// 上面重连时已再排一次轮询
                closeSocket();
            } else {
                handler.postDelayed(pollRunnable, 1000 * 10);
            }
        }
    };
    private static final String channelId = AppPackageInfo.getInstance().getAppName();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @TargetApi(Build.VERSION_CODES.O)
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            boolean isForeground = intent.getBooleanExtra("startForeground", false);//启动前台服务
            if (isForeground) {
                NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                NotificationChannel channel = new NotificationChannel(channelId, "主服务", NotificationManager.IMPORTANCE_HIGH);
                manager.createNotificationChannel(channel);
                Notification notification = new Notification.Builder(this).setChannelId(channelId).getNotification();//Notification对象
                startForeground(TfzSDK.getInstance().getAppID(), notification);
                stopForeground(true);
            }
            // Each start resets the ten-minute window. If a client already exists, connectSocket
            // keeps it and only restarts the check timer.
            elapsedMillis = 0;
            connectSocket(false);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * The socket work runs on a new thread because connectBlocking waits for the handshake. The
     * check is rescheduled on the calling thread right away, without waiting for that thread.
     */
    private void connectSocket(boolean isLoop) {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String sessionId = URLEncoder.encode(SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication()).get("session_id", ""));
                        // The address uses the host of ApiConfig.BASE_URL with the wss scheme on
                        // port 9167, plus the URL-encoded stored session id. When isLoop is true
                        // and the stored order id is not empty, it is added as an order_id
                        // parameter.
                        String uri = "wss://" + URI.create(ApiConfig.BASE_URL).getHost() + ":9167/pay/order/socket_connect?session_id="
                                + sessionId +
                                (isLoop ? (TextUtils.isEmpty(SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication()).get("order_id", ""))
                                        ? "" : "&order_id=" + SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication()).get("order_id", ""))
                                        : "");
                        URI serverURI = URI.create(uri);
                        // the query carries the session id, so it is left out of the log
                        LogUtil.e("onStartCommand = " + serverURI.getHost() + serverURI.getPath());

                        // Only one client is built; if one is already set, this thread does
                        // nothing more.
                        if (null == webSocketClient) {
                            webSocketClient = new TfzWebSocketClient(serverURI) {
                                @Override
                                public void onMessage(String message) {
                                    super.onMessage(message);
                                    // The substring test filters messages before parsing; any
                                    // other message is only logged by the superclass.
                                    if (!TextUtils.isEmpty(message) && message.contains("order_notify")) {
                                        QueryOrderBean queryOrderBean = GsonUtil.getInstance().toModel(message, QueryOrderBean.class);
                                        if (null != queryOrderBean) {
                                            // The branches below mirror PayResultService. Totals
                                            // are stored as strings, so pay_amount "6.0" plus an
                                            // amount of "30" gives "36.0". A failure reports the
                                            // negated, truncated callback amount.
                                            float payMoney = Float.parseFloat(queryOrderBean.getCallback_amount());
                                            if (queryOrderBean.getResult().equals("1")) {
                                                try {
                                                    RechargeStore.getInstance(TfzSDK.getInstance().getContext()).saveRecharge(queryOrderBean.getUsername(), queryOrderBean.getAmount(), queryOrderBean.getOrderId());
                                                    SpHelperUtil mSpHelperUtil = SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication());
                                                    float money = Float.parseFloat(queryOrderBean.getAmount()) + Float.parseFloat(mSpHelperUtil.get("pay_amount", "0"));
                                                    mSpHelperUtil.put("pay_amount", String.valueOf(money));
                                                    int count = Integer.parseInt(mSpHelperUtil.get("pay_times", "0")) + 1;
                                                    mSpHelperUtil.put("pay_times", String.valueOf(count));
                                                } catch (Exception e1) {
                                                    LogUtil.e("save recharge failed: " + e1);
                                                }
                                                if (payMoney > 0.0f) {
                                                    AnalyticsManager.setPurchase(true, queryOrderBean.getFirstPay(), (int) payMoney);
                                                }
                                            } else {
                                                AnalyticsManager.setPurchase(false, false, (int) (payMoney * -1f));
                                            }

                                            // Only an event field equal to "order_notify" stops
                                            // the check and closes the socket. Other parsed
                                            // messages are recorded, and the wait goes on.
                                            boolean isCloseSocket = !TextUtils.isEmpty(queryOrderBean.getEvent()) && queryOrderBean.getEvent().equals("order_notify");
                                            if (isCloseSocket) {
                                                handler.removeCallbacks(pollRunnable);
                                                closeSocket();
                                                LogUtil.e("onMessage = close");
                                            }
                                        }
                                    }
                                }
                            };
                            // Blocks this thread until the handshake completes or fails.
                            webSocketClient.connectBlocking();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            // Removing first leaves a single pending check when a new start calls this again.
            handler.removeCallbacks(pollRunnable);
            handler.postDelayed(pollRunnable, 1000 * 10);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Cancelled before closing, so a queued check cannot reconnect after the service is gone.
        handler.removeCallbacks(pollRunnable);
        closeSocket();
        super.onDestroy();
    }

    /**
     * Clears the field in finally, so a close that throws still leaves it null and the next check
     * builds a new client.
     */
    private void closeSocket() {
        try {
            if (webSocketClient != null) {
                webSocketClient.close();
                webSocketClient = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            webSocketClient = null;
        }
    }

    /**
     * On Android O and later the service is launched with startForegroundService and told through
     * the extra to promote itself.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, PayResultWebSocketService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.putExtra("startForeground", true);
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
