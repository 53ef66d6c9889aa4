// Stand-in for the IDO watch SDK: one day's heart-rate record: startTime is the first sample's minute of the day.
package com.vallelia.ble.data.manage.database;

public class HealthHeartRate {
    public int year;
    public int month;
    public int day;
    public int startTime;
}
