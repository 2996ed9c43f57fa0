/*
 * Broadcast receiver that posts a notification for every broadcast it gets, using the app name as
 * ticker and title and LoginTips as the text; tapping it starts AppActivity in a new task and
 * clears activities above it.
 */
package org.cocos2dx.cpp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.crush.toyhexa.R;

public class CallAlarm extends BroadcastReceiver {
    public CallAlarm() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent activityIntent = new Intent(context, AppActivity.class);
        // A receiver has no task of its own.
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code R.string.app_name with FLAG_UPDATE_CURRENT means a repeated alarm reuses
        // one PendingIntent slot and updates it, rather than adding another.
        PendingIntent contentIntent = PendingIntent.getActivity(context, R.string.app_name, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification.Builder(context).setSmallIcon(R.drawable.icon)
                .setTicker(ContantValue.AppName).setContentTitle(ContantValue.AppName).setContentText(ContantValue.LoginTips)
                .setContentIntent(contentIntent).build();
        // Plain assignment leaves auto-cancel as the only flag, so the notification goes away once
        // the user taps it.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // The id is the same each time, so a later alarm replaces the notification already shown
        // instead of adding a second one.
        notificationManager.notify(R.string.app_name, notification);
    }
}
