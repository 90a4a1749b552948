package com.zalterel.minnative;

import static com.zalterel.minnative.UnityMessages.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.StoreBillingService;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each test gets a fresh application, so a store is bound only after installStore and owns only
 * the purchases the test completes.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final StoreBillingService store = new StoreBillingService(app);

    private void installStore() {
        // The activity binds with this action and package. Without this mapping the bind fails,
        // and a buy fails with 1001.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "BillingService"), store);
    }

    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the queued main-thread work, including the service connection callback, before the
        // test goes on.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void buy(MainActivity activity) {
        activity.GoogleBilling("gem_100", "payload-1");
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String expected(String json, String signature) throws Exception {
        // Unity gets one string per purchase: JSON, signature and purchase token joined by "*".
        return json + "*" + signature + "*" + new JSONObject(json).getString("purchaseToken");
    }

    @Test
    public void purchaseConsumesOwnedItemsThenSendsJsonSignatureAndToken() throws Exception {
        installStore();
        // This purchase is owned before the activity starts. The buy must consume it, so the list
        // sent next is empty.
        store.completePurchase("gem_100", "old");
        MainActivity activity = start();

        buy(activity);
        // 1001 is the request code the buy intent is started with, and the one onActivityResult
        // must be given.
        assertEquals(1001, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        activity.GoogleBilling_ConsumeList();
        assertEquals(List.of(), sent("GoogleBilling_ConsumeList"));
        assertEquals(List.of(), sent("GoogleBillingResult_Success"));

        Intent data = store.completePurchase("gem_100", "payload-1");
        activity.onActivityResult(1001, Activity.RESULT_OK, data);
        String json = data.getStringExtra("INAPP_PURCHASE_DATA");
        assertEquals(List.of(expected(json, data.getStringExtra("INAPP_DATA_SIGNATURE"))), sent("GoogleBillingResult_Success"));
    }

    @Test
    public void consumeListSendsEachOwnedItemAndConsumeRemovesOne() throws Exception {
        installStore();
        Intent first = store.completePurchase("gem_100", "a");
        Intent second = store.completePurchase("gem_500", "b");
        MainActivity activity = start();
        String firstItem = expected(first.getStringExtra("INAPP_PURCHASE_DATA"), first.getStringExtra("INAPP_DATA_SIGNATURE"));
        String secondItem = expected(second.getStringExtra("INAPP_PURCHASE_DATA"), second.getStringExtra("INAPP_DATA_SIGNATURE"));

        activity.GoogleBilling_ConsumeList();
        assertEquals(List.of(firstItem, secondItem), sent("GoogleBilling_ConsumeList"));

        // An unknown token changes nothing; the real token removes only the first item.
        activity.GoogleBillingConsume("unknown-token");
        activity.GoogleBillingConsume(new JSONObject(first.getStringExtra("INAPP_PURCHASE_DATA")).getString("purchaseToken"));
        activity.GoogleBilling_ConsumeList();
        assertEquals(List.of(firstItem, secondItem, secondItem), sent("GoogleBilling_ConsumeList"));
    }

    @Test
    public void failuresSendTheirCodes() throws Exception {
        MainActivity activity = start();
        buy(activity);
        // With no store bound, a buy reports 1001 and starts no intent.
        assertEquals(List.of("1001"), sent("GoogleBillingResult_Fail"));
        assertNull(shadowOf(activity).getLastIntentSenderRequest());

        installStore();
        buy(activity);
        // A cancelled result reports 1005.
        activity.onActivityResult(1001, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("1001", "1005"), sent("GoogleBillingResult_Fail"));

        store.completePurchase("gem_100", "payload-1");
        // Buying an item that is already owned reports 2001 and never a success.
        activity.Buy("gem_100");
        assertEquals(List.of("1001", "1005", "2001"), sent("GoogleBillingResult_Fail"));
        assertTrue(sent("GoogleBillingResult_Success").isEmpty());
    }
}
