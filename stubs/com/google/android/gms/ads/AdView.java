// Stand-in for the Google Mobile Ads SDK (an ad service not served here): serves no ads, uses no
// network; a load answers onAdLoaded on the main thread after the call returns.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /**
     * This never calls onAdFailedToLoad, while the SDK does when a load fails, such as with no
     * network.
     */
    public void loadAd(AdRequest request) {
        Log.i(MobileAds.TAG, "load banner, test devices " + request.testDevices);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }
}
