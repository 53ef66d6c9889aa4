// Stand-in for the IDO watch SDK: callbacks of the watch's faces.
package com.vallelia.ble.watch.custom.callback;

import com.vallelia.ble.watch.custom.model.WatchPlateFileInfo;
import com.vallelia.ble.watch.custom.model.WatchPlateScreenInfo;

public class WatchPlateCallBack {

    public interface IOperateCallBack {
        void onSetPlate(boolean success);

        void onDeletePlate(boolean success);

        void onGetPlateFileInfo(WatchPlateFileInfo info);

        void onGetScreenInfo(WatchPlateScreenInfo info);

        void onGetCurrentPlate(String name);
    }

    public interface IAutoSetPlateCallBack {
        void onStart();

        void onProgress(int progress);

        void onSuccess();

        void onFailed();
    }
}
