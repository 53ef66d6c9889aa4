// Stand-in for the IDO watch SDK: the app's answer to the watch resuming an activity.
package com.vallelia.ble.protocol.model;

public class DeviceNoticeAppExchangeDataResumeAppReplyData {
    public int err_code;
}
