/*
 * Abstract contract for full-screen ad providers: preload with a failure listener, show, and
 * toggle a stop flag.
 */
package com.raldalin.FullScreen;

import android.app.Activity;

import com.raldalin.Tools.FailAdListenter;

public abstract class FullScreenAdapter {
    public abstract void beforeLoad(Activity activity, FailAdListenter listenter);
    public abstract void showAd(Activity activity);
    public abstract void setAdStop(boolean stop);
}
