package com.zalterel.minnative;

import static com.zalterel.minnative.UnityMessages.sent;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    private static final String PHONE_STATE = Manifest.permission.READ_PHONE_STATE;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each test builds its own activity, so the sent messages start empty.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    private static List<String> logged(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /**
     * Runs the call on a thread of its own and waits for it. On the main thread GetGoogleAID sends
     * "" instead, as the last test shows.
     */
    private static void callFromUnityThread(Runnable call) throws InterruptedException {
        Thread unity = new Thread(call);
        unity.start();
        unity.join();
    }

    @Test
    public void phoneNumberOnlyWithPermission() {
        // The number is set before the permission is granted. Without the permission nothing is
        // sent, not even an empty string.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("+821012345678");
        activity.GetPhoneNumber();
        assertEquals(List.of(), sent("GetPhoneNumber_CB"));

        shadowOf(app).grantPermissions(PHONE_STATE);
        activity.GetPhoneNumber();
        assertEquals(List.of("+821012345678"), sent("GetPhoneNumber_CB"));
    }

    @Test
    public void androidIdIsTheReleaseAndModelNameTheModel() {
        activity.GetAndroidID();
        activity.GetModelName();
        // The ID sent is the OS release string, not a device identifier.
        assertEquals(List.of(Build.VERSION.RELEASE), sent("GetAndroidID_CB"));
        assertEquals(List.of(Build.MODEL), sent("GetModelName_CB"));
    }

    @Test
    public void googleAidFromUnityThread() throws Exception {
        callFromUnityThread(activity::GetGoogleAID);
        callFromUnityThread(activity::GetGoogleAID);
        List<String> ids = sent("GetGoogleAID_CB");
        assertFalse(ids.get(0).isEmpty());
        // Two calls send the same non-empty ID.
        assertEquals(List.of(ids.get(0), ids.get(0)), ids);
    }

    @Test
    public void permissionIsCheckedAndAskedFor() {
        activity.CheckPermission();
        shadowOf(app).grantPermissions(PHONE_STATE);
        activity.CheckPermission();
        assertEquals(List.of("false", "true"), sent("CheckPermission_CB"));

        activity.ActivityPermission();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // 99 is the permission request code. The test answers the grant itself, and only a result
        // with code 99 sends ActivityPermission_CB.
        assertEquals(99, request.requestCode);
        assertArrayEquals(new String[]{PHONE_STATE}, request.requestedPermissions);
        activity.onRequestPermissionsResult(99, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of(""), sent("ActivityPermission_CB"));
    }

    @Test
    public void antiCheatRunsInactiveWithoutLicence() {
        activity.GetXignCodeCookie("seed");
        activity.SetUserInfo_XignCode("hero");
        activity.OnHackDetected(3, "speed hack");
        // With no licence the cookie is "", the user name only goes to the log, and a hack report
        // is passed on to Unity as its message.
        assertEquals(List.of(""), sent("GetXignCodeCookie_CB"));
        assertTrue(logged("Xigncode").contains("user info hero"));
        assertEquals(List.of("speed hack"), sent("OnHackDetected"));
    }

    @Test
    public void adReportsSendTheirLabelsAndOnlyTheSixthItsValue() {
        activity.AdWordsConversionReporter_1("x");
        activity.AdWordsConversionReporter_2("x");
        activity.AdWordsConversionReporter_3("x");
        activity.AdWordsConversionReporter_4("x");
        activity.AdWordsConversionReporter_5("x");
        activity.AdWordsConversionReporter_6("4.99");
        List<String> reports = logged("AdWords");
        for (int i = 1; i <= 5; i++) {
            // Reports 1 to 5 log 0.00 whatever their argument; only the sixth logs the value it
            // was given.
            assertTrue(reports.contains("conversion YOUR_CONVERSION_ID YOUR_CONVERSION_LABEL_" + i + " 0.00 true"));
        }
        assertTrue(reports.contains("conversion YOUR_CONVERSION_ID YOUR_CONVERSION_LABEL_6 4.99 true"));
        // Five remarketing lines for six conversion calls.
        assertEquals(5, reports.stream().filter(r -> r.startsWith("remarketing")).count());
    }

    @Test
    public void hashKeyLogsEachCertificateDigest() throws Exception {
        byte[] certificate = {1, 2, 3, 4};
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(certificate)};
        activity.GetHashKey();
        // SHA-1 of the certificate bytes in Base64, logged with a trailing newline.
        String digest = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(certificate));
        assertTrue(logged("MinMsg").contains("KeyHash: " + digest + "\n"));
    }

    @Test
    public void branchesOfPermissionReleaseAndThread() throws Exception {
        // Even when a rationale should be shown, CheckPermission sends "false" for an ungranted
        // permission.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PHONE_STATE, true);
        activity.CheckPermission();
        assertEquals(List.of("false"), sent("CheckPermission_CB"));

        activity.onRequestPermissionsResult(99, new String[0], new int[0]);
        // Code 99 sends "" even with empty arrays; any other code sends nothing.
        activity.onRequestPermissionsResult(5, new String[0], new int[0]);
        assertEquals(List.of(""), sent("ActivityPermission_CB"));

        // A blank release string is sent as "-".
        ShadowBuild.setVersionRelease(" ");
        activity.GetAndroidID();
        assertEquals(List.of("-"), sent("GetAndroidID_CB"));

        activity.GetGoogleAID();
        assertEquals(List.of(""), sent("GetGoogleAID_CB"));
    }
}
