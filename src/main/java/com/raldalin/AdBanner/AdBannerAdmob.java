/*
 * Loads an AdMob banner view and returns it to the caller. When loading fails or is slow, it hands
 * over to another banner provider through the failure listener. beforeLoad builds the view on the
 * first attempt, starts a load and arms a 4-second timer. A failed load retries up to three more
 * times before the fallback runs. A nonzero loadBeginTime marks a pending load, so the timer acts
 * only if no result has arrived. Both fallback calls also require isAllowShow, which showAd sets
 * and closeBannerAd or destroyBannerAd clear.
 */
package com.raldalin.AdBanner;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.raldalin.Tools.DataReadUtil;
import com.raldalin.Tools.FaildBannerListener;

import java.util.Timer;
import java.util.TimerTask;

public class AdBannerAdmob extends AdBannerAdapter {

    private String logTag = "AdBannerAdmob";
    /**
     * Unit id, re-read from stored ad data on every attempt.
     */
    private String AdmobBannerId_;
    private AdView adView;
    /**
     * Set on the first successful load and never cleared here, so later showAd calls return the
     * existing view without reloading.
     */
    private boolean isAdLoaded = false;
    private FaildBannerListener faildListener;
    /**
     * Fallback countdown for the current attempt; replaced on every beforeLoad and cancelled once
     * a load result arrives.
     */
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    /**
     * Start time of the pending load; zero means no load is pending, which the timer task checks
     * before falling back.
     */
    private long loadBeginTime = 0;
    /**
     * Set by showAd and cleared by closeBannerAd and destroyBannerAd; no fallback call is made
     * while it is false.
     */
    private boolean isAllowShow = false;

    /**
     * Consecutive failed attempts; zero means the next beforeLoad creates a fresh view.
     */
    private int loadTime =0;

    @Override
    public View beforeLoad(final Activity activity, final FaildBannerListener faildBannerListener) {
        Log.i(logTag, "beforeLoad");
        faildListener = faildBannerListener;

        loadBeginTime = System.currentTimeMillis();

        AdmobBannerId_ = DataReadUtil.getAdData(activity, "AdmobBannerId", "");

        // A retry reloads the view already handed out, so the caller's view shows the ad.
        if (loadTime == 0) {
            adView = new AdView(activity);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(AdmobBannerId_);
        }
        // The listener is set again on each attempt, capturing this call's activity and listener
        // for the retry below.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.i(logTag, "onAdClosed");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.i(logTag, "onAdFailedToLoad" + errorCode);
                // Zeroing the start time keeps a timer task that is already running from also
                // triggering the fallback.
                loadBeginTime = 0;

                mTimer.cancel();
                // Example: the fourth consecutive failure makes loadTime 4, so instead of a fifth
                // attempt the counter resets and the fallback runs.
                loadTime++;
                if (loadTime <= 3) {
                    beforeLoad(activity, faildBannerListener);
                } else {
                    // Resetting lets a later beforeLoad start over with a new view and a full set
                    // of retries.
                    loadTime = 0;
                    if (faildBannerListener != null && isAllowShow) {
                        faildBannerListener.showOtherBannerAd(AdBannerAdmob.this);
                    }
                }
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.i(logTag, "onAdLeftApplication");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.i(logTag, "onAdOpened");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                isAdLoaded = true;
                Log.i(logTag, "onAdLoaded");

                // A success clears the pending start time, the retry count and the timer, so no
                // fallback fires for this attempt.
                loadBeginTime = 0;
                loadTime = 0;
                mTimer.cancel();
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Cancelling the previous timer keeps at most one fallback countdown per instance.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs 4000 ms after the load starts; a nonzero start time means neither load
                // callback has run yet.
                if (loadBeginTime > 0) {
                    if (faildBannerListener != null && isAllowShow) {
                        faildBannerListener.showOtherBannerAd(AdBannerAdmob.this);
                    }
                }
            }
        };
        mTimer.schedule(mTimerTask, 4000);

        // Returned at once, before the load finishes, so the caller can place the view while the
        // ad loads.
        return adView;
    }

    @Override
    public View showAd(final Activity activity) {
        // Set before any load starts, so a failure or timeout during this load can hand over to
        // another provider.
        isAllowShow = true;
        Log.i(logTag, "showAd");
        // If no ad has loaded yet, a load is started and its view is returned.
        if (isAdLoaded && adView!=null) {
            return adView;
        } else {
            return beforeLoad(activity, faildListener);
        }
    }

    @Override
    public void closeBannerAd() {
        // Only clears the show flag; the view and any load in progress are left as they are.
        Log.i(logTag, "closeBannerAd");
        isAllowShow = false;
    }

    @Override
    public void destroyBannerAd() {
        // Same effect as closeBannerAd: the view is kept and only fallbacks stop.
        Log.i(logTag, "destroyBannerAd");
        isAllowShow = false;
    }
}
