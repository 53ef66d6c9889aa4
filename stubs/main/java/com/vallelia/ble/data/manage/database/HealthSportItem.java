// Stand-in for the IDO watch SDK: one 15-minute slot of a day's steps.
package com.vallelia.ble.data.manage.database;

public class HealthSportItem {
    public int year;
    public int month;
    public int day;
    public int stepCount;
    public int calory;
    public int distance;

    @Override
    public String toString() {
        return "HealthSportItem{year=" + year + ", month=" + month + ", day=" + day + ", stepCount=" + stepCount + ", calory=" + calory + ", distance=" + distance + "}";
    }
}
