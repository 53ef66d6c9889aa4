// Stand-in for the IDO watch SDK: the watch's heart-rate zones and reminders.
package com.vallelia.ble.protocol.model;

public class HeartRateInterval {
    private int userMaxHR;
    private int burnFatThreshold;
    private int aerobicThreshold;
    private int limintThreshold;
    private int warmUpThreshold;
    private int anaerobicThreshold;
    private int minHr;
    private int maxHrRemind;
    private int minHrRemind;
    private int remindStartHour;
    private int remindStartMinute;
    private int remindStopHour;
    private int remindStopMinute;

    public void setUserMaxHR(int userMaxHR) { this.userMaxHR = userMaxHR; }

    public void setBurnFatThreshold(int burnFatThreshold) { this.burnFatThreshold = burnFatThreshold; }

    public void setAerobicThreshold(int aerobicThreshold) { this.aerobicThreshold = aerobicThreshold; }

    public void setLimintThreshold(int limintThreshold) { this.limintThreshold = limintThreshold; }

    public void setWarmUpThreshold(int warmUpThreshold) { this.warmUpThreshold = warmUpThreshold; }

    public void setAnaerobicThreshold(int anaerobicThreshold) { this.anaerobicThreshold = anaerobicThreshold; }

    public void setMinHr(int minHr) { this.minHr = minHr; }

    public void setMaxHrRemind(int maxHrRemind) { this.maxHrRemind = maxHrRemind; }

    public void setMinHrRemind(int minHrRemind) { this.minHrRemind = minHrRemind; }

    public void setRemindStartHour(int remindStartHour) { this.remindStartHour = remindStartHour; }

    public void setRemindStartMinute(int remindStartMinute) { this.remindStartMinute = remindStartMinute; }

    public void setRemindStopHour(int remindStopHour) { this.remindStopHour = remindStopHour; }

    public void setRemindStopMinute(int remindStopMinute) { this.remindStopMinute = remindStopMinute; }

    public int getUserMaxHR() { return userMaxHR; }

    public int getBurnFatThreshold() { return burnFatThreshold; }

    public int getAerobicThreshold() { return aerobicThreshold; }

    public int getLimintThreshold() { return limintThreshold; }

    public int getWarmUpThreshold() { return warmUpThreshold; }

    public int getAnaerobicThreshold() { return anaerobicThreshold; }

    public int getMinHr() { return minHr; }

    public int getMaxHrRemind() { return maxHrRemind; }

    public int getMinHrRemind() { return minHrRemind; }

    public int getRemindStartHour() { return remindStartHour; }

    public int getRemindStartMinute() { return remindStartMinute; }

    public int getRemindStopHour() { return remindStopHour; }

    public int getRemindStopMinute() { return remindStopMinute; }
}
