// Stand-in for the IDO watch SDK: why a connection failed.
package com.vallelia.ble.bluetooth.connect;

public enum ConnectFailedReason {
    DEVICE_NOT_FOUND
}
