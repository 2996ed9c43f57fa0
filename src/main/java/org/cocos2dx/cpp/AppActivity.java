/*
 * Preloads interstitial and banner ads on start and schedules a repeating daily broadcast to
 * CallAlarm.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.raldalin.core.AdManager;

import java.util.Calendar;

public class AppActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdManager adManager = AdManager.getInstance(this);
        adManager.preloadInterstitialAd();
        adManager.preloadBannerAd();

        // The daily reminder, first at the next ContantValue time, answered by CallAlarm.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, ContantValue.hourOfDay);
        calendar.set(Calendar.MINUTE, ContantValue.minuteOfHour);
        calendar.set(Calendar.SECOND, ContantValue.secondOfMinute);
        calendar.set(Calendar.MILLISECOND, 0);
        // A time already reached today moves to tomorrow, so at 09:00 with an 08:30 setting the
        // first trigger is tomorrow at 08:30.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        // Each start passes the same request code and FLAG_UPDATE_CURRENT, so setRepeating
        // replaces the earlier alarm instead of adding one.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(this, ContantValue.ClockID,
                new Intent(this, CallAlarm.class), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, alarmIntent);
    }
}
