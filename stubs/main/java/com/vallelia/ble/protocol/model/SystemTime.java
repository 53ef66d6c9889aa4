// Stand-in for the IDO watch SDK: the clock the app sets on the watch.
package com.vallelia.ble.protocol.model;

public class SystemTime {
    public int year;
    public int monuth;
    public int day;
    public int hour;
    public int minute;
    public int second;
    public int week;
}
