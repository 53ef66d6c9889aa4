// Stand-in for the SMA watch SDK: a step record (time in the watch's local-clock millis, cumulative steps;
// mode 0x00 periodic, 0x20 activity start, 0x2f activity end).
package com.brinomex.smablelib.entity;

public class SmaSport {
    public long time;
    public int step;
    public int mode;

    @Override
    public String toString() {
        return "SmaSport{time=" + time + ", step=" + step + ", mode=" + mode + '}';
    }
}
