package com.raldalin.Tools;

import com.raldalin.AdBanner.AdBannerAdapter;

/**
 * Told by a banner adapter that gave up loading while showing was allowed.
 */
public interface FaildBannerListener {
	/**
	 * Gets the banner adapter that gave up, not the next one.
	 */
	public void showOtherBannerAd(AdBannerAdapter bannerAd);
}
