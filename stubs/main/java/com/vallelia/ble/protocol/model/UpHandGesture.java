// Stand-in for the IDO watch SDK: the watch's raise-to-wake setting.
package com.vallelia.ble.protocol.model;

public class UpHandGesture {
    public int onOff;
    public int hasTimeRange;
    public int showSecond;
}
