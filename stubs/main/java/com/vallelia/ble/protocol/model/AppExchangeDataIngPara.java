// Stand-in for the IDO watch SDK: the app's running values during an activity (distance in metres).
package com.vallelia.ble.protocol.model;

public class AppExchangeDataIngPara {
    public int day;
    public int hour;
    public int minute;
    public int second;
    public int distance;

    @Override
    public String toString() {
        return "AppExchangeDataIngPara{distance=" + distance + "}";
    }
}
