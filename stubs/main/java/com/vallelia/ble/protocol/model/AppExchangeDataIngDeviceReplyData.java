// Stand-in for the IDO watch SDK: the watch's running values of an activity.
package com.vallelia.ble.protocol.model;

public class AppExchangeDataIngDeviceReplyData {
    public int step;
    public int calories;
    public int distance;
    public int hr_value_serial;
    public int cur_hr_value;
}
