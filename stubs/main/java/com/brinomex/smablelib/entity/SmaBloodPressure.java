// Stand-in for the SMA watch SDK: a blood-pressure record (time in the watch's local-clock millis).
package com.brinomex.smablelib.entity;

public class SmaBloodPressure {
    public long time;
    public int systolic;
    public int diastolic;
}
