// Stand-in for the IDO watch SDK: one activity recorded by the watch (durations in seconds, distance in metres).
package com.vallelia.ble.data.manage.database;

import java.util.Calendar;
import java.util.Date;

public class HealthActivity {
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int second;
    public int type;
    public int step;
    public int calories;
    public int distance;
    public int durations;
    public int avg_hr_value;

    public Date getDate() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute, second);
        return c.getTime();
    }

    @Override
    public String toString() {
        return "HealthActivity{date=" + getDate() + ", type=" + type + ", step=" + step + ", calories=" + calories
                + ", distance=" + distance + ", durations=" + durations + ", avg_hr_value=" + avg_hr_value + "}";
    }
}
