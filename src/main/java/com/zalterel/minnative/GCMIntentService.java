package com.zalterel.minnative;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

/**
 * Handles incoming GCM messages and posts a notification, with a downloaded big picture when an
 * image URL is given.
 */
public class GCMIntentService  extends GcmListenerService
{
    NotificationManager notificationManager = null;
    @Override
    public void onMessageReceived(String from, Bundle data) {
        Log.d("MinMsg", "GCMIntentService onMessageReceived");

        String MySetting = getSharedPreferences(MainActivity.class.getSimpleName(), MainActivity.MODE_PRIVATE).getString("PushOption", "");
        if(MySetting.contains("off"))
        {
            Log.d("MinMsg", "푸쉬 거부");
        }
        else
        {
            MySetting = getSharedPreferences(MainActivity.class.getSimpleName(), MainActivity.MODE_PRIVATE).getString("NightPushOption", "");
            if(MySetting.contains("off"))
            {
                Calendar c = Calendar.getInstance();
                // 12-hour field, 0-11: the PM check blocks 21:00-23:59 and the AM check
                // 00:00-06:59.
                int hour = c.get(Calendar.HOUR);
                int am_pm = c.get(Calendar.AM_PM);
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

            String title = data.getString("fttbar");
            String message = data.getString("alert");
            String Url = data.getString("fttimagesrc");
            // Missing payload keys get placeholder text so the builder always receives non-null
            // strings.
            if(title == null)
                title = "title null";
            if(message == null)
                message = "message null";

            printNotification(title, message, Url);
        }
    }

    private void printNotification(String title, String message, String Url) {

        int smallIconID = getResources().getIdentifier("push_icon", "drawable", "com.ftt.goldenknights.kr.gl");
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with no flags: every notification shares one PendingIntent, usable again.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Each message builds its own notification, so the download thread below can't see a
        // later message's text.
        final Notification.Builder notificationBuilder = new Notification.Builder(this)
                .setSmallIcon(smallIconID)
                .setTicker("골든나이츠")
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setPriority(Notification.PRIORITY_MAX)//이거 설정하면 headup 나옴
                .setVibrate(new long[]{1L});
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }

        // A null or empty URL takes the plain big-text path and posts at once.
        if ((Url != null && !Url.isEmpty()))
        {
            // The image is downloaded off the calling thread before the notification is posted
            new Thread() {
                public void run() {
                    try {
                        // A failed download yields null; the notification is still posted with the
                        // big-picture style but no image.
                        Bitmap imgBitmap = getBitmapFromURL(Url);


                        Notification.BigPictureStyle bigNoti = new Notification.BigPictureStyle(notificationBuilder);
                        bigNoti.setBigContentTitle(title);
                        bigNoti.setSummaryText(message);
                        if (imgBitmap != null) {
                            bigNoti.bigPicture(imgBitmap);
                        }

                        notificationBuilder.setStyle(bigNoti);
                        // The id comes from the shared counter so each message gets its own
                        // notification slot.
                        notificationManager.notify(GameDefine.GetInstance().notiCount.getAndIncrement(), notificationBuilder.build());
                    }
                    catch(Exception e)
                    {
                        Log.d("MinMsg", "Error " + e);
                    }
                }
            }.start();
        }
        else
        {
            try {
                notificationBuilder.setStyle(new Notification.BigTextStyle().bigText(message));
                notificationManager.notify(GameDefine.GetInstance().notiCount.getAndIncrement(), notificationBuilder.build());
            }
            catch(Exception e)
            {
                Log.d("MinMsg", "Error " + e);
            }
        }
    }


    /**
     * Blocking HTTP fetch; returns null on any error or if the stream cannot be decoded, so
     * callers must handle null.
     */
    public static Bitmap getBitmapFromURL(String src) {
        Bitmap bitmap = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(src);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);

            return bitmap;

        } catch (Exception e) {
            Log.d("MinMsg", "error " + e);
            return bitmap;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }
}
