// Stand-in for the Facebook Audience Network SDK (an ad service not served here): uses no network.
// A load answers on the main thread after it returns, as NativeAd's does: onAdsLoaded when
// NativeAd.hold gave an ad for the placement before the call.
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

    /**
     * The context and numAdsRequested are ignored, while the SDK requests up to that many ads.
     */
    public NativeAdsManager(Context context, String placementId, int numAdsRequested) {
        this.placementId = placementId;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAds() {
        final boolean held = NativeAd.HELD.get(placementId) != null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (held) {
                    listener.onAdsLoaded();
                } else {
                    listener.onAdError(AdError.NO_FILL);
                }
            }
        });
    }
}
