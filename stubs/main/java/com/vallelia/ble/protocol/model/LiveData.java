// Stand-in for the IDO watch SDK: the watch's totals of today.
package com.vallelia.ble.protocol.model;

public class LiveData {
    public int totalStep;
    public int totalCalories;
    public int totalDistances;
    public int heartRate;
    public int totalActiveTime;
}
