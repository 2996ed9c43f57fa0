/*
 * Abstract contract for banner providers: load a view with a failure listener, show it, and stop
 * or destroy showing.
 */
package com.raldalin.AdBanner;

import android.app.Activity;
import android.view.View;

import com.raldalin.Tools.FaildBannerListener;

public abstract class AdBannerAdapter {
    public abstract View beforeLoad(Activity activity, FaildBannerListener faildBannerListener);
    public abstract View showAd(Activity activity);
    public abstract void closeBannerAd();
    public abstract void destroyBannerAd();
}
