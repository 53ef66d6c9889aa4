// Stand-in for the IDO watch SDK: the watch's answer to an activity pause.
package com.vallelia.ble.protocol.model;

public class AppExchangeDataPauseDeviceReplyData {
}
