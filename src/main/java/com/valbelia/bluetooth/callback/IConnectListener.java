package com.valbelia.bluetooth.callback;

import android.bluetooth.BluetoothDevice;

import com.valbelia.bluetooth.bean.BluetoothLeDevice;

/**
 * What KctBluetoothController reports: link states (2 connecting, 3 connected, 4 disconnected), the
 * device linked, each watch scanned and each frame the watch sends.
 */
public interface IConnectListener {
    /**
     * KCTConnectListener also treats state 0 like 4.
     */
    void onConnectState(int state);

    void onConnectDevice(BluetoothDevice device);

    void onScanDevice(BluetoothLeDevice device);

    /**
     * One frame, to be unpacked by BLEBluetoothManager.
     */
    void onCommand_d2a(byte[] data);
}
