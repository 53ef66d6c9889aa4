// Stand-in for the IDO watch SDK: callbacks of a file sent to the watch and of the watch's GPS replies.
package com.vallelia.ble.gps.callback;

import com.vallelia.ble.gps.model.ConnParamReply;
import com.vallelia.ble.gps.model.ControlGpsReply;

public class GpsCallBack {

    public interface ITranAgpsFileCallBack {
        void onFailed(int code);

        void onFinish();

        void onProgress(int progress);
    }

    public interface IDeviceReplySetGpsCallBack {
        void onControlGps(ControlGpsReply reply);

        void onSetConfigGps(boolean success);

        void onSetConnParam(ConnParamReply reply);

        void onSetHotStartGpsPara(boolean success);
    }
}
