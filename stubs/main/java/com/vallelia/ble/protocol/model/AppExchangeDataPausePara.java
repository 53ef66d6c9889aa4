// Stand-in for the IDO watch SDK: the app's request to pause the running activity.
package com.vallelia.ble.protocol.model;

public class AppExchangeDataPausePara {
    public int day;
    public int hour;
    public int minute;
    public int second;
}
