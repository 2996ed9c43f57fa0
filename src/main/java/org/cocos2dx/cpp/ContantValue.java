/*
 * Holds fixed values: the app name and tip text used in CallAlarm's notification, a clock id, a
 * time of day, and push channel and tag strings.
 */
package org.cocos2dx.cpp;

public class ContantValue {
    public static final String AppName = "消个毛线";
    public static final int ClockID = 32;
    /**
     * Read with minuteOfHour and secondOfMinute, these give 8:30:00.
     */
    public static final int hourOfDay = 8;
    public static final String LoginTips = "奖励关卡已经重置了呢，小伙伴们还不赶快戳进去把今天的奖励抱回家";
    public static final int minuteOfHour = 30;
    public static final int secondOfMinute = 0;
    public static final String XGPushConfig_setInstallChannel = "官方-channel";
    public static final String XGPushManager_setTag = "官方网站";

    public ContantValue() {
        super();
    }
}
