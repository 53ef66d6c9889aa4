// Stand-in for the IDO watch SDK: the watch's answer to an activity resume.
package com.vallelia.ble.protocol.model;

public class AppExchangeDataResumeDeviceReplyData {
}
