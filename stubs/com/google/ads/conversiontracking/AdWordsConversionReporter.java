// Stand-in for the ad service's conversion reporter: it logs each report and sends nothing.
package com.google.ads.conversiontracking;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

public class AdWordsConversionReporter {
    public static void reportWithConversionId(Context context, String conversionId, String label, String value,
                                              boolean isRepeatable) {
        Log.d("AdWords", "conversion " + conversionId + " " + label + " " + value + " " + isRepeatable);
    }

    public static void registerReferrer(Context context, Uri referrer) {
        Log.d("AdWords", "referrer " + referrer);
    }
}
