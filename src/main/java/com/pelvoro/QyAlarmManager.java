package com.pelvoro;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.pelvoro.gpubigames.R;

import org.json.JSONException;
import org.json.JSONObject;

public class QyAlarmManager extends BroadcastReceiver {

    // 定时本地通知: json 含 ticker title text repeat triggerOffset(秒) id
    public static void alarmNotify(Context context, String json) {
        try {
            JSONObject notification = new JSONObject(json);
            int id = notification.getInt("id");
            Intent intent = new Intent(context, QyAlarmManager.class);
            intent.putExtra("ticker", notification.getString("ticker"));
            intent.putExtra("title", notification.getString("title"));
            intent.putExtra("text", notification.getString("text"));
            intent.putExtra("id", id);
            PendingIntent pi = PendingIntent.getBroadcast(context, id, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            long triggerAt = System.currentTimeMillis() + notification.getInt("triggerOffset") * 1000L;
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (notification.getInt("repeat") != 0) {
                am.setRepeating(AlarmManager.RTC_WAKEUP, triggerAt, AlarmManager.INTERVAL_DAY, pi);
            } else {
                am.set(AlarmManager.RTC_WAKEUP, triggerAt, pi);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 取消定时及已显示的通知
    public static void cancelNotify(Context context, int id) {
        Intent intent = new Intent(context, QyAlarmManager.class);
        PendingIntent pi = PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pi);
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(id);
    }

    // 定时到达, 显示通知
    @Override
    public void onReceive(Context context, Intent intent) {
        int id = intent.getIntExtra("id", 0);
        Intent open = new Intent(context, landandroid.class);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pi = PendingIntent.getActivity(context, id, open,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.icon)
                .setTicker(intent.getStringExtra("ticker"))
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("text"))
                .setAutoCancel(true)
                .setContentIntent(pi);
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(id, builder.build());
    }
}
