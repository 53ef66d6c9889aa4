// Stand-in for the watch's command library: the listener its parser calls with each answer of the
// stand-in watch (see BLEBluetoothManager).
package com.valbelia.command;

public interface IReceiveListener {
    void onReceive(int type, boolean status, Object... obj);
}
