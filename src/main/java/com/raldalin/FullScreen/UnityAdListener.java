/*
 * Callbacks FullScreenUnity forwards when a video completes or closes.
 */
package com.raldalin.FullScreen;

public interface UnityAdListener {
	public void onVideoCompleted(boolean skip);

	public void onVideoClosed();
}
