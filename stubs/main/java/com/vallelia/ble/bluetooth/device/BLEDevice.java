// Stand-in for the IDO watch SDK: a watch seen in a scan or connected.
package com.vallelia.ble.bluetooth.device;

public class BLEDevice {
    public String mDeviceName;
    public String mDeviceAddress;
    public int mRssi;
    public int mDeviceId;
}
