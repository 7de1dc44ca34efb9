/*
 * Schedules and cancels repeating AlarmManager alarms that start this app's service for a given
 * action.
 */
package com.weldelio.wallet.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * AlarmManager基本工具类
 *
 */
public class BaseAlarmHelper {

    protected static void startService(Context context, String action, long intervalMillis, boolean performAtOnce) {
        AlarmManager alarmManager = getAlarmManager(context);
        Intent intent = ComponentUtils.createServiceIntent(context,action);
        // Request code 0 and an intent with the same action and package let stopService rebuild an
        // equal PendingIntent and cancel this alarm. FLAG_UPDATE_CURRENT reuses an existing
        // matching one.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // With a 60000 ms interval and performAtOnce false, the first start comes 60 s from now;
        // with true it fires at once. ELAPSED_REALTIME_WAKEUP wakes the device for each start.
        long offset = performAtOnce ? 0 : intervalMillis;
        long startAt = SystemClock.elapsedRealtime() + offset;
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, startAt, intervalMillis, pendingIntent);
    }

    protected static void stopService(Context context, String action) {
        AlarmManager alarmManager = getAlarmManager(context);
        Intent intent = ComponentUtils.createServiceIntent(context,action);
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
    }

    //获取AlarmManager系统服务
    protected static AlarmManager getAlarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }


}
