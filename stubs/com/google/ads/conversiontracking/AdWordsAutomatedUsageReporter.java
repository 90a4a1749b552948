// Stand-in for the ad service's automated usage reporter: it logs each call and sends nothing.
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

public class AdWordsAutomatedUsageReporter {
    public static void enableAutomatedUsageReporting(Context context, String conversionId) {
        Log.d("AdWords", "usage reporting on " + conversionId);
    }

    public static void disableAutomatedUsageReporting(Context context, String conversionId) {
        Log.d("AdWords", "usage reporting off " + conversionId);
    }
}
