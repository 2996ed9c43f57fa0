package com.facebook.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * Stand-in for the Facebook Audience Network SDK: a banner that, once loaded, names its placement.
 * A load answers on the main thread after loadAd returns, and fails when the placement id is
 * blank or the device is offline.
 */
public class AdView extends TextView implements Ad {
    private final String placementId;
    private AdListener adListener;

    /**
     * This stub ignores adSize, unlike the Audience Network, whose banner is sized by it.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (placementId == null || placementId.trim().isEmpty()) {
                    adListener.onError(AdView.this, new AdError(1001, "No placement id"));
                } else if (((ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE))
                        .getActiveNetworkInfo() == null) {
                    adListener.onError(AdView.this, new AdError(1000, "Network error"));
                } else {
                    setText("Facebook banner " + placementId);
                    adListener.onAdLoaded(AdView.this);
                }
            }
        });
    }
}
