// Stand-in for the ad service's remarketing reporter: it logs each report and sends nothing.
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AdWordsRemarketingReporter {
    public static void reportWithConversionId(Context context, String conversionId, Map<String, Object> customParameters) {
        Log.d("AdWords", "remarketing " + conversionId + " " + customParameters);
    }
}
