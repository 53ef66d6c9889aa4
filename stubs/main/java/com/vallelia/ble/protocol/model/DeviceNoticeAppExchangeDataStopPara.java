// Stand-in for the IDO watch SDK: the watch telling the app that it stopped the activity, with its totals.
package com.vallelia.ble.protocol.model;

public class DeviceNoticeAppExchangeDataStopPara {
    public int limit_mins;
    public int calories;
    public int step;
    public int distance;
    public int avg_hr_value;

    @Override
    public String toString() {
        return "DeviceNoticeAppExchangeDataStopPara{limit_mins=" + limit_mins + ", calories=" + calories + ", step=" + step + ", distance=" + distance + ", avg_hr_value=" + avg_hr_value + "}";
    }
}
