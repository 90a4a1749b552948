/*
 * Connects a Unity game to Android services. Unity calls the public methods by name, and each
 * result goes back through SendUnityMessage to the "MinNativeManager" object, usually under a name
 * ending in "_CB". The activity sets up an anti-cheat client, in-app billing through both a bound
 * IInAppBillingService and an IabHelper, Google Play Games sign-in, leaderboards and achievements,
 * AdWords conversion reports, AlarmManager alarms and GCM registration. The billing bind in
 * onCreate fills mService through mServiceConn, and the purchase methods read that field. Sign-in
 * and purchase results both return through onActivityResult, where IabHelper gets the first look
 * before the sign-in request code is checked.
 */
package com.zalterel.minnative;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.WindowManager;

import com.android.vending.billing.IInAppBillingService;
import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;
import com.google.ads.conversiontracking.AdWordsAutomatedUsageReporter;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.ads.conversiontracking.AdWordsRemarketingReporter;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.wellbia.xigncode.XigncodeClient;
import com.wellbia.xigncode.XigncodeClientSystem;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements the Play services connection callbacks and the anti-cheat client callback, so this
 * activity itself receives sign-in outcomes and hack reports.
 */
public class MainActivity extends UnityPlayerActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        XigncodeClientSystem.Callback
{

    /**
     * Most log lines use this tag, and the Google sign-in logs use the literal "MinMsg", which is
     * the same text.
     */
    private String TAG = "MinMsg";
    /**
     * Set to false in onCreate when initialize returns a nonzero status. GetXignCodeCookie then
     * sends an empty cookie instead of asking the client.
     */
    boolean XigncodeClientActive = true;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Stores the application context in the GameDefine singleton. The static _getGoogleAID
        // reads it from there, so onCreate must run before that method is called.
        GameDefine.GetInstance().mContext = getApplicationContext();

        // Any nonzero status marks the client inactive. Passing this as the callback routes
        // OnHackDetected, OnLog and SendPacket to the methods below.
        int s = XigncodeClient.getInstance().initialize(this, "YOUR_XIGNCODE_LICENSE", "", this);
        if(s != 0) { XigncodeClientActive = false; }

        // 빌링 초기화
        Intent bindIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // setPackage makes the intent explicit, so only the Play Store package can answer the
        // bind. Android 5.0 and later reject implicit service intents in bindService.
        bindIntent.setPackage("com.android.vending");
        // The bind is asynchronous. mService stays null until mServiceConn.onServiceConnected
        // runs, and the billing methods below read it from there.
        bindService(bindIntent, mServiceConn, Context.BIND_AUTO_CREATE);

        CheckIcon();
        // Keeps the screen from dimming or locking while this activity's window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Adds a launcher shortcut once per install. The "check" key in the "pref" preferences is
     * empty only until the first call writes "exist", so later runs skip the broadcast.
     */
    void CheckIcon()
    {
        // Looks up the icon by name in a fixed package. getIdentifier returns 0 when no such
        // drawable exists.
        int app_icon_resID = this.getResources().getIdentifier ("app_icon", "drawable", "com.ftt.goldenknights.kr.gl");

        SharedPreferences pref = getSharedPreferences("pref", Context.MODE_PRIVATE);
        String check = pref.getString("check", "");

        if(check.isEmpty()) {
            // 아이콘 없으면 추가
            Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
            shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            // Points the shortcut at this activity class, so tapping it opens MainActivity through
            // the main/launcher action.
            shortcutIntent.setClassName(this, getClass().getName());
            // NEW_TASK is needed because the launcher starts the intent from outside this app's
            // tasks. RESET_TASK_IF_NEEDED brings back the existing task instead of stacking
            // another copy on it.
            shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED |
                    Intent.FLAG_ACTIVITY_NEW_TASK);

            Intent intent = new Intent();
            intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME,"골든나이츠");

            Parcelable iconResource =
                    Intent.ShortcutIconResource.fromContext(this, app_icon_resID);

            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);

            // A "duplicate" value of false asks launchers that honour it not to add a second
            // shortcut when one already exists.
            intent.putExtra("duplicate", false);

            // Launchers that support this action read the broadcast. No result comes back, so the
            // preference flag is the only record that the shortcut was requested.
            intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            sendBroadcast(intent);
        }

        // The flag is written whether or not the broadcast was sent. commit writes synchronously
        // on the calling thread.
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("check", "exist");
        editor.commit();
    }
    
    @Override protected void onDestroy()
    {
        super.onDestroy();

        // Releases the anti-cheat client that was set up in onCreate.
        XigncodeClient.getInstance().cleanup();

        // Turns off the automated usage reporting that onResume turns on.
        AdWordsAutomatedUsageReporter.disableAutomatedUsageReporting(getApplicationContext(), "YOUR_CONVERSION_ID");

        // The billing bindings made in onCreate and by the helper end with the activity.
        unbindService(mServiceConn);
        // The null check is needed because mHelper is created only by GoogleBilling.
        if (mHelper != null) mHelper.dispose();
    }

    @Override protected void onPause()
    {
        super.onPause();

        // Paired with the onResume call, so the anti-cheat client follows the activity's
        // foreground state.
        XigncodeClient.getInstance().onPause();
        Log.d(TAG, "onPause");
        // Unity receives "onPause" with an empty message, because this bridge always passes one
        // string.
        SendUnityMessage("onPause","");
    }

    @Override protected void onResume()
    {
        super.onResume();

        XigncodeClient.getInstance().onResume();
        // For reporting state changes - this call should be placed in Activity's onResume method
        AdWordsConversionReporter.registerReferrer(this.getApplicationContext(), this.getIntent().getData());
        // Reporting is turned back on at every resume, since onDestroy turns it off.
        AdWordsAutomatedUsageReporter.enableAutomatedUsageReporting(this.getApplicationContext(), "YOUR_CONVERSION_ID" /* Conversion ID */);
        
        Log.d(TAG, "onResume");
        SendUnityMessage("onResume","");
        
        // Resets the shared badge count to 1 at every resume. Other code that reads the GameDefine
        // singleton sees the new value.
        GameDefine.GetInstance().badge_count = 1;
    }

    /**
     * Every result path goes through this method. The first argument names the receiving method on
     * the Unity "MinNativeManager" object and the second is its only string argument, so an empty
     * string is sent when there is nothing to report.
     */
    public void SendUnityMessage(String _ReceiveName, String _Message) {
        UnityPlayer.UnitySendMessage("MinNativeManager", _ReceiveName, _Message);
    }

    /**
     * Sends the line-1 number only when READ_PHONE_STATE is granted and the telephony service
     * returns a non-null number. In every other case no GetPhoneNumber_CB message is sent.
     */
    public void GetPhoneNumber() {
        if(ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                TelephonyManager mTelM = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                if (mTelM != null) {
                    // getLine1Number is called twice, so the null check and the value that is sent
                    // come from separate calls.
                    if(mTelM.getLine1Number() != null)
                    {
                        SendUnityMessage("GetPhoneNumber_CB", mTelM.getLine1Number());
                    }
                }
            } catch (NullPointerException e) { }
        } else {
            Log.d(TAG, "READ_PHONE_STATE Not");
        }
    }

    public void GetGoogleAID() {
        Log.d(TAG, "GetGoogleAID");
        // The Play services lookup runs on the calling thread. When that is the main thread it
        // throws IllegalStateException, which _getGoogleAID catches, so the caller gets an empty
        // id.
        String id = _getGoogleAID();
        SendUnityMessage("GetGoogleAID_CB", id);
    }

    /**
     * Returns the advertising id, or "" when any of the four caught exceptions occurs. It is
     * static and gets its context from GameDefine rather than from an activity.
     */
    public static String _getGoogleAID()
    {
        String AID = "";
        AdvertisingIdClient.Info adInfo = null;
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(GameDefine.GetInstance().mContext);
        } catch (IOException e) {
            // Unrecoverable error connecting to Google Play services (e.g.,
            // the old version of the service doesn't support getting AdvertisingId).
        } catch (GooglePlayServicesNotAvailableException e) {
            // Google Play services is not available entirely.
        } catch (IllegalStateException e) {
            // Error
        } catch (GooglePlayServicesRepairableException e) {
            // Error
        }

        // adInfo stays null whenever one of the exceptions above was caught.
        if (adInfo != null) {
            AID = adInfo.getId();
        }

        return AID;
    }

    public void GetAndroidID() {
        // Sends Build.VERSION.RELEASE, the OS version string such as "8.1.0", under
        // GetAndroidID_CB. A null or blank value becomes "-".
        String osRelease = "-";
        try {
            osRelease = android.os.Build.VERSION.RELEASE;
            if (osRelease == null || osRelease.trim().equals(""))
                osRelease = "-";
        } finally {
            // Because the send is in finally, Unity gets a message even if reading or trimming the
            // field threw.
            SendUnityMessage("GetAndroidID_CB", osRelease);
        }
    }

    public void GetModelName() {
        // Sends the device model string unchanged.
        SendUnityMessage("GetModelName_CB", android.os.Build.MODEL);
    }

    public void CheckPermission()
    {
        // Reports "true" when the device runs a version below Android 6.0, where permissions are
        // granted at install. On 6.0 and later it reports "true" only when READ_PHONE_STATE is
        // granted and no rationale is pending, and otherwise "false".
        Log.d(TAG,"CheckPermission");
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // If a rationale should be shown, the user has denied the permission before, so the
            // result is reported as "false" before the grant state is checked.
            if( ActivityCompat.shouldShowRequestPermissionRationale( this, Manifest.permission.READ_PHONE_STATE ) ) {
                SendUnityMessage("CheckPermission_CB", "false");
                return;
            }

            // Reached on 6.0 and later when no rationale is due. A permission that was never
            // requested also lands here and reports "false".
            if(ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                SendUnityMessage("CheckPermission_CB", "false");
                Log.d(TAG, "READ_PHONE_STATE Not");
                return;
            }
        }
        Log.d(TAG,"CheckPermission Success");
        SendUnityMessage("CheckPermission_CB","true");
    }

    /**
     * This request code is matched in onRequestPermissionsResult, which ignores results for any
     * other code.
     */
    int ActivityPermissionIdx = 99;
    public void ActivityPermission() {
        // The user's answer comes back later in onRequestPermissionsResult, not from this call.
        ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.READ_PHONE_STATE }, ActivityPermissionIdx );
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String pers[], int[] grant) {
        if (requestCode == ActivityPermissionIdx)
        {
            // Unity learns only that the dialog closed, with an empty message. It has to call
            // CheckPermission to find out whether the permission was granted.
            SendUnityMessage("ActivityPermission_CB","");
            // An empty grant array means the request was interrupted. In that case nothing is
            // logged and super is not called.
            if (grant.length != 0)
            {
                for (int i = 0; i < grant.length; i++) {
                    Log.d(TAG, "grantResults " + grant[i]);
                }
                super.onRequestPermissionsResult(requestCode, pers, grant);
            }
        }
    }

    /////////////////////////////////////////////////////////

    IInAppBillingService mService;
    /**
     * ProjuctID and developerPayload keep the last GoogleBilling arguments. AlreadyPurchaseItems,
     * Buy and the purchase launch read them later from callbacks, so a second GoogleBilling call
     * replaces them mid-flow.
     */
    String ProjuctID = "";
    String developerPayload = "";
    /**
     * Runs the purchase chain: set up the helper, query the inventory, consume every owned in-app
     * item, then call Buy. A failure at setup, at the query or at getPurchases sends
     * GoogleBillingResult_Fail with "1001".
     */
    public void GoogleBilling(String _ProjuctID, String _developerPayload) {
        Log.d(TAG, "GoogleBilling");
        ProjuctID = _ProjuctID;
        developerPayload = _developerPayload;

        // Rebinds through the same mServiceConn when no service is connected. The connection
        // arrives asynchronously through onServiceConnected.
        if (mService == null){
            // 서비스 초기화
            Intent bindIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            bindIntent.setPackage("com.android.vending");
            bindService(bindIntent, mServiceConn, Context.BIND_AUTO_CREATE);
        }

        // A new helper is created on every call, replacing any earlier one used in
        // onActivityResult; the earlier one is disposed of first.
        if (mHelper != null) mHelper.dispose();
        mHelper = new IabHelper(this, "");
        mHelper.enableDebugLogging(true);
        // startSetup is asynchronous, so each following step runs inside a completion callback.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "onIabSetupFinished");
                if (!result.isSuccess()) {
                    SendUnityMessage("GoogleBillingResult_Fail", "1001");
                } else
                {
                    // The Inventory argument is not read. A successful query only lets the
                    // consume-and-buy step run.
                    mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                        public void onQueryInventoryFinished(IabResult result,
                                                             Inventory inv) {
                            if (result.isSuccess()) {
                                AlreadyPurchaseItems();
                            }else
                            {
                                SendUnityMessage("GoogleBillingResult_Fail", "1001");
                            }
                        }
                    });

                }
            }
        });

    }

    // 빌링 서버에 소모되지 않은 인앱상품 있는지 검색하고 있으면 소모시킨다
    void AlreadyPurchaseItems() {
        Log.d(TAG, "AlreadyPurchaseItems ");
        try {
            // Uses billing API version 3 and type "inapp". The null continuation token means only
            // the first page of owned items is read.
            Bundle ownedItems = mService.getPurchases(3, getPackageName(), "inapp", null);
            int response = ownedItems.getInt("RESPONSE_CODE");
            if (response == 0) {
                ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                String[] token = new String[ownedSkus.size()];
                for (int i = 0; i < ownedSkus.size(); ++i) {
                    String purchaseData = ownedSkus.get(i);
                    JSONObject jo = new JSONObject(purchaseData);
                    token[i] = jo.getString("purchaseToken");

                    // Consuming each owned item makes it purchasable again. The consume response
                    // codes are not checked.
                    mService.consumePurchase(3, getPackageName(), token[i]);
                }

                // Buy runs only after getPurchases returned 0 and the loop has consumed every
                // listed item.
                Buy(ProjuctID);
            }else
            {
                SendUnityMessage("GoogleBillingResult_Fail", "1001");
            }
        } catch (Exception e) {
            // Any exception here, including a JSON parse error, stops the remaining consumes and
            // the Buy call and sends no message to Unity.
            Log.d(TAG, "fail : " + e.getMessage());
            e.printStackTrace();
        }

    }

    public void Buy(String id_item) {
        Log.d(TAG, "Buy");
        try {
            // Asks the bound service for a buy intent for id_item with developerPayload, and uses
            // it only to check that the intent is not null. The purchase itself is launched
            // through mHelper for ProjuctID with request code 1001.
            Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(),
                    id_item, "inapp", developerPayload);
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            if (pendingIntent != null) {
                // The result arrives through onActivityResult, where mHelper hands it to
                // mPurchaseFinishedListener.
                mHelper.launchPurchaseFlow(this, ProjuctID, 1001,
                        mPurchaseFinishedListener);
            }else
            {
                // "2001" means the service returned no BUY_INTENT. Exceptions in this method are
                // only printed.
                SendUnityMessage("GoogleBillingResult_Fail", "2001");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created in GoogleBilling and disposed in onDestroy or by the next GoogleBilling call.
     */
    IabHelper mHelper;
    /**
     * A null purchase sends "1005" and a JSON failure sends "1001". Success sends the original
     * JSON, the signature and the token joined with "*", for example "{...}*sig*tok".
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "onIabPurchaseFinished ");
            if(purchase == null)
            {
                SendUnityMessage("GoogleBillingResult_Fail", "1005");
            }else
            {
                try {
                    String purData = purchase.getOriginalJson();
                    JSONObject jo = new JSONObject(purData);
                    String token =  jo.getString("purchaseToken");
                    // The token is taken from the same original JSON and appended as the third
                    // field.
                    SendUnityMessage("GoogleBillingResult_Success", purchase.getOriginalJson() + "*" +  purchase.getSignature() + "*" + token);
                } catch (Exception e) {
                    Log.d(TAG, "fail : " + e.getMessage());
                    e.printStackTrace();
                    SendUnityMessage("GoogleBillingResult_Fail", "1001");
                    return;
                }
            }
        }
    };

    /**
     * Shared by both bind sites. mService is set on connect and cleared on disconnect, and every
     * billing method reads it.
     */
    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
        }
    };

    /**
     * Sends one GoogleBilling_ConsumeList message per owned in-app item, in the same
     * "data*signature*token" format as a successful purchase. Nothing is sent when there are no
     * items or the response is nonzero, and nothing is consumed here.
     */
    public void GoogleBilling_ConsumeList() {
        Log.d(TAG, "GoogleBilling_ConsumeList");
        String purchaseData = "";
        if(mService == null){
            // 서비스 초기화
            Intent bindIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            bindIntent.setPackage("com.android.vending");
            bindService(bindIntent, mServiceConn, Context.BIND_AUTO_CREATE);
        }

        try {
            Bundle ownedItems = mService.getPurchases(3, getPackageName(), "inapp", null);
            int response = ownedItems.getInt("RESPONSE_CODE");
            if (response == 0) {
                ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");

                // The data list and the signature list are read with the same index, so entry i of
                // each describes the same purchase.
                for (int i = 0; i < purchaseDataList.size(); ++i) {
                    purchaseData = purchaseDataList.get(i);
                    String signature = signatureList.get(i);
                    JSONObject jo = new JSONObject(purchaseData);
                    String token =  jo.getString("purchaseToken");
                    String msg = purchaseData + "*" + signature + "*" + token ;
                    SendUnityMessage("GoogleBilling_ConsumeList", msg);

                }
            }
        } catch (Exception e) {
            Log.d(TAG, "fail : " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Consumes one purchase by its token. It does nothing when no service is connected, and the
     * response code is not reported to Unity.
     */
    public void GoogleBillingConsume(String purchaseToken) {
        Log.d(TAG, "GoogleBillingConsume");

        try {
            if(mService != null) {
                mService.consumePurchase(3, getPackageName(), purchaseToken);
            }
        } catch (Exception e) {
            Log.d(TAG, "GoogleBillingConsume fail : " + e.getMessage());
            e.printStackTrace();
        }
    }

    /////////////////////////////////////////////////////////

    public void SetUserInfo_XignCode(String playerName) {
        // Passes the player name to the anti-cheat client.
        XigncodeClient.getInstance().setUserInfo(playerName);
    }

    // 비활성 상태면 빈 쿠키를 보낸다
    public void GetXignCodeCookie(String seed)
    {
        // Stays empty when the client is inactive, so Unity still gets exactly one
        // GetXignCodeCookie_CB message.
        String cookie = "";

        if(XigncodeClientActive) {
            // The seed is passed to the client unchanged.
            cookie = XigncodeClient.getInstance().getCookie2(seed);
            SendUnityMessage("GetXignCodeCookie_CB", cookie);
        }else
        {
            SendUnityMessage("GetXignCodeCookie_CB", cookie);
        }

    }

    @Override
    public void OnHackDetected(int i, String s) {
        // Only the string reaches Unity, and the int argument is dropped.
        SendUnityMessage("OnHackDetected",s);
    }

    /**
     * Empty, so the client's log output is discarded.
     */
    @Override
    public void OnLog(String s) {

    }

    /**
     * Returns 0 without sending the bytes anywhere.
     */
    @Override
    public int SendPacket(byte[] bytes) {
        return 0;
    }


    //////////////////////////////////////////////////////////////////////
    // AdWord Conversion Tracking
    public void AdWordsConversionReporter_1(String onoff) {
        // In reporters 1 to 5, onoff is only logged. Each reports a fixed value of "0.00" with the
        // repeatable flag set to true.
        Log.d(TAG, "AdWordsConversionReporter_1 " + onoff);
        AdWordsConversionReporter.reportWithConversionId(getApplicationContext(), "YOUR_CONVERSION_ID", "YOUR_CONVERSION_LABEL_1", "0.00", true);
        Map<String, Object> additionalParams = new HashMap<>();
        additionalParams.put("action_type_gn", "open");
        // Also sends a remarketing event with action_type_gn set to "open". Reporters 3, 4, 5 and
        // 6 do the same with their own action names.
        AdWordsRemarketingReporter.reportWithConversionId(getApplicationContext(), "YOUR_CONVERSION_ID",  additionalParams);
    }
    public void AdWordsConversionReporter_2(String onoff) {
        Log.d(TAG, "AdWordsConversionReporter_2 " + onoff);
        AdWordsConversionReporter.reportWithConversionId(getApplicationContext(), "YOUR_CONVERSION_ID", "YOUR_CONVERSION_LABEL_2", "0.00", true);
    }
    public void AdWordsConversionReporter_3(String onoff) {
        Log.d(TAG, "AdWordsConversionReporter_3 " + onoff);
        AdWordsConversionReporter.reportWithConversionId(getApplicationContext(), "YOUR_CONVERSION_ID", "YOUR_CONVERSION_LABEL_3", "0.00", true);
        Map<String, Object> additionalParams = new HashMap<>();
        additionalParams.put("action_type_gn", "login");
        AdWordsRemarketingReporter.reportWithConversionId(getApplicationContext(), "YOUR_CONVERSION_ID",  additionalParams);
    }
    public void AdWordsConversionReporter_4(String onoff) {
        Log.d(TAG, "AdWordsConversionReporter_4 " + onoff);
        AdWordsConversionReporter.reportWithConversionId(getApplicationContext(), "YOUR_CONVERSION_ID", "YOUR_CONVERSION_LABEL_4", "0.00", true);
        Map<String, Object> additionalParams = new HashMap<>();
        additionalParams.put("action_type_gn", "nickname");
        AdWordsRemarketingReporter.reportWithConversionId(getApplicationContext(), "YOUR_CONVERSION_ID",  additionalParams);

    }
    public void AdWordsConversionReporter_5(String onoff) {
        Log.d(TAG, "AdWordsConversionReporter_5 " + onoff);
        AdWordsConversionReporter.reportWithConversionId(getApplicationContext(), "YOUR_CONVERSION_ID", "YOUR_CONVERSION_LABEL_5", "0.00", true);
        Map<String, Object> additionalParams = new HashMap<>();
        additionalParams.put("action_type_gn", "tutorial_end");
        AdWordsRemarketingReporter.reportWithConversionId(getApplicationContext(), "YOUR_CONVERSION_ID",  additionalParams);
    }
    public void AdWordsConversionReporter_6(String onoff) {
        Log.d(TAG, "AdWordsConversionReporter_6 " + onoff);
        // Here onoff is used as the conversion value string, for example "4.99", rather than only
        // being logged.
        AdWordsConversionReporter.reportWithConversionId(getApplicationContext(), "YOUR_CONVERSION_ID", "YOUR_CONVERSION_LABEL_6", onoff, true);
        Map<String, Object> additionalParams = new HashMap<>();
        additionalParams.put("action_type_gn", "purchase");
        AdWordsRemarketingReporter.reportWithConversionId(getApplicationContext(), "YOUR_CONVERSION_ID",  additionalParams);
    }
    

    //////////////////////////////////////////////////////////////////////
    // AlarmManager Push

    public void SetUnityAlram(int id, int seconds, String Title, String Info)
    {
        // Schedules AlarmReceiver to receive Title and Info after the given number of seconds. id
        // is the PendingIntent request code, so each id is a separate alarm and reusing an id
        // replaces the earlier one.
        AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent( getApplicationContext() , AlarmReceiver.class);

        intent.putExtra("Title", Title);
        intent.putExtra("Info", Info);

        // The delay is widened to long before multiplying so that large values do not overflow
        // int. For example, 3600 becomes 3,600,000 ms, and the alarm fires one hour after
        // System.currentTimeMillis().
        long time = (long)seconds * 1000;

        // FLAG_NO_CREATE returns the existing PendingIntent or null and never creates one. That
        // tells a new id apart from one that is already registered.
        PendingIntent sender = PendingIntent.getBroadcast(this, id, intent, PendingIntent.FLAG_NO_CREATE);

        if(sender == null) {
            // Flag 0 creates a PendingIntent for a new id.
            sender = PendingIntent.getBroadcast(this, id, intent, 0);
            Log.d(TAG, "알람 신규 등록 ID : " + id + " , TIME : " + time );
        }else
        {
            // FLAG_UPDATE_CURRENT replaces the extras of the existing PendingIntent, so the new
            // Title and Info are delivered.
            sender = PendingIntent.getBroadcast(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            Log.d(TAG, "알람 업데이트 ID : " + id + " , TIME : " + time );
        }

        // RTC_WAKEUP fires at a wall-clock time and wakes the device. Setting an alarm with the
        // same PendingIntent replaces the earlier alarm in AlarmManager.
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + time, 0, sender);
    }

    public void SetAlramReset(int id)
    {
        // Builds an intent that matches the one in SetUnityAlram, because extras are not part of
        // PendingIntent matching and only the component and the request code are compared.
        AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent( getApplicationContext() , AlarmReceiver.class);
        // Flag 0 returns the existing PendingIntent or creates one, so sender is non-null and the
        // cancel runs either way.
        PendingIntent sender = PendingIntent.getBroadcast(this, id, intent, 0);
        if(sender != null) {
            am.cancel(sender);
            // Cancelling the PendingIntent itself makes a later FLAG_NO_CREATE lookup in
            // SetUnityAlram return null, so that call treats the id as new.
            sender.cancel();
            Log.d(TAG, "알람 삭제 ID : " + id);
        }
    }


    //////////////////////////////////////////////////////////////////////
    // GooglePlay Game Service
    private GoogleApiClient mGoogleApiClient;
    /**
     * Request code for the sign-in resolution, checked in onActivityResult.
     */
    int RC_SIGN_IN = 9001;
    /**
     * Set in onConnected. GoogleLogin sends it again when the client is already connected.
     */
    String GoogleID = "";
    Boolean mIsResolving = false;

    /**
     * The client is built once, on the first call, and shared through GameDefine. Later calls
     * reuse it.
     */
    public void GoogleLogin() {
        Log.d(TAG, "GoogleLogin");

        if(mGoogleApiClient == null) {
            // Passing this three times to the Builder already registers both callbacks. The add
            // calls below register the same objects again.
            mGoogleApiClient = new GoogleApiClient.Builder(this, this, this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                    .build();
            GameDefine.GetInstance().mGoogleApiClient = mGoogleApiClient;
        }

        Log.d("MinMsg","GoogleLogin " + mGoogleApiClient.isConnected());
        if(!mGoogleApiClient.isConnected()) {
            // connect is asynchronous, and the outcome arrives in onConnected or
            // onConnectionFailed.
            mGoogleApiClient.connect();
        }else
        {
            SendUnityMessage("GoogleLoginSuccess", GoogleID);
        }
    }

    public void GoogleLogout() {
        // Must follow GoogleLogin, since mGoogleApiClient is null until then. GoogleLogoutSuccess
        // is sent whether or not a session was connected.
        Log.d("MinMsg","GoogleLogout " + mGoogleApiClient.isConnected());
        if(mGoogleApiClient.isConnected()) {
            Games.signOut(mGoogleApiClient);
            mGoogleApiClient.disconnect();
        }
        SendUnityMessage("GoogleLogoutSuccess", "");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d("MinMsg","onConnectionFailed: " + connectionResult.hasResolution());

        // A resolvable failure, such as sign-in being required, starts the system resolution UI
        // with RC_SIGN_IN. Its result is handled in onActivityResult.
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(this, RC_SIGN_IN);
            } catch (IntentSender.SendIntentException e) {
                // There was an error with the resolution intent. Try again.
                mGoogleApiClient.connect();
            }
        }else
        {
            // Only failures with no resolution are reported to Unity at this point.
            SendUnityMessage("GoogleLoginFailed", "");
        }
    }


    @Override
    public void onConnected(Bundle connectionHint) {
        Log.d("MinMsg","Google onConnected " + mGoogleApiClient.isConnected());

        if(mGoogleApiClient.isConnected()) {
            // getCurrentPlayer is called twice, and GoogleID keeps the id for GoogleLogin's
            // already-connected path.
            GoogleID = Games.Players.getCurrentPlayer(mGoogleApiClient).getPlayerId();
            SendUnityMessage("GoogleLoginSuccess", Games.Players.getCurrentPlayer(mGoogleApiClient).getPlayerId());
        }else
        {
            SendUnityMessage("GoogleLoginFailed", "");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult: " + requestCode + " , " + resultCode);
        // IabHelper returns true when it handles the result, which covers the purchase flow's
        // 1001. In that case super is skipped, but the sign-in check below still runs.
        if (mHelper == null || !mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == RC_SIGN_IN) {
            if (resultCode == RESULT_OK) {
                // After the user completes the resolution, connecting again finishes the sign-in.
                // Result codes other than OK and CANCELED are ignored.
                mGoogleApiClient.connect();
            } else if (resultCode == RESULT_CANCELED) {
                SendUnityMessage("GoogleLoginFailed", "");
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d("MinMsg","Google onConnectionSuspended");
        // Reconnects at once on every suspension.
        mGoogleApiClient.connect();
    }

    public void AddLeaderboardsScore(String LB_ID, long value)
    {
        Log.d(TAG,"AddLeaderboardsScore: " + value);
        // Scores and unlocks are dropped without notice when the client is missing or
        // disconnected, and the same holds for the screens below.
        if(mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            Games.Leaderboards.submitScore(mGoogleApiClient, LB_ID, value);
        }
    }

    public void OpenGoogleLeaderboard(String LB_ID)
    {
        Log.d(TAG,"GoogleLeaderboard: " + LB_ID);
        if(mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            // Request code 2 is not handled in onActivityResult, so returning from this screen has
            // no effect here.
            startActivityForResult(
                    Games.Leaderboards.getAllLeaderboardsIntent(mGoogleApiClient), 2);
        }
    }

    public void ClearQuest(String id)
    {
        Log.d(TAG,"ClearQuest: " + id);
        if(mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            Games.Achievements.unlock(mGoogleApiClient, id);
        }
    }

    public void OpenQuest()
    {
        Log.d(TAG,"OpenQuest: ");
        if(mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            // Request code 1338 is likewise not handled in onActivityResult.
            startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), 1338);
        }
    }

    /**
     * Logs the Base64 of the SHA-1 digest of each signing certificate. The output goes only to the
     * log, and Unity receives nothing.
     */
    public void GetHashKey()
    {
        Log.d(TAG,"GetHashKey");
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Base64.DEFAULT appends a line break to each hash.
                Log.d(TAG, "KeyHash: " + Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (Exception e) {
            Log.d(TAG, "GetHashKey error " + e.getMessage());
        }
    }


    //////////////////////////////////////////////
    // GCM 푸시
    //////////////////////////////////////////////

    // Google API key
    public static final String GOOGLE_API_KEY = "YOUR_GOOGLE_API_KEY";

    // Sender ID
    public static final String PROJECT_ID = "YOUR_GCM_SENDER_ID";

    public static final String Insert_Page = "http://naver.com";

    private GoogleCloudMessaging gcm;

    private String regid;
    /**
     * Key for the cached registration id in the preferences file named "MainActivity", after the
     * class's simple name.
     */
    public static final String PROPERTY_REG_ID        = "registration_id";
    public static final String PROPERTY_APP_VERSION = "appVersion";

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * A cached id is sent to Unity at once. Otherwise registration runs on a background thread,
     * which sends the id when it arrives.
     */
    public void SetupGCM() {
        Log.d(TAG, "SetupGCM ");

        // 폰에 저장된 Registration ID 체크
        gcm = GoogleCloudMessaging.getInstance(this);
        // This is the same preferences file that RegisterThread and the push option setters use.
        SharedPreferences prefs = getSharedPreferences(MainActivity.class.getSimpleName(),  Context.MODE_PRIVATE);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");


        // 저장된 Registration ID 가 없으면
        if (registrationId.isEmpty()) {
            registerDevice();
        }
        // 저장된 Registration ID 가 있으면, 값을 retrun
        else
        {
            SendUnityMessage("GET_GCMID_CB", registrationId);
        }

    }

    // 구글 푸시 등록
    private void registerDevice()
    {
        // gcm.register blocks on the network, so it runs on its own thread.
        RegisterThread reg = new RegisterThread();
        reg.start();
    }

    // 폰에 등록 아이디 저장
    private class RegisterThread extends Thread {

        /**
         * Runs off the main thread and calls SendUnityMessage from there. On IOException it only
         * logs, so nothing is stored and the next SetupGCM tries again.
         */
        public void run() {

            try {
                regid = gcm.register(PROJECT_ID);    // 구글 서버에 등록 하고나서 registration id 가져옴.

                // SharedName 기기에 데이터를 저장하기 위한 코드 SharedPreferences
                // 디바이스의 Registration ID 수신시 Shared preference 에 Registration ID 를 저장한다.
                SharedPreferences prefs = getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // Caching the id lets later SetupGCM calls skip the network.
                editor.putString(PROPERTY_REG_ID, regid);
                editor.commit();

                Log.d(TAG, "RegisterThread regid " + regid);
                SendUnityMessage("GET_GCMID_CB", regid);

            } catch (IOException ex) {
                Log.d(TAG, "Error " + ex);
            }
        }
    }

    // 푸시 수신 옵션 저장
    public void SetPushOption(String onoff)
    {
        // Saves the value exactly as given, under "PushOption" in the shared "MainActivity"
        // preferences file.
        SharedPreferences prefs = getSharedPreferences(MainActivity.class.getSimpleName(),  Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("PushOption", onoff);
        editor.commit();
        Log.d(TAG, "SetPushOption " + onoff);

    }

    // 야간 푸시 수신 옵션 저장
    public void SetNightPushOption(String onoff)
    {
        // Saves the value exactly as given, under "NightPushOption" in the same file.
        SharedPreferences prefs = getSharedPreferences(MainActivity.class.getSimpleName(),  Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("NightPushOption", onoff);
        editor.commit();
        Log.d(TAG, "SetNightPushOption " + onoff);
    }

}
