/*
 * Broadcast receiver whose onReceive body is empty, so it does nothing with any broadcast it gets.
 */
package org.cocos2dx.cpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootCompleteReceiver extends BroadcastReceiver {
    private static final String TAG = "BootCompleteReceiver";
    /**
     * Compile-time constant fixed at false; nothing in this receiver reads it.
     */
    public static final boolean hadAddClock = false;

    public BootCompleteReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
