// Stand-in for the SMA watch SDK: scan results.
package com.brinomex.easeblelib.scanner;

import com.brinomex.easeblelib.entity.EaseDevice;

public interface EaseScanCallback {
    void onDeviceFound(EaseDevice device);

    void onBluetoothDisabled();

    void onScanStart(boolean start);
}
