/*
 * Preloads and shows a Chartboost interstitial at the Default location. When loading fails or is
 * slow, it falls back to another provider. The stored value is split into an app id and a
 * signature. Each beforeLoad restarts the SDK with a new delegate, requests caching and arms a
 * 4-second timer. The delegate shows the cached ad when a show is pending and retries failed loads
 * up to three more times. If the stored value is empty or the SDK class is absent, the call
 * returns early and arms no timer.
 */
package com.raldalin.FullScreen;

import android.app.Activity;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.raldalin.Tools.DataReadUtil;
import com.raldalin.Tools.FailAdListenter;

import java.util.Timer;
import java.util.TimerTask;

public class FullScreenChartboost extends FullScreenAdapter {

    private static final String TAG = "FullScreenChartboost";
    private String mAppId;
    /**
     * Second part of the stored value, passed to the SDK as the app signature.
     */
    private String mAppsignatures;
    private boolean isAdStop = false;
    private boolean isAllowShow = false;
    /**
     * Set once an interstitial has cached and never cleared here; showAd also checks that one is
     * available.
     */
    private boolean isLoad = false;
    /**
     * Consecutive failed loads, reset on success or after the fallback.
     */
    private int loadTime = 0;
    private FailAdListenter failAdListenter;
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    /**
     * Start time of the pending load; zero means no load is pending.
     */
    private long loadBeginTime = 0;

    @Override
    public void beforeLoad(final Activity activity, FailAdListenter listenter) {

        failAdListenter = listenter;
        // Set before the early returns below, so it stays nonzero even when no load is started.
        loadBeginTime = System.currentTimeMillis();

        Log.i(TAG, "beforeLoad");

        String adId = DataReadUtil.getAdData(activity, "Chartboost", "");
        if (adId == null || adId.equals("")) {
            Log.e(TAG, "adId is null");
            return;
        }

        // Confirms the SDK class can be loaded at runtime before any SDK call is made.
        try {
            Class.forName("com.chartboost.sdk.Chartboost");
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "Exception:" + e.getMessage());
            return;
        }
        // Expects the form appId&signature. A value without an ampersand makes the index-1 access
        // below throw ArrayIndexOutOfBoundsException.
        mAppId = adId.split("&")[0];
        mAppsignatures = adId.split("&")[1];


        Chartboost.startWithAppId(activity, mAppId, mAppsignatures);
        // The delegate is set again on every call, so its callbacks use this call's activity and
        // listener.
        Chartboost.setDelegate(new ChartboostDelegate() {
            @Override
            public boolean shouldRequestInterstitial(String location) {
                Log.e(TAG, "shouldRequestInterstitial");
                // Returning true lets the SDK request an interstitial for any location.
                return true;
            }

            @Override
            public boolean shouldDisplayInterstitial(String location) {
                Log.e(TAG, "shouldDisplayInterstitial");
                // Returning true lets the SDK display an interstitial at any location.
                return true;
            }

            @Override
            public void didCacheInterstitial(String location) {
                isLoad = true;
                Log.e(TAG, "didCacheInterstitial");

                // A cached ad clears the pending state and cancels the timer, so no fallback
                // fires.
                loadBeginTime = 0;
                loadTime = 0;
                mTimer.cancel();
                // Shows only when a show is pending and not stopped, then clears the pending flag so
                // it shows once.
                if (!isAdStop && isAllowShow) {
                    // The extra availability check guards the show call, since the cache event
                    // alone is not taken as proof.
                    if (Chartboost.hasInterstitial("Default")) {
                        Chartboost.showInterstitial("Default");
                        isAllowShow = false;
                    }
                }
            }

            @Override
            public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
                // The count rises before the error check, so an ALREADY_VISIBLE error still counts
                // toward the limit.
                loadTime++;
                Log.e(TAG, "didFailToLoadInterstitial " + location + " " + error);

                loadBeginTime = 0;
                mTimer.cancel();
                // When an ad is already on screen, neither a retry nor a fallback runs.
                if (error != CBError.CBImpressionError.IMPRESSION_ALREADY_VISIBLE) {
                    if (loadTime <= 3) {
                        // Example: the fourth counted failure makes loadTime 4, so the counter
                        // resets and the fallback runs if a show is pending.
                        beforeLoad(activity, failAdListenter);
                    } else {
                        loadTime = 0;
                        if (failAdListenter != null && isAllowShow) {
                            Log.e(TAG, "showOtherAd ");
                            failAdListenter.showOtherAd(FullScreenChartboost.this);
                        }
                    }
                }
            }

            @Override
            public void didDismissInterstitial(String location) {
                Log.e(TAG, "didDismissInterstitial ");
            }

            @Override
            public void didCloseInterstitial(String location) {
                Log.e(TAG, "didCloseInterstitial ");
            }

            @Override
            public void didClickInterstitial(String location) {
                Log.e(TAG, "didClickInterstitial ");
            }

            @Override
            public void didDisplayInterstitial(String location) {
                Log.e(TAG, "didDisplayInterstitial ");
            }

            @Override
            public void didFailToRecordClick(String location, CBError.CBClickError error) {
                Log.e(TAG, "didFailToRecordClick ");
            }
        });
        // Lifecycle calls for the activity are made before caching is requested.
        Chartboost.onCreate(activity);
        Chartboost.onStart(activity);
        Chartboost.cacheInterstitial("Default");

        // Only one fallback countdown stays alive per instance.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs 4000 ms after the load starts. If nothing has cached, it falls back and
                // clears the pending show, so a late cache does not display the ad as well.
                if (loadBeginTime > 0) {
                    if (failAdListenter != null && isAllowShow) {
                        Log.e(TAG, "showOtherAd ");
                        failAdListenter.showOtherAd(FullScreenChartboost.this);
                    }
                    isAllowShow = false;
                }
            }
        };
        mTimer.schedule(mTimerTask, 4000);
    }

    @Override
    public void showAd(final Activity activity) {
        Log.e(TAG, "showAd");
        isAdStop = false;
        isAllowShow = true;
        // Both checks are needed: isLoad shows a cache has happened, and hasInterstitial shows an
        // ad is available now.
        if (Chartboost.hasInterstitial("Default") && isLoad) {
            Chartboost.showInterstitial("Default");
            isAllowShow = false;
        }
        // Always reloads; if the ad was not shown above, the pending flag lets
        // didCacheInterstitial show the next one.
        beforeLoad(activity, this.failAdListenter);
    }

    @Override
    public void setAdStop(boolean isAdStop) {
        Log.e(TAG, "setAdStop");
        this.isAdStop = isAdStop;
    }
}
