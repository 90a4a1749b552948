// Stand-in for the anti-cheat SDK's client, which runs under a licence that can't be had here:
// initialize refuses every licence, so the client stays inactive and gives no cookie.
package com.wellbia.xigncode;

import android.app.Activity;
import android.util.Log;

public class XigncodeClient {
    private static final String TAG = "Xigncode";
    public static final int LICENSE_REFUSED = 1;
    private static final XigncodeClient instance = new XigncodeClient();

    public static XigncodeClient getInstance() {
        return instance;
    }

    public int initialize(Activity activity, String license, String params, XigncodeClientSystem.Callback callback) {
        Log.d(TAG, "licence refused");
        return LICENSE_REFUSED;
    }

    public void setUserInfo(String userInfo) {
        Log.d(TAG, "user info " + userInfo);
    }

    public String getCookie2(String seed) {
        return "";
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void cleanup() {
    }
}
