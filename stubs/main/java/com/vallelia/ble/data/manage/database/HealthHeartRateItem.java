// Stand-in for the IDO watch SDK: one heart-rate sample, offsetMinute after the previous one.
package com.vallelia.ble.data.manage.database;

public class HealthHeartRateItem {
    public int year;
    public int month;
    public int day;
    public int offsetMinute;
    public int HeartRaveValue;

    @Override
    public String toString() {
        return "HealthHeartRateItem{year=" + year + ", month=" + month + ", day=" + day + ", offsetMinute=" + offsetMinute + ", HeartRaveValue=" + HeartRaveValue + "}";
    }
}
