// Stand-in for the Facebook Audience Network SDK (an ad service not served here): uses no network.
// A load answers on the main thread: onAdsLoaded when NativeAd.hold gave an ad for the placement.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAdsManager {
    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }

    private final String placementId;
    private Listener listener;

    public NativeAdsManager(Context context, String placementId, int numAdsRequested) {
        this.placementId = placementId;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAds() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (NativeAd.HELD.get(placementId) != null) {
                    listener.onAdsLoaded();
                } else {
                    listener.onAdError(AdError.NO_FILL);
                }
            }
        });
    }
}
