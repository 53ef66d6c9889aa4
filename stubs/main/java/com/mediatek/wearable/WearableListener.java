// Stand-in for the wearable link library: what the link reports to the app.
package com.mediatek.wearable;

import android.bluetooth.BluetoothDevice;

public interface WearableListener {
    void onConnectChange(int oldState, int newState);

    void onModeSwitch(int mode);

    void onDeviceChange(BluetoothDevice device);

    void onDeviceScan(BluetoothDevice device);
}
