// Stand-in for the SMA watch SDK: sedentary reminder (two windows, interval in minutes, repeat day bits).
package com.brinomex.smablelib.entity;

public class SmaSedentarinessSettings implements ISmaCmd {
    private int enabled1;
    private int start1;
    private int end1;
    private int enabled2;
    private int interval;
    private int repeat;

    public int getEnabled1() {
        return enabled1;
    }

    public void setEnabled1(int enabled1) {
        this.enabled1 = enabled1;
    }

    public int getStart1() {
        return start1;
    }

    public void setStart1(int start1) {
        this.start1 = start1;
    }

    public int getEnd1() {
        return end1;
    }

    public void setEnd1(int end1) {
        this.end1 = end1;
    }

    public int getEnabled2() {
        return enabled2;
    }

    public void setEnabled2(int enabled2) {
        this.enabled2 = enabled2;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    @Override
    public byte[] toByteArray() {
        return new byte[]{(byte) enabled1, (byte) start1, (byte) end1, (byte) enabled2, (byte) interval, (byte) repeat};
    }
}
