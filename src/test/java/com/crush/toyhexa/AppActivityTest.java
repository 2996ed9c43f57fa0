/*
 * Tests of the game activity's start: it preloads ads and schedules the daily alarm, whose
 * broadcast CallAlarm turns into a reminder notification that reopens the game.
 */
package com.crush.toyhexa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.CallAlarm;
import org.cocos2dx.cpp.ContantValue;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;

public class AppActivityTest extends AppTest {
    /**
     * Builds and starts AppActivity, idles so the preload callbacks run, and returns the alarm it
     * scheduled.
     */
    private ScheduledAlarm start() {
        AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle();
        return shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
    }

    @Test
    public void theStartPreloadsAdsAndSetsTheDailyReminderAtTheNext0830() {
        long now = System.currentTimeMillis();
        ScheduledAlarm alarm = start();
        assertTrue(logged("FullScreenAdmob", "onAdLoaded"));
        assertTrue(logged("AdBannerAdmob", "onAdLoaded"));
        // ContantValue sets the reminder at 08:30:00; the trigger must fall after now and at most
        // one interval later.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        assertEquals(0, at.get(Calendar.SECOND));
        assertTrue(alarm.getTriggerAtMs() > now && alarm.getTriggerAtMs() <= now + AlarmManager.INTERVAL_DAY);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // The alarm's PendingIntent must target CallAlarm under ClockID, the request code that
        // lets a later start replace it.
        assertEquals(CallAlarm.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertEquals(ContantValue.ClockID, shadowOf(alarm.operation).getRequestCode());
    }

    @Test
    public void theAlarmPostsTheReminderThatOpensTheApp() {
        // Broadcasting the alarm's saved intent does what the alarm does when it fires.
        activity.sendBroadcast(shadowOf(start().operation).getSavedIntent());
        idle();
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        // The reminder is posted under the app-name string id. Auto-cancel removes it on a tap,
        // and its content intent opens AppActivity.
        Notification reminder = shadowOf(notifications).getNotification(R.string.app_name);
        assertEquals(ContantValue.AppName, reminder.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(ContantValue.LoginTips, reminder.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(Notification.FLAG_AUTO_CANCEL, reminder.flags & Notification.FLAG_AUTO_CANCEL);
        assertEquals(AppActivity.class.getName(),
                shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
