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
        // Combines FLAG_ACTIVITY_NEW_TASK and FLAG_ACTIVITY_CLEAR_TOP; a receiver has no task of
        // its own.
        activityIntent.setFlags(0x14000000);
        // 0x8000000 is FLAG_UPDATE_CURRENT, so the pending intent is reused with fresh extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context, R.string.app_name, activityIntent, 0x8000000);
        Notification notification = new Notification.Builder(context).setSmallIcon(R.drawable.icon)
                .setTicker(ContantValue.AppName).setContentTitle(ContantValue.AppName).setContentText(ContantValue.LoginTips)
                .setContentIntent(contentIntent).build();
        // 16 is Notification.FLAG_AUTO_CANCEL, so tapping the notification clears it.
        notification.flags = 16;
        // The same id as the request code makes each alarm replace the previous notification.
        notificationManager.notify(R.string.app_name, notification);
    }
}
