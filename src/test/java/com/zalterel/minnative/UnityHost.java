package com.zalterel.minnative;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Android's part starts MainActivity, then Unity's scripts call it by method name from
 * the system property unity.calls ("GetModelName;SetUnityAlram 3 60 Title Info"), each call from a
 * thread of its own. Prints the log, where every UnitySendMessage shows.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
    @Test
    public void run() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
        // With the property unset the split gives one empty call, skipped below.
        for (String call : System.getProperty("unity.calls", "").split(";")) {
            // Words are split on runs of spaces, so no argument can hold a space.
            String[] words = call.trim().split(" +");
            if (words[0].isEmpty()) {
                continue;
            }
            // Chosen by name and argument count only. Between overloads with the same count, the
            // one getMethods lists first wins.
            Method method = find(words[0], words.length - 1);
            Object[] args = new Object[words.length - 1];
            for (int i = 0; i < args.length; i++) {
                Class<?> type = method.getParameterTypes()[i];
                // int and long parameters are parsed, and a bad number throws; every other
                // parameter gets the word as a String.
                args[i] = type == int.class ? Integer.valueOf(words[i + 1])
                        : type == long.class ? Long.valueOf(words[i + 1]) : words[i + 1];
            }
            // Each call runs on a thread of its own, and the join keeps the calls in order.
            Thread unityThread = new Thread(() -> {
                try {
                    method.invoke(activity, args);
                } catch (ReflectiveOperationException e) {
                    // A failing call is printed and the next call still runs.
                    e.printStackTrace();
                }
            });
            unityThread.start();
            unityThread.join();
            // Runs work posted to the main thread before the next call.
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
    }

    private static Method find(String name, int parameters) {
        for (Method method : MainActivity.class.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == parameters) {
                return method;
            }
        }
        throw new IllegalArgumentException("MainActivity has no " + name + " with " + parameters + " parameters");
    }
}
