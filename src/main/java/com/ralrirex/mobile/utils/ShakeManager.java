/*
 * Detects shakes with the accelerometer and reports a flag that flips on every shake. The
 * constructor registers the listener at once. onSensorChanged looks at no more than one reading
 * per 500 ms, and it acts only when an axis exceeds 19 m/s², the given context's activity is the
 * top activity, and the app process is visible or in the foreground. The context must be an
 * Activity, setShakeListener must be called before the first shake, and stop unregisters the
 * sensor.
 */
package com.ralrirex.mobile.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.ralrirex.game.sdk.TfzSDK;

import java.util.List;

public class ShakeManager implements SensorEventListener {

    private Context mContext;
    private SensorManager sensorManager;
    private ShakeListener shakeListener;
    /**
     * Starts at 0, so the first reading always passes the 500 ms check.
     */
    private long lastUpdateTime;//上一次检测时间
    /**
     * Starts true, so the first shake reports false, the second true, and so on.
     */
    private boolean show = true;

    /**
     * 构造器
     */
    public ShakeManager(Context context) {
        mContext = context;
        start();
    }

    /**
     * 获取当前activity名字
     */
    private String getCurrentActivityName(Context context){
        // Any failure, such as an empty task list, yields "", which never matches a class name, so
        // the shake is ignored.
        String currentActivityName;
        try{
            ActivityManager activityManager =
                    (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ComponentName componentName = activityManager.getRunningTasks(1).get(0).topActivity;
            currentActivityName= componentName.getClassName();
        }
        catch(Exception e){
            currentActivityName="";
        }
        return currentActivityName;
    }


    /**
     * 判断程序是否被切换到前台或者后台
     */
    private boolean isBackground(final Context context) {
        // Stays true unless a process named after the application's package is VISIBLE or
        // FOREGROUND. A null manager, a null list or an exception all count as background.
        boolean isBackground = true;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return true;
            }
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
            if (runningProcesses == null) {
                return true;
            }
            for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                if (processInfo.processName.equals(TfzSDK.getInstance().getApplication().getPackageName())) {
                    if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
                            || processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        isBackground = false;
                    }
                }
            }
        } catch (Exception e) {
            isBackground = true;
        }
        return isBackground;
    }

    /**
     * 开启加速件的监听
     */
    private void start() {
        // 获得传感器管理器
        sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        // With no sensor service or no accelerometer, nothing is registered and onShake never
        // fires.
        if (sensorManager != null) {
            // 获得一个加速度传感器
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                // 注册listener，第三个参数是采样速率
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentUpdateTime = System.currentTimeMillis();
        long timeInterval = currentUpdateTime - lastUpdateTime;
        // Example: a reading at 1000 ms is checked, one at 1300 ms is dropped, and one at 1600 ms
        // is checked again.
        if (timeInterval < 500) {//做一个时间限制 防止反复上报数据
            return;
        }
        lastUpdateTime = currentUpdateTime;
        float x = Math.abs(event.values[0]);
        float y = Math.abs(event.values[1]);//变量存储此刻x,y,z轴的加速度
        float z = Math.abs(event.values[2]);
        // 19 m/s² is about twice standard gravity, so a phone held still (about 9.8 m/s² on one
        // axis) does not trigger. The Activity cast fails if the context is not an Activity.
        if ((x > 19 || y > 19 || z > 19)
                && getCurrentActivityName(mContext).equals(((Activity)mContext).getClass().getName())
                && !isBackground(mContext)) {
            show = !show;
            // shakeListener must already be set, or this throws a NullPointerException.
            shakeListener.onShake(show);//定义好的接口 通知activity
            stop();//为了防止一次摇晃多次触发事件 先反注册加速度监听
            start();//再注册监听
        }
    }

    /**
     * 暴露处接口
     */
    public interface ShakeListener {
        void onShake(boolean show);
    }

    public void setShakeListener(ShakeListener shakeListener) {
        this.shakeListener = shakeListener;
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }
}
