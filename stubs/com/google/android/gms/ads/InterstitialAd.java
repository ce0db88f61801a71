// Stand-in for the Google Mobile Ads SDK (an ad service not served here): serves no ads, uses no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Only logs: no ad is fetched, unlike with the SDK.
     */
    public void loadAd(AdRequest request) {
        if (adUnitId == null) {
            throw new IllegalStateException("The ad unit ID must be set on InterstitialAd before loadAd is called.");
        }
        Log.i(MobileAds.TAG, "load interstitial " + adUnitId + ", test devices " + request.testDevices);
    }
}
