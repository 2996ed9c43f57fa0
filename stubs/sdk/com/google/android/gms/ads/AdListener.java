package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK (Admob): the ad callbacks, which do nothing unless
 * overridden.
 */
public class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
