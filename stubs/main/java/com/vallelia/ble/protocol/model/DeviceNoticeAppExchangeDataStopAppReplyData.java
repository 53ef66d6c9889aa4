// Stand-in for the IDO watch SDK: the app's answer to the watch stopping an activity.
package com.vallelia.ble.protocol.model;

public class DeviceNoticeAppExchangeDataStopAppReplyData {
    public int err_code;
}
