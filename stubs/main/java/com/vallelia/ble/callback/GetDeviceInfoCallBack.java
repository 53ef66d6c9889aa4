// Stand-in for the IDO watch SDK: the watch's answers to information requests.
package com.vallelia.ble.callback;

import com.vallelia.ble.protocol.model.ActivityDataCount;
import com.vallelia.ble.protocol.model.BasicInfo;
import com.vallelia.ble.protocol.model.BatteryInfo;
import com.vallelia.ble.protocol.model.CanDownLangInfo;
import com.vallelia.ble.protocol.model.CanDownLangInfoV3;
import com.vallelia.ble.protocol.model.DeviceSummarySoftVersionInfo;
import com.vallelia.ble.protocol.model.FlashBinInfo;
import com.vallelia.ble.protocol.model.HIDInfo;
import com.vallelia.ble.protocol.model.LiveData;
import com.vallelia.ble.protocol.model.NoticeSwitchInfo;
import com.vallelia.ble.protocol.model.SNInfo;
import com.vallelia.ble.protocol.model.SupportFunctionInfo;
import com.vallelia.ble.protocol.model.SystemTime;

public class GetDeviceInfoCallBack {

    public interface ICallBack {
        void onGetBasicInfo(BasicInfo info);

        void onGetHIDInfo(HIDInfo info);

        void onGetMacAddress(String mac);

        void onGetActivityCount(ActivityDataCount count);

        void onGetLiveData(LiveData data);

        void onGetBatteryInfo(BatteryInfo info);

        void onGetFlashBinInfo(FlashBinInfo info);

        void onGetFunctionTable(SupportFunctionInfo info);

        void onGetSNInfo(SNInfo info);

        void onGetTime(SystemTime time);

        void onGetNoticeCenterSwitchStatus(NoticeSwitchInfo info);

        void onGetCanDownloadLangInfo(CanDownLangInfo info);

        void onGetCanDownloadLangInfoV3(CanDownLangInfoV3 info);

        void onGetDeviceSummarySoftVersionInfo(DeviceSummarySoftVersionInfo info);
    }
}
