/*
 * Asks the server for an order's result through QueryOrderRequest after a delay and records the
 * outcome. Each query waits 20 seconds; an empty or unparsable reply queues another query. A
 * result of "1" saves the recharge, adds to the stored total amount and pay count, and reports a
 * purchase. Any other result reports a failed purchase, and on the first query of a run it also
 * waits three minutes and queues one more query. onStartCommand enters the foreground and leaves
 * it at once before starting the chain.
 */
package com.ralrirex.mobile.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.analytics.AnalyticsManager;
import com.ralrirex.mobile.data.RechargeStore;
import com.ralrirex.mobile.http.HttpUtils;
import com.ralrirex.mobile.http.IHttpCallBack;
import com.ralrirex.mobile.http.query.QueryOrderRequest;
import com.ralrirex.mobile.http.response.HttpResponse;
import com.ralrirex.mobile.http.task.RequestTask;
import com.ralrirex.mobile.model.CommonBean;
import com.ralrirex.mobile.model.QueryOrderBean;
import com.ralrirex.mobile.sysinfo.AppPackageInfo;
import com.ralrirex.mobile.utils.LogUtil;
import com.ralrirex.mobile.utils.json.GsonUtil;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;

public class PayResultService extends Service {

    private static final String channelId = AppPackageInfo.getInstance().getAppName();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @TargetApi(Build.VERSION_CODES.O)
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restarted service can receive a null intent, and in that case nothing is queried.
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

            // The caller marks the first query of a chain; only that query gets the long follow-up
            // on a non-success result.
            boolean isFirst = intent.getBooleanExtra("isFirst", false);
            queryPayResult(isFirst);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Each call posts a new request task. The chain ends on a result of "1", on a non-success
     * result when isFirst is false, or on any exception caught below.
     */
    public void queryPayResult(final boolean isFirst) {
        HttpUtils.getInstance().post(new RequestTask() {
            @Override
            public HttpResponse execute(String url) {
                try {
                    // Every query, follow-ups included, waits 20 seconds before asking the server.
                    Thread.sleep(20000);
                    final QueryOrderRequest queryOrderRequest = new QueryOrderRequest();
                    final HttpResponse response = queryOrderRequest.execute();

                    if (!TextUtils.isEmpty(response.getBody())) {
                        QueryOrderBean queryOrderBean = GsonUtil.getInstance().toModel(response.getBody(), QueryOrderBean.class);
                        if (queryOrderBean == null) {
                            queryPayResult(false);
                        } else {
                            // Parsed before the result check, so a missing or non-numeric callback
                            // amount throws and ends the chain through the outer catch.
                            float payMoney = Float.parseFloat(queryOrderBean.getCallback_amount());
                            if (queryOrderBean.getResult().equals("1")) {
                                try {
                                    // Saving and the running totals share one try, so a failure
                                    // here is logged and the purchase is still reported below.
                                    RechargeStore.getInstance(TfzSDK.getInstance().getContext()).saveRecharge(queryOrderBean.getUsername(), queryOrderBean.getAmount(), queryOrderBean.getOrderId());
                                    SpHelperUtil mSpHelperUtil = SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication());
                                    // Totals are kept as strings: a stored "6.0" plus an amount of
                                    // "30" stores "36.0", and pay_times "2" becomes "3".
                                    float money = Float.parseFloat(queryOrderBean.getAmount()) + Float.parseFloat(mSpHelperUtil.get("pay_amount", "0"));
                                    mSpHelperUtil.put("pay_amount", String.valueOf(money));
                                    int count = Integer.parseInt(mSpHelperUtil.get("pay_times", "0")) + 1;
                                    mSpHelperUtil.put("pay_times", String.valueOf(count));
                                } catch (Exception e1) {
                                    LogUtil.e("save recharge failed: " + e1);
                                }
                                // A zero or negative callback amount skips the success report.
                                if (payMoney > 0.0f) {
                                    AnalyticsManager.setPurchase(true, queryOrderBean.getFirstPay(), (int) payMoney);
                                }
                            } else {
                                if (isFirst) {
                                    try {
                                        // Blocks for three minutes before queueing the follow-up
                                        // query, which then waits its own 20 seconds, about 200
                                        // seconds after this point.
                                        Thread.sleep(180000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    queryPayResult(false);
                                }
                                // Runs after any follow-up is queued, so a failed first result is
                                // reported even if the follow-up later succeeds. The amount is
                                // negated and truncated, so "6.5" becomes -6.
                                AnalyticsManager.setPurchase(false, false, (int) (payMoney * -1f));
                            }
                        }

                    } else {
                        queryPayResult(false);
                    }
                } catch (Exception e) {
                    LogUtil.i("doQueryPayResult = ERROR");
                    e.printStackTrace();
                }
                // The outcome is handled inside this method, so no response is passed back.
                return null;
            }
        }, new IHttpCallBack() {
            @Override
            public <T> void onSuccess(String url, T data) {

            }

            @Override
            public <T> void onFailed(String url, T data) {

            }
        }, CommonBean.class);
    }
}
