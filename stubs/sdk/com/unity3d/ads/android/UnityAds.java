package com.unity3d.ads.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Unity Ads SDK: a video that plays through at once when shown. Each init fetches
 * anew, answering on the main thread after init returns, and failing when the game id is blank.
 */
public class UnityAds {
    private static String gameId;
    private static IUnityAdsListener listener;
    private static boolean ready = false;

    public static void init(Activity activity, final String gameId, IUnityAdsListener listener) {
        UnityAds.gameId = gameId;
        UnityAds.listener = listener;
        ready = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = !gameId.trim().isEmpty();
                if (ready) {
                    UnityAds.listener.onFetchCompleted();
                } else {
                    UnityAds.listener.onFetchFailed();
                }
            }
        });
    }

    public static void changeActivity(Activity activity) {
    }

    public static boolean canShow() {
        return ready;
    }

    public static void show() {
        if (ready) {
            ready = false;
            listener.onShow();
            listener.onVideoStarted();
            listener.onVideoCompleted(gameId, false);
            listener.onHide();
        }
    }
}
