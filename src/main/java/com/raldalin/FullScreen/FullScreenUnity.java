/*
 * Shows full-screen Unity video ads. beforeLoad initializes the SDK with a game id read from saved
 * or asset config and arms a 4-second timeout. showAd asks for a show and then starts a fresh
 * load. The SDK callbacks retry failed fetches and show the ad once a requested fetch completes.
 * When loading fails or times out, the request goes to the FailAdListenter, and completion and
 * close events go to a static UnityAdListener shared by every instance.
 */
package com.raldalin.FullScreen;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.raldalin.Tools.DataReadUtil;
import com.raldalin.Tools.FailAdListenter;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

import java.util.Timer;
import java.util.TimerTask;

public class FullScreenUnity extends FullScreenAdapter {
	private static final String TAG = "FullScreenUnity";
	private Context mAppContext;
	private String mGameId;
	private boolean isDebug = true; // 测试调试模式
	private FailAdListenter failAdListenter;
	/**
	 * Set through setAdStop; while true, a completed fetch will not show the ad on its own.
	 */
	private boolean isAdStop=false;
	/**
	 * True from a showAd call until an ad is shown or the request is handed to the fallback; it
	 * gates both the auto-show and the fallback.
	 */
	private boolean isAllowShow=false;
	/**
	 * Nonzero while a load is pending; both fetch callbacks clear it, so the timeout task can tell
	 * a finished load from a stalled one.
	 */
	private long loadBeginTime = 0;
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	private static UnityAdListener udListener = null;
    /**
     * Counts consecutive fetch failures for the retry limit; it is reset on success or after
     * giving up.
     */
    private int loadTime =0;
	@Override
	public void beforeLoad(final Activity activity,final FailAdListenter listenter) {
		Log.i(TAG, "beforeLoad");
		failAdListenter=listenter;
		loadBeginTime = System.currentTimeMillis();
		mGameId = DataReadUtil.getAdData(activity, "Unity", "");
		// 传入应用Id和当前activity初始化广告
		UnityAds.init(activity, mGameId,
				new IUnityAdsListener() {
					@Override
					public void onVideoStarted() {
						Log.i(TAG, "onVideoStarted");
					}

					@Override
					public void onVideoCompleted(String videoId, boolean skip) {
						Log.i(TAG, "onVideoCompleted" + skip);
						if (udListener != null) {
							udListener.onVideoCompleted(skip);
							Log.i(TAG, " udListener.onVideoCompleted(skip)");
						}
					}

					@Override
					public void onShow() {
						Log.i(TAG, "onShow:");
					}

					@Override
					public void onHide() {
						Log.i(TAG, "onHide:");
						// Re-binds the SDK to the activity captured when this load began.
						UnityAds.changeActivity(activity);
						if (udListener != null) {
							udListener.onVideoClosed();
							Log.i(TAG, " udListener.onVideoClosed();");
						}
					}

					@Override
					public void onFetchFailed() {
						Log.i(TAG, "onFetchFailed");
						loadBeginTime=0;
						mTimer.cancel();
						loadTime++;

                        // With loadTime reaching 1, 2 and 3 the SDK is re-initialized, so at most
                        // three retries follow the first failure. The fourth failure resets the
                        // count and, if a show is still wanted, passes the request to the
                        // fallback.
                        if(loadTime<=3){
                            beforeLoad(activity, failAdListenter);
                        }else{
                            loadTime=0;
							if(failAdListenter!=null&&isAllowShow){
								failAdListenter.showOtherAd(FullScreenUnity.this);
							}
                        }
					}

					@Override
					public void onFetchCompleted() {
						Log.i(TAG, "onFetchCompleted");
                        loadTime=0;
						loadBeginTime=0;
						mTimer.cancel();
						// A show requested before the ad was ready happens here, once; clearing
						// the flag keeps the timeout or a later failure from also calling the
						// fallback.
						if(isAllowShow&&!isAdStop){
							UnityAds.show();
							isAllowShow=false;
						}
					}
				});
		// Cancels any earlier timeout so that only the newest load can trigger the fallback.
		if (mTimer != null) {
			mTimer.cancel();
		}
		mTimer = new Timer();
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				// After 4000 ms a still-nonzero start time means neither fetch callback has run,
				// so a pending show goes to showOtherAd and the request is dropped.
				if (loadBeginTime > 0) {
					if(failAdListenter!=null&&isAllowShow){
						failAdListenter.showOtherAd(FullScreenUnity.this);
					}
					isAllowShow=false;
				}
			}
		};
		mTimer.schedule(mTimerTask, 4000);
	}

	@Override
	public void showAd(Activity activity) {
		Log.i(TAG, "showAd");
		isAdStop=false;
		isAllowShow=true;
		// If an ad is already cached it is shown at once; otherwise isAllowShow stays true so
		// onFetchCompleted shows it. Either way a new load starts.
		if (UnityAds.canShow()) {
			UnityAds.show();
			isAllowShow=false;
		}
		beforeLoad(activity,failAdListenter);
	}

	@Override
	public void setAdStop(boolean isStop) {
		Log.i(TAG, "setAdStop");
		this.isAdStop=isStop;
	}

	/**
	 * Static, so one listener serves every instance, and each call replaces the previous one.
	 */
	public static void setUnityListener(UnityAdListener unityAdListener) {
		Log.i(TAG,"setUnityListener");
		udListener = unityAdListener;
	}
}
