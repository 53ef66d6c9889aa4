// Stand-in for the IDO watch SDK: the watch's totals of an activity the app stopped.
package com.vallelia.ble.protocol.model;

public class AppExchangeDataStopDeviceReplyData {
    public int limit_mins;
    public int calories;
    public int step;
    public int distance;
    public int avg_hr_value;

    @Override
    public String toString() {
        return "AppExchangeDataStopDeviceReplyData{limit_mins=" + limit_mins + ", calories=" + calories + ", step=" + step + ", distance=" + distance + ", avg_hr_value=" + avg_hr_value + "}";
    }
}
