// Stand-in for the SMA watch SDK: a ride record (time in the watch's local-clock millis, date "yyyy-MM-dd HH:mm:ss"
// of the same clock); a record with neither calories nor rate marks a ride's start.
package com.brinomex.smablelib.entity;

public class SmaCycling {
    public long time;
    public int cal;
    public int rate;
    public String date;

    @Override
    public String toString() {
        return "SmaCycling{date=" + date + ", cal=" + cal + ", rate=" + rate + '}';
    }
}
