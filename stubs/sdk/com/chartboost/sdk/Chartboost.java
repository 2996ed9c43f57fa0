package com.chartboost.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Chartboost SDK: interstitials cached per location and shown as a plain dialog
 * naming the network and app id. A cache request answers the delegate on the main thread after
 * the call returns, and fails when the app id or signature is blank.
 */
public class Chartboost {
    private static Activity activity;
    private static String appId;
    private static String appSignature;
    private static ChartboostDelegate delegate;
    private static final Set<String> cached = new HashSet<String>();

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        Chartboost.activity = activity;
        Chartboost.appId = appId;
        Chartboost.appSignature = appSignature;
    }

    public static void setDelegate(ChartboostDelegate delegate) {
        Chartboost.delegate = delegate;
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void cacheInterstitial(final String location) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (appId.trim().isEmpty() || appSignature.trim().isEmpty()) {
                    delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
                } else {
                    cached.add(location);
                    delegate.didCacheInterstitial(location);
                }
            }
        });
    }

    public static boolean hasInterstitial(String location) {
        return cached.contains(location);
    }

    /**
     * Shows only a cached location and does nothing otherwise, unlike the SDK, which loads and
     * then shows.
     */
    public static void showInterstitial(String location) {
        if (cached.remove(location)) {
            new AlertDialog.Builder(activity).setTitle("Chartboost interstitial")
                    .setMessage(appId + " " + location).show();
        }
    }
}
