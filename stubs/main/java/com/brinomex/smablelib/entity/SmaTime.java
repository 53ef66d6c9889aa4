// Stand-in for the SMA watch SDK: the watch clock (year from 2000, month 1-12).
package com.brinomex.smablelib.entity;

public class SmaTime implements ISmaCmd {
    public byte year;
    public byte month;
    public byte day;
    public byte hour;
    public byte minute;
    public byte second;

    @Override
    public byte[] toByteArray() {
        return new byte[]{year, month, day, hour, minute, second};
    }
}
