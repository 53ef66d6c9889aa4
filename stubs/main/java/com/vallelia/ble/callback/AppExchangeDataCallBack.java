// Stand-in for the IDO watch SDK: callbacks of an activity run by the app and the watch together.
package com.vallelia.ble.callback;

import com.vallelia.ble.protocol.model.AppExchangeDataIngDeviceReplyData;
import com.vallelia.ble.protocol.model.AppExchangeDataPauseDeviceReplyData;
import com.vallelia.ble.protocol.model.AppExchangeDataResumeDeviceReplyData;
import com.vallelia.ble.protocol.model.AppExchangeDataStartDeviceReplyData;
import com.vallelia.ble.protocol.model.AppExchangeDataStopDeviceReplyData;
import com.vallelia.ble.protocol.model.DeviceNoticeAppExchangeDataPausePara;
import com.vallelia.ble.protocol.model.DeviceNoticeAppExchangeDataResumePara;
import com.vallelia.ble.protocol.model.DeviceNoticeAppExchangeDataStopPara;

public class AppExchangeDataCallBack {

    public interface ICallBack {
        void onReplyExchangeDataStart(AppExchangeDataStartDeviceReplyData reply);

        void onReplyExchangeDateIng(AppExchangeDataIngDeviceReplyData reply);

        void onReplyExchangeDateStop(AppExchangeDataStopDeviceReplyData reply);

        void onReplyExchangeDatePause(AppExchangeDataPauseDeviceReplyData reply);

        void onReplyExchangeDateResume(AppExchangeDataResumeDeviceReplyData reply);

        void onDeviceNoticeAppStop(DeviceNoticeAppExchangeDataStopPara para);

        void onDeviceNoticeAppPause(DeviceNoticeAppExchangeDataPausePara para);

        void onDeviceNoticeAppResume(DeviceNoticeAppExchangeDataResumePara para);
    }
}
