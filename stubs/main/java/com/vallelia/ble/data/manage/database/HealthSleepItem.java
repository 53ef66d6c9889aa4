// Stand-in for the IDO watch SDK: one phase of a night's sleep (1 awake, 2 light, 3 deep), offsetMinute long.
package com.vallelia.ble.data.manage.database;

public class HealthSleepItem {
    public int year;
    public int month;
    public int day;
    public int offsetMinute;
    public int sleepStatus;

    @Override
    public String toString() {
        return "HealthSleepItem{year=" + year + ", month=" + month + ", day=" + day + ", offsetMinute=" + offsetMinute + ", sleepStatus=" + sleepStatus + "}";
    }
}
