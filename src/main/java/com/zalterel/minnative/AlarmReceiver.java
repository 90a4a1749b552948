package com.zalterel.minnative;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.util.Calendar;

/**
 * Posts an alarm-driven notification unless push is off or night push is off and the local hour
 * falls in the quiet window.
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("MinMsg", "AlarmReceiver onReceive");

        // Any value containing "off" disables all pushes; a missing key reads as "" and allows
        // them.
        String MySetting = context.getSharedPreferences(MainActivity.class.getSimpleName(), MainActivity.MODE_PRIVATE).getString("PushOption", "");
        if(MySetting.contains("off"))
        {
            Log.d("MinMsg", "푸쉬 거부");
        }
        else
        {
            MySetting = context.getSharedPreferences(MainActivity.class.getSimpleName(), MainActivity.MODE_PRIVATE).getString("NightPushOption", "");
            if(MySetting.contains("off"))
            {
                Calendar c = Calendar.getInstance();
                // HOUR is the 12-hour field (0-11), so the PM test below covers 9 PM to 11:59 PM;
                // hour never reaches 12.
                int hour = c.get(Calendar.HOUR);
                int am_pm = c.get(Calendar.AM_PM);
                Log.d("MinMsg", am_pm + " , " + hour);
                // Together with the AM branch this suppresses from 21:00 to 06:59 local time, only
                // when NightPushOption contains "off".
                if(am_pm == Calendar.PM && hour >= 9 && hour <= 12)
                {
                    // 21~24
                    Log.d("MinMsg", "야간 푸쉬 거부");
                    return;
                }
                else if(am_pm == Calendar.AM && hour < 7)
                {
                    // 0~7
                    Log.d("MinMsg", "야간 푸쉬 거부");
                    return;
                }
            }

            try {

                Intent activityIntent = new Intent(context, MainActivity.class);
                activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Request code 0 with no flags means every alarm shares one PendingIntent to
                // MainActivity.
                PendingIntent pIntent = PendingIntent.getActivity(context, 0, activityIntent, 0);

                int smallIconID = context.getResources().getIdentifier("push_icon", "drawable", "com.ftt.goldenknights.kr.gl");
                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
                mBuilder.setSmallIcon(smallIconID);
                mBuilder.setTicker("골든나이츠");
                mBuilder.setContentTitle(intent.getStringExtra("Title"));
                mBuilder.setContentText(intent.getStringExtra("Info"));
                mBuilder.setContentIntent(pIntent);
                mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);//이거 설정하면 headup 나옴
                mBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_SOUND);
                mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(intent.getStringExtra("Info")));
                mBuilder.setAutoCancel(true);
                // Each notification takes a fresh id from the shared counter so earlier ones are
                // not replaced.
                nm.notify(GameDefine.GetInstance().notiCount.getAndIncrement(), mBuilder.build());
            }
            catch(Exception e)
            {
                Log.d("MinMsg", "Error " + e);
            }
        }
    }
}
