// Stand-in for the IDO watch SDK: the watch's automatic heart-rate measuring setting.
package com.vallelia.ble.protocol.model;

public class HeartRateMeasureMode {
    public int hasTimeRange;
    public int startHour;
    public int startMinute;
    public int endHour;
    public int endMinute;
    public int mode;
}
