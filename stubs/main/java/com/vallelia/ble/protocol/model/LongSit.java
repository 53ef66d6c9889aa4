// Stand-in for the IDO watch SDK: the watch's sedentary reminder setting.
package com.vallelia.ble.protocol.model;

public class LongSit {
    private boolean onOff;
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;
    private int interval;
    private boolean[] weeks = new boolean[7];

    public void setOnOff(boolean onOff) { this.onOff = onOff; }

    public void setStartHour(int startHour) { this.startHour = startHour; }

    public void setStartMinute(int startMinute) { this.startMinute = startMinute; }

    public void setEndHour(int endHour) { this.endHour = endHour; }

    public void setEndMinute(int endMinute) { this.endMinute = endMinute; }

    public void setInterval(int interval) { this.interval = interval; }

    public void setWeeks(boolean[] weeks) { this.weeks = weeks; }

    public boolean getOnOff() { return onOff; }

    public int getStartHour() { return startHour; }

    public int getStartMinute() { return startMinute; }

    public int getEndHour() { return endHour; }

    public int getEndMinute() { return endMinute; }

    public int getInterval() { return interval; }

    public boolean[] getWeeks() { return weeks; }
}
