// Stand-in for the IDO watch SDK: the app's request to start an activity on the watch.
package com.vallelia.ble.protocol.model;

public class AppExchangeDataStartPara {
    public static final int TARGET_TYPE_DURATIONS = 2;
    public static final int FORCE_START_VALID = 1;

    public int day;
    public int hour;
    public int minute;
    public int second;
    public int sportType;
    public int target_type;
    public int target_value;
    public int force_start;

    @Override
    public String toString() {
        return "AppExchangeDataStartPara{sportType=" + sportType + ", start=" + day + " " + hour + ":" + minute + ":" + second + "}";
    }
}
