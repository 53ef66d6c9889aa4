// Stand-in for the IDO watch SDK: a night's sleep, dated by the day it ended.
package com.vallelia.ble.data.manage.database;

public class HealthSleep {
    public int year;
    public int month;
    public int day;
    public int sleepEndedTimeH;
    public int sleepEndedTimeM;
    public int totalSleepMinutes;
    public int deepSleepMinutes;
    public int lightSleepMinutes;
    public int deepSleepCount;

    @Override
    public String toString() {
        return "HealthSleep{year=" + year + ", month=" + month + ", day=" + day + ", sleepEndedTimeH=" + sleepEndedTimeH + ", sleepEndedTimeM=" + sleepEndedTimeM + ", totalSleepMinutes=" + totalSleepMinutes + ", deepSleepMinutes=" + deepSleepMinutes + ", lightSleepMinutes=" + lightSleepMinutes + ", deepSleepCount=" + deepSleepCount + "}";
    }
}
