package com.zalterel.minnative;

import static com.zalterel.minnative.UnityMessages.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Looper;

import com.google.android.gms.games.Games;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GamesTest {
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    /**
     * Sign-in succeeds only with a "com.google" account. Without one, login starts the resolution
     * activity with code 9001.
     */
    private static void addGoogleAccount() {
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("player@example.com", "com.google"));
    }

    private void login() {
        activity.GoogleLogin();
        // Lets the connection callbacks queued on the main looper run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginSendsThePlayerIdAgainWhileConnectedAndAfterSuspension() {
        addGoogleAccount();
        login();
        List<String> ids = sent("GoogleLoginSuccess");
        assertEquals(1, ids.size());
        assertFalse(ids.get(0).isEmpty());

        activity.GoogleLogin();
        activity.onConnectionSuspended(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Logging in while already connected sends the ID again, and so does the reconnect after a
        // suspension: three in all.
        assertEquals(List.of(ids.get(0), ids.get(0), ids.get(0)), sent("GoogleLoginSuccess"));
    }

    @Test
    public void logoutSignsOut() {
        addGoogleAccount();
        login();
        activity.GoogleLogout();
        assertEquals(List.of(""), sent("GoogleLogoutSuccess"));
        assertFalse(GameDefine.GetInstance().mGoogleApiClient.isConnected());
    }

    @Test
    public void scoresAchievementsAndTheirScreensWhileSignedIn() {
        addGoogleAccount();
        login();
        activity.AddLeaderboardsScore("lb_1", 1200);
        activity.ClearQuest("ach_1");
        assertEquals(Long.valueOf(1200), Games.Leaderboards.scores.get("lb_1"));
        assertTrue(Games.Achievements.unlocked.contains("ach_1"));

        activity.OpenGoogleLeaderboard("lb_1");
        ShadowActivity.IntentForResult leaderboards = shadowOf(activity).getNextStartedActivityForResult();
        // Leaderboards open with request code 2 and achievements with 1338.
        assertEquals(2, leaderboards.requestCode);
        assertEquals(Games.Leaderboards.getAllLeaderboardsIntent(null).getAction(), leaderboards.intent.getAction());
        activity.OpenQuest();
        ShadowActivity.IntentForResult achievements = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1338, achievements.requestCode);
        assertEquals(Games.Achievements.getAchievementsIntent(null).getAction(), achievements.intent.getAction());
    }

    @Test
    public void resolutionAnswersAndSignedOutCalls() {
        // A score given before sign-in is never recorded, not even once the login succeeds; the
        // assertion at the end covers it.
        activity.AddLeaderboardsScore("lb_2", 5);
        login();
        assertEquals(9001, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // Cancelling the resolution sends GoogleLoginFailed with "".
        activity.onActivityResult(9001, Activity.RESULT_CANCELED, null);
        assertEquals(List.of(""), sent("GoogleLoginFailed"));

        addGoogleAccount();
        // With an account present, an OK result reconnects and sends one success.
        activity.onActivityResult(9001, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sent("GoogleLoginSuccess").size());

        activity.GoogleLogout();
        activity.AddLeaderboardsScore("lb_2", 7);
        activity.ClearQuest("ach_2");
        activity.OpenGoogleLeaderboard("lb_2");
        activity.OpenQuest();
        assertNull(Games.Leaderboards.scores.get("lb_2"));
        assertFalse(Games.Achievements.unlocked.contains("ach_2"));
        // When signed out, the screens start no activity.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
