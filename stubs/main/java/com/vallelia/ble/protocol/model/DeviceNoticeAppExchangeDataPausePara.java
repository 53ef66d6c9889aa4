// Stand-in for the IDO watch SDK: the watch telling the app that it paused the activity.
package com.vallelia.ble.protocol.model;

public class DeviceNoticeAppExchangeDataPausePara {
}
