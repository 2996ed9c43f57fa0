/*
 * Preloads and shows an AdMob interstitial. When loading fails or is slow, it hands over to
 * another provider through the failure listener. Each beforeLoad creates a new interstitial,
 * starts loading and arms a 4-second timer. Errors retry up to three more times before the
 * fallback. showAd marks a show as pending, shows at once if the current ad is loaded, and then
 * always starts a fresh load. If a show is still pending and isAdStop is false when that load
 * succeeds, the new ad is shown.
 */
package com.raldalin.FullScreen;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.raldalin.Tools.DataReadUtil;
import com.raldalin.Tools.FailAdListenter;

import java.util.Timer;
import java.util.TimerTask;

public class FullScreenAdmob extends FullScreenAdapter {

    private InterstitialAd interstitial = null;
    /**
     * Suppresses the automatic show in onAdLoaded; showAd resets it to false.
     */
    private boolean isAdStop = false;
    /**
     * Marks a show as pending; cleared once an ad is shown or the timer falls back.
     */
    private boolean isAllowShow = false;
    /**
     * Consecutive failed loads, reset on success or after the fallback.
     */
    private int loadTime =0;
    private FailAdListenter failAdListenter;
    private String log_tag = "FullScreenAdmob";
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    /**
     * Start time of the pending load; zero means no load is pending.
     */
    private long loadBeginTime = 0;

    private String mUnitId;

    public void beforeLoad(final Activity activity, final FailAdListenter listenter){

        failAdListenter = listenter;
        loadBeginTime = System.currentTimeMillis();
        Log.i(log_tag, "beforeLoad");
        // A new interstitial is created on every call, so the previous one is no longer referenced
        // by this field.
        interstitial = new InterstitialAd(activity);
        final InterstitialAd loadingAd = interstitial;


        // Unit id, read from stored ad data under the key Admob.
        mUnitId = DataReadUtil.getAdData(activity, "Admob", "");
        Log.i(log_tag, mUnitId);

        interstitial.setAdUnitId(mUnitId);
        AdRequest adRequest = new AdRequest.Builder().build();

        interstitial.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.i(log_tag, "onAdClosed");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.i(log_tag, "onAdFailedToLoad: "+errorCode);

                // Zeroing the start time stops the timer task from also falling back for this
                // attempt.
                loadBeginTime = 0;
                mTimer.cancel();

                // Example: the fourth consecutive failure makes loadTime 4, so no fifth load is
                // started; the counter resets and the fallback runs if a show is pending.
                loadTime++;
                if (loadTime <= 3) {
                    beforeLoad(activity, failAdListenter);
                } else {
                    loadTime = 0;
                    if (failAdListenter != null && isAllowShow) {
                        failAdListenter.showOtherAd(FullScreenAdmob.this);
                    }
                }
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.i(log_tag, "onAdLeftApplication");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.i(log_tag, "onAdOpened");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.i(log_tag, "onAdLoaded");


                // A success clears the pending state and cancels the timer, so no fallback fires.
                loadBeginTime = 0;
                loadTime = 0;
                mTimer.cancel();

                // The ad is shown as soon as it loads if a show is pending and not stopped, even if
                // a later load has replaced the field. The pending flag is then cleared so it shows
                // once.
                if (!isAdStop && isAllowShow && interstitial!=null) {
                    loadingAd.show();
                    isAllowShow = false;
                }
            }
        });
        interstitial.loadAd(adRequest);

        // Only one fallback countdown stays alive per instance.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs 4000 ms after the load starts. If the load is still pending, it falls back
                // and clears the pending show, so an ad that loads late is not shown on top of the
                // other provider.
                if (loadBeginTime > 0) {
                    if (failAdListenter != null && isAllowShow) {
                        failAdListenter.showOtherAd(FullScreenAdmob.this);
                    }
                    isAllowShow = false;
                }
            }
        };
        mTimer.schedule(mTimerTask, 4000);

    }

    public void showAd(final Activity activity){
        Log.i(log_tag, "showAd");
        isAdStop = false;
        // Example: if the current ad is loaded, it shows now and the flag clears, so the reload
        // below only preloads. Otherwise the flag stays set and the reload shows its ad when it
        // arrives.
        isAllowShow = true;
        if (interstitial!=null && interstitial.isLoaded()) {
            interstitial.show();
            isAllowShow = false;
        }
        // Always reloads so that a fresh interstitial is ready for the next call.
        beforeLoad(activity, this.failAdListenter);
    }

    /**
     * Only affects the automatic show in onAdLoaded; the next showAd sets it back to false.
     */
    public void setAdStop(boolean isAdStop) {
        this.isAdStop = isAdStop;
    }
}
