// Stand-in for the SMA watch SDK: a heart-rate record (time in the watch's local-clock millis).
package com.brinomex.smablelib.entity;

public class SmaHeartRate {
    public long time;
    public int value;

    @Override
    public String toString() {
        return "SmaHeartRate{time=" + time + ", value=" + value + '}';
    }
}
