// Stand-in for the SMA watch SDK: a watch seen by a scan.
package com.brinomex.easeblelib.entity;

import android.bluetooth.BluetoothDevice;

public class EaseDevice {
    public BluetoothDevice device;
    public int rssi;

    public EaseDevice(BluetoothDevice device, int rssi) {
        this.device = device;
        this.rssi = rssi;
    }

    @Override
    public String toString() {
        return "EaseDevice{device=" + device + ", rssi=" + rssi + '}';
    }
}
