// Stand-in for the IDO watch SDK: a face file to install on the watch.
package com.vallelia.ble.watch.custom;

import com.vallelia.ble.watch.custom.callback.WatchPlateCallBack;

public class WatchPlateSetConfig {
    public String uniqueID;
    public String filePath;
    public WatchPlateCallBack.IAutoSetPlateCallBack stateListener;
}
