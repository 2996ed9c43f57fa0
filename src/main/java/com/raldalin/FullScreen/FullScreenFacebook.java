/*
 * Preloads and shows a Facebook interstitial. When loading fails or is slow, it falls back to
 * another provider through the failure listener. Each beforeLoad reads the placement id, starts
 * loading a new ad and arms a 4-second timer. Errors retry up to three more times before the
 * fallback. showAd marks a show as pending, shows at once if the current ad is loaded, and always
 * reloads. If a show is still pending and isAdStop is false when that load succeeds, the new ad is
 * shown.
 */
package com.raldalin.FullScreen;

import android.app.Activity;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.raldalin.Tools.DataReadUtil;
import com.raldalin.Tools.FailAdListenter;

import java.util.Timer;
import java.util.TimerTask;

public class FullScreenFacebook extends FullScreenAdapter{

    private static final String TAG = "FullScreenFacebook";
    private String mId;
    private InterstitialAd mInterstitialAd = null;
    /**
     * Suppresses the automatic show in onAdLoaded; showAd resets it to false.
     */
    private boolean isAdStop = false;
    /**
     * Marks a show as pending; cleared once an ad is shown or the timer falls back.
     */
    private boolean isAllowShow = false;
    private int loadTime =0;
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    /**
     * Start time of the pending load; zero means no load is pending.
     */
    private long loadBeginTime = 0;
    private FailAdListenter failAdListenter;

    @Override
    public void beforeLoad(final Activity activity,final FailAdListenter listenter) {
        Log.i(TAG, "beforeLoad");

        failAdListenter = listenter;
        loadBeginTime = System.currentTimeMillis();

        mId = DataReadUtil.getAdData(activity,"Facebook","");
        // With no stored id, nothing loads and no timer is armed, so this call never reaches the
        // fallback.
        if (mId==null || mId.equals("")){
            return;
        }
        // A new ad object is created on every load. The listener below shows the ad that loaded,
        // even if a later load has replaced the field.
        mInterstitialAd = new InterstitialAd(activity, mId);
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.i(TAG, "fb i onInterstitialDisplayed");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.i(TAG, "fb i onInterstitialDismissed");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.i(TAG, "fb i onError:" + adError.getErrorMessage() + " " + adError.getErrorCode());

                // Zeroing the start time stops the timer task from also falling back for this
                // attempt.
                loadBeginTime = 0;
                mTimer.cancel();

                // Example: the fourth consecutive error makes loadTime 4, so the counter resets
                // and the fallback runs instead of a fifth load.
                loadTime++;
                if (loadTime <= 3) {
                    beforeLoad(activity, failAdListenter);
                } else {
                    loadTime = 0;
                    if (failAdListenter != null && isAllowShow) {
                        failAdListenter.showOtherAd(FullScreenFacebook.this);
                    }
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.i(TAG, "fb i onAdLoaded");

                // A success clears the pending state and cancels the timer, so no fallback fires.
                loadBeginTime = 0;
                loadTime = 0;
                mTimer.cancel();
                // The ad is shown once, and only if a show is pending and not stopped.
                if (!isAdStop && isAllowShow) {
                    ((InterstitialAd) ad).show();
                    isAllowShow = false;
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.i(TAG, "fb i onAdClicked");
            }
        };
        mInterstitialAd.setAdListener(interstitialAdListener);
        mInterstitialAd.loadAd();

        // Only one fallback countdown stays alive per instance.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs 4000 ms after the load starts. If the load is still pending, it falls back
                // and clears the pending show, so a late ad is not also displayed.
                if (loadBeginTime > 0) {
                    if (failAdListenter != null && isAllowShow) {
                        failAdListenter.showOtherAd(FullScreenFacebook.this);
                    }
                    isAllowShow = false;
                }
            }
        };
        mTimer.schedule(mTimerTask, 4000);
    }

    @Override
    public void showAd(final Activity activity) {
        Log.i(TAG, "showAd");
        isAdStop = false;
        isAllowShow = true;
        // Example: if the current ad is loaded, it shows now and the flag clears, so the reload
        // below only preloads. Otherwise the flag stays set and the reload shows its ad on
        // arrival.
        if (mInterstitialAd != null && mInterstitialAd.isAdLoaded()) {
            mInterstitialAd.show();
            isAllowShow = false;
        }
        // Always reloads so that a fresh ad is ready for the next call.
        beforeLoad(activity, this.failAdListenter);
    }

    @Override
    public void setAdStop(boolean isAdStop) {
        Log.i(TAG, "showAd");
        // Only affects the automatic show in onAdLoaded; the next showAd sets it back to false.
        this.isAdStop = isAdStop;
    }
}
