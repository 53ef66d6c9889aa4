// Stand-in for the IDO watch SDK: the app's request to stop the running activity.
package com.vallelia.ble.protocol.model;

public class AppExchangeDataStopPara {
    public int day;
    public int hour;
    public int minute;
    public int second;
    public int sport_type;
    public int is_save;
}
