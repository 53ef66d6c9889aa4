// Stand-in for the IDO watch SDK: the watch's own requests to the phone (keys, find phone).
package com.vallelia.ble.callback;

public class DeviceControlAppCallBack {

    public enum DeviceControlEventType {
        TAKE_ONE_PHOTO, START, PAUSE, STOP, PREVIOUS, NEXT, VOLUME_UP, VOLUME_DOWN
    }

    public interface ICallBack {
        void onControlEvent(DeviceControlEventType event);

        void onAntiLostNotice(boolean open, long time);

        void onFindPhone(boolean open, long time);

        void onOneKeySOS(boolean open, long time);
    }
}
