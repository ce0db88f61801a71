// Stand-in for the Google Mobile Ads SDK (an ad service not served here): serves no ads, uses no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    static final String TAG = "MobileAds";

    /**
     * Only logs here, while the SDK starts itself.
     */
    public static void initialize(Context context, String applicationId) {
        Log.i(TAG, "initialize " + applicationId);
    }
}
