// Stand-in for the IDO watch SDK: the watch's basic information (battery, firmware, platform).
package com.vallelia.ble.protocol.model;

public class BasicInfo {
    public int energe;
    public int firmwareVersion;
    public int platform;
}
