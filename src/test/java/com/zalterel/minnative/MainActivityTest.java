package com.zalterel.minnative;

import static com.zalterel.minnative.UnityMessages.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.WindowManager;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Only launcher shortcut broadcasts. Other broadcasts the activity sends are ignored.
     */
    private static List<Intent> shortcutRequests(Application app) {
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction()))
                .collect(Collectors.toList());
    }

    @Test
    public void firstStartAsksForShortcutOnceAndLifecycleReachesUnity() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();

        List<Intent> requests = shortcutRequests(app);
        assertEquals(1, requests.size());
        Intent.ShortcutIconResource icon = requests.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        // The icon is the app's app_icon drawable, named by package.
        assertEquals(app.getPackageName() + ":drawable/app_icon", icon.resourceName);
        assertFalse(requests.get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME).isEmpty());
        // The activity keeps the screen on.
        assertNotEquals(0, first.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Lifecycle events reach Unity as messages with an empty value.
        assertEquals(List.of(""), sent("onResume"));

        first.pause();
        assertEquals(List.of(""), sent("onPause"));

        // A second activity in the same application sends no second shortcut request.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, shortcutRequests(app).size());
    }
}
