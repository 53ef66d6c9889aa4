// Stand-in for the IDO watch SDK: callbacks of the connection to the watch.
package com.vallelia.ble.callback;

import com.vallelia.ble.bluetooth.connect.ConnectFailedReason;
import com.vallelia.ble.bluetooth.device.BLEDevice;

public class ConnectCallBack {

    public interface ICallBack {
        void onConnectStart();

        void onConnecting();

        void onRetry(int count);

        void onConnectSuccess();

        void onConnectFailed(ConnectFailedReason reason);

        void onConnectBreak();

        void onInDfuMode(BLEDevice device);

        void onInitCompleted();

        void onDeviceInNotBindStatus();
    }
}
