// Stand-in for the Facebook Audience Network SDK (an ad service not served here): uses no network.
// What the network would answer is set with hold(); a load answers on the main thread after it returns.
package com.facebook.ads;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeAd implements Ad {
    static final Map<String, String[]> HELD = new HashMap<>();

    /**
     * Sets the ad the network holds for a placement: title, social context, body, call to action
     * and icon URI. Null holds none, so a load answers No fill.
     */
    public static void hold(String placementId, String[] ad) {
        HELD.put(placementId, ad);
    }

    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }
    }

    /**
     * Sets the URI straight on the view with no download, while the SDK fetches the image first.
     */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        imageView.setImageURI(Uri.parse(image.url));
    }

    private final String placementId;
    private AdListener adListener;
    private String[] ad;
    private List<View> registeredViews;

    /**
     * The context is ignored here, while the SDK uses it to load.
     */
    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /**
     * The answer comes from HELD as read at this call and never from a server, as it would in the
     * SDK.
     */
    public void loadAd() {
        Log.i("AudienceNetwork", "load native " + placementId + ", test devices " + AdSettings.testDevices);
        final String[] held = HELD.get(placementId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (held == null) {
                    adListener.onError(NativeAd.this, AdError.NO_FILL);
                } else {
                    ad = held;
                    adListener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    public String getAdTitle() {
        return ad[0];
    }

    public String getAdSocialContext() {
        return ad[1];
    }

    public String getAdBody() {
        return ad[2];
    }

    public String getAdCallToAction() {
        return ad[3];
    }

    public Image getAdIcon() {
        return new Image(ad[4]);
    }

    public void registerViewForInteraction(View container, List<View> clickableViews) {
        registeredViews = clickableViews;
        for (View view : clickableViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adListener.onAdClicked(NativeAd.this);
                }
            });
        }
    }

    public void unregisterView() {
        if (registeredViews != null) {
            for (View view : registeredViews) {
                view.setOnClickListener(null);
            }
            registeredViews = null;
        }
    }
}
