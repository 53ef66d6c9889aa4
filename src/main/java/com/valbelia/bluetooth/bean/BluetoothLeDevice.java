/*
 * Holds a watch's device, name, signal and type in final fields. Equality and hash go by the
 * BluetoothDevice alone. Two entries for one watch, seen with different rssi or name, are
 * therefore equal.
 */
package com.valbelia.bluetooth.bean;

import android.bluetooth.BluetoothDevice;

import com.valbelia.android.le.ScanRecord;

/**
 * A watch seen in a scan or asked for by the app: its device, name, signal and type (1 = packet
 * frames over GATT, 2 = wearable link).
 */
public class BluetoothLeDevice {
    private final BluetoothDevice device;
    private final String name;
    private final int rssi;
    private final int deviceType;

    public BluetoothLeDevice(BluetoothDevice device, String name, int rssi, byte[] scanRecord, int deviceType) {
        this.device = device;
        this.name = name;
        this.rssi = rssi;
        this.deviceType = deviceType;
    }

    public BluetoothLeDevice(BluetoothDevice device, String name, int rssi, ScanRecord scanRecord, int deviceType) {
        // The (byte[]) cast is needed because null would match both the byte[] and the ScanRecord
        // constructors.
        this(device, name, rssi, (byte[]) null, deviceType);
    }

    public BluetoothLeDevice(BluetoothDevice device, int rssi, ScanRecord scanRecord, int deviceType) {
        // Prefers the name advertised in the scan record and falls back to the device's own name.
        // scanRecord must not be null here.
        this(device, scanRecord.getDeviceName() != null ? scanRecord.getDeviceName() : device.getName(),
            rssi, (byte[]) null, deviceType);
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getName() {
        return name;
    }

    public int getRssi() {
        return rssi;
    }

    public int getDeviceType() {
        return deviceType;
    }

    @Override
    public boolean equals(Object o) {
        // Only the devices are compared, so a set or a contains check keeps one entry per watch.
        return o instanceof BluetoothLeDevice && device.equals(((BluetoothLeDevice) o).device);
    }

    @Override
    public int hashCode() {
        // The hash also comes from the device alone, which keeps it consistent with equals.
        return device.hashCode();
    }
}
