/*
 * Loads a 320x50 Facebook banner view and returns it to the caller. When loading fails or is slow,
 * it falls back to another banner provider through the failure listener. beforeLoad creates the
 * view on the first attempt, starts a load and arms a 4-second timer. Errors retry up to three
 * more times before the fallback. A nonzero loadBeginTime marks a pending load for the timer.
 * isAllowShow, set by showAd, gates both fallback calls.
 */
package com.raldalin.AdBanner;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.raldalin.Tools.DataReadUtil;
import com.raldalin.Tools.FaildBannerListener;

import java.util.Timer;
import java.util.TimerTask;

public class AdBannerFacebook extends AdBannerAdapter {

    private String logTag = "AdBannerFacebook";
    /**
     * Placement id read from stored ad data on each attempt; a retry that reuses the view keeps
     * the id it was created with.
     */
    private String id;
    private AdView adViewBanner = null;
    /**
     * Set on the first successful load and never cleared here; showAd then returns the existing
     * view.
     */
    private boolean isAdLoaded = false;
    private FaildBannerListener faildListener;
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    /**
     * Start time of the pending load; zero means no load is pending.
     */
    private long loadBeginTime = 0;
    private boolean isAllowShow = false;

    /**
     * Consecutive failed attempts; zero means the next beforeLoad builds a new view.
     */
    private int loadTime =0;

    @Override
    public View beforeLoad(final Activity activity, final FaildBannerListener faildBannerListener) {
        Log.i(logTag, "beforeLoad");
        faildListener = faildBannerListener;

        loadBeginTime = System.currentTimeMillis();
        id = DataReadUtil.getAdData(activity, "FacebookBannerId", "");
        // A retry reloads the view already handed out, so the caller's view shows the ad.
        if (loadTime == 0) {
            adViewBanner = new AdView(activity, id, AdSize.BANNER_320_50);
        }
        AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(logTag, "fb b onError " + adError.getErrorMessage());
                // Zeroing the start time stops the timer task from falling back for this attempt
                // as well.
                loadBeginTime = 0;

                mTimer.cancel();
                // Example: the fourth error makes loadTime 4, so the counter resets and the
                // fallback runs instead of a fifth load.
                loadTime++;
                if (loadTime <= 3) {
                    beforeLoad(activity, faildBannerListener);
                } else {
                    loadTime = 0;
                    if (faildBannerListener != null && isAllowShow) {
                        faildBannerListener.showOtherBannerAd(AdBannerFacebook.this);
                    }
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e(logTag, "fb b loaded");

                isAdLoaded = true;

                // A success clears the pending state and the timer, so no fallback fires for this
                // attempt.
                loadBeginTime = 0;
                loadTime = 0;
                mTimer.cancel();
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.e(logTag, "fb b onAdClicked");
            }
        };

        adViewBanner.setAdListener(adListener);
        adViewBanner.loadAd();

        // Only one fallback countdown stays alive per instance.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs 4000 ms after the load starts; a nonzero start time means no load result
                // has arrived.
                if (loadBeginTime > 0) {
                    if (faildBannerListener != null && isAllowShow) {
                        faildBannerListener.showOtherBannerAd(AdBannerFacebook.this);
                    }
                }
            }
        };
        mTimer.schedule(mTimerTask, 4000);

        // Returned before the load finishes, so the caller can place the view right away.
        return adViewBanner;
    }

    @Override
    public View showAd(final Activity activity) {
        // Set first so a failure or timeout in the load below can hand over to another provider.
        isAllowShow = true;
        Log.e(logTag, "showAd");
        if (isAdLoaded && adViewBanner!=null) {
            return adViewBanner;
        } else {
            return beforeLoad(activity, faildListener);
        }
    }

    @Override
    public void closeBannerAd() {
        // Only clears the show flag; the view and any load in progress remain.
        Log.e(logTag, "closeBannerAd");
        isAllowShow = false;
    }

    @Override
    public void destroyBannerAd() {
        Log.e(logTag, "destroyBannerAd");
        isAllowShow = false;
    }
}
