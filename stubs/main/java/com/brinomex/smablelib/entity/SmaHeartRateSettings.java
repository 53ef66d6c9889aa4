// Stand-in for the SMA watch SDK: automatic heart-rate measuring (interval in minutes, start/end hours).
package com.brinomex.smablelib.entity;

public class SmaHeartRateSettings implements ISmaCmd {
    private int enabled;
    private int interval;
    private int start;
    private int end;

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    @Override
    public byte[] toByteArray() {
        return new byte[]{(byte) enabled, (byte) interval, (byte) start, (byte) end};
    }
}
