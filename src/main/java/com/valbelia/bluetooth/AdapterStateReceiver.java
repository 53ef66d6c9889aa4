package com.valbelia.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The Bluetooth adapter turned off: the watch's link is gone, so the controller reports it
 * disconnected (4).
 */
public class AdapterStateReceiver extends BroadcastReceiver {

    private final KctBluetoothController controller;

    /**
     * The context is not kept.
     */
    public AdapterStateReceiver(Context context, KctBluetoothController controller) {
        this.controller = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        // Both states may arrive for one switch-off, so setConnectState(4) can run twice. A
        // missing extra reads as ERROR and is ignored.
        if (state == BluetoothAdapter.STATE_TURNING_OFF || state == BluetoothAdapter.STATE_OFF) {
            controller.setConnectState(4);
        }
    }
}
