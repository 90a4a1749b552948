package com.zalterel.minnative;

import static com.zalterel.minnative.UnityMessages.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    /**
     * Polls for up to 5 s (100 × 50 ms), then returns without failing, so the next assertion
     * reports a timeout.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
    }

    private void fireAlarm() {
        // The alarm manager only records alarms. This hands the pending intent's saved intent to
        // AlarmReceiver directly, and can be repeated.
        Intent saved = shadowOf(alarms.getScheduledAlarms().get(0).operation).getSavedIntent();
        new AlarmReceiver().onReceive(app, saved);
    }

    private void pushMessage(String... keysAndValues) {
        // The GCM receive action with a sender. Extras come in key/value pairs; an odd count
        // throws.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "sender");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            message.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        }
        // startCommand delivers the message intent to the service.
        Robolectric.buildService(GCMIntentService.class, message).create().startCommand(0, 1);
    }

    /** The notification with the highest id: the shadow keeps them in no order. */
    private Bundle lastNotification() {
        return Arrays.stream(notifications.getActiveNotifications())
                .max(Comparator.comparingInt(StatusBarNotification::getId)).get().getNotification().extras;
    }

    @Test
    public void alarmIsSetAndFiresNotifications() {
        long now = System.currentTimeMillis();
        activity.SetUnityAlram(7, 3600, "Energy full", "Come back");
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The delay is in seconds: 3600 gives 3_600_000 ms from now, allowed a minute of slack.
        assertTrue(Math.abs(alarm.getTriggerAtMs() - now - 3_600_000) < 60_000);

        fireAlarm();
        // Each firing posts a new notification rather than replacing the last, so there are two.
        fireAlarm();
        assertEquals(2, notifications.size());
        Notification posted = notifications.getAllNotifications().get(0);
        assertEquals("Energy full", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(app.getResources().getIdentifier("push_icon", "drawable", app.getPackageName()),
                posted.getSmallIcon().getResId());
    }

    @Test
    public void alarmResetCancelsIt() {
        activity.SetUnityAlram(7, 3600, "Energy full", "Come back");
        activity.SetAlramReset(7);
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void setupRegistersOnceAndSendsTheStoredId() throws Exception {
        activity.SetupGCM();
        await(() -> !sent("GET_GCMID_CB").isEmpty());
        String id = sent("GET_GCMID_CB").get(0);
        // The ID sent is the one stored under PROPERTY_REG_ID in the preferences named after
        // MainActivity.
        assertEquals(id, app.getSharedPreferences(MainActivity.class.getSimpleName(), 0).getString(MainActivity.PROPERTY_REG_ID, ""));

        activity.SetupGCM();
        // The second setup sends the stored ID at once: the list is checked without waiting.
        assertEquals(List.of(id, id), sent("GET_GCMID_CB"));
    }

    @Test
    public void textMessagePostsBigTextNotification() {
        pushMessage("fttbar", "Event", "alert", "Double gold");
        assertEquals("Event", lastNotification().getString(Notification.EXTRA_TITLE));
        assertEquals("Double gold", lastNotification().getString(Notification.EXTRA_BIG_TEXT));

        pushMessage();
        // Missing keys give the texts "title null" and "message null".
        assertEquals("title null", lastNotification().getString(Notification.EXTRA_TITLE));
        assertEquals("message null", lastNotification().getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void pictureMessagePostsBigPictureNotification() throws Exception {
        // The path is relative, so the test must run from the module directory.
        byte[] picture = Files.readAllBytes(Paths.get("src/main/res/drawable/push_icon.png"));
        // Port 0 lets the system pick a free port on loopback; the test reads it back for the
        // URLs.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/picture.png", exchange -> {
            exchange.sendResponseHeaders(200, picture.length);
            exchange.getResponseBody().write(picture);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            pushMessage("fttbar", "Event", "alert", "See this", "fttimagesrc", base + "/picture.png");
            // The picture is fetched off the calling thread, so the test waits for the post.
            await(() -> notifications.size() == 1);
            assertNotNull(lastNotification().getParcelable(Notification.EXTRA_PICTURE));

            pushMessage("fttbar", "Event", "alert", "See this", "fttimagesrc", base + "/missing.png");
            await(() -> notifications.size() == 2);
            assertEquals(Notification.BigPictureStyle.class.getName(), lastNotification().getString(Notification.EXTRA_TEMPLATE));
            // A failed download still posts a big-picture notification, just without a picture.
            assertNull(lastNotification().getParcelable(Notification.EXTRA_PICTURE));

            // Two picture messages to one service, the first answered later: each posts its own text.
            server.createContext("/slow.png", exchange -> {
                try {
                    // Holds this answer back 300 ms, so the fast message finishes first.
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                }
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            });
            // One service instance takes both messages, so a later answer must not take the other
            // message's text.
            GCMIntentService service = Robolectric.buildService(GCMIntentService.class).create().get();
            for (String title : new String[]{"slow", "fast"}) {
                Bundle data = new Bundle();
                data.putString("fttbar", title);
                data.putString("fttimagesrc", base + "/" + title + ".png");
                service.onMessageReceived("sender", data);
            }
            await(() -> notifications.size() == 4);
            // Title and big-content title of all four notifications. The two "Event" ones collapse
            // into one entry of the set.
            assertEquals(Set.of("Event Event", "slow slow", "fast fast"), notifications.getAllNotifications().stream()
                    .map(n -> n.extras.getString(Notification.EXTRA_TITLE) + " " + n.extras.getString(Notification.EXTRA_TITLE_BIG))
                    .collect(Collectors.toSet()));
        } finally {
            server.stop(0);
        }
    }

    /** Fires an alarm and a push message; answers how many notifications they posted. */
    private int postBoth() {
        int before = notifications.size();
        fireAlarm();
        pushMessage("fttbar", "Event", "alert", "Double gold");
        return notifications.size() - before;
    }

    private static void setLocalHour(int hour) {
        // Offset, kept in -12..11, that makes the local hour equal hour. At UTC 15 and hour 7:
        // floorMod(7 - 15 + 12, 24) - 12 = -8, so GMT-08:00.
        int offset = Math.floorMod(hour - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 12, 24) - 12;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
    }

    @Test
    public void pushOptionsStopPushesAllDayOrAtNight() {
        // The default zone is JVM-wide, so it is put back in finally for the tests that follow.
        TimeZone zone = TimeZone.getDefault();
        // Set once; fireAlarm replays the same saved intent on every call.
        activity.SetUnityAlram(7, 60, "Energy full", "Come back");
        try {
            activity.SetPushOption("off");
            setLocalHour(12);
            // "off" stops both the alarm's notification and the pushed one.
            assertEquals(0, postBoth());

            activity.SetPushOption("on");
            activity.SetNightPushOption("off");
            // With night pushes off, hours 21, 23, 0 and 6 post nothing, while 7, 12 and 20 post
            // both notifications.
            for (int hour : new int[]{21, 23, 0, 6}) {
                setLocalHour(hour);
                assertEquals("hour " + hour, 0, postBoth());
            }
            for (int hour : new int[]{7, 12, 20}) {
                setLocalHour(hour);
                assertEquals("hour " + hour, 2, postBoth());
            }
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
