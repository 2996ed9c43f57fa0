package com.raldalin.Tools;

import com.raldalin.FullScreen.FullScreenAdapter;

/**
 * Told by an interstitial adapter that gave up loading while a show was pending.
 */
public interface FailAdListenter {
	/**
	 * Gets the adapter that gave up, not the one to show.
	 */
	public void showOtherAd(FullScreenAdapter failAd);
}
