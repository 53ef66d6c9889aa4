/*
 * Holds reminder settings for a cycle tracker and bit-packs them into a seven-byte command. The
 * reminder time, the two reminder values, the last start date, the two lengths and the enabled bit
 * share the seven bytes. The last start date has no default, so setLastMenstruationTime must be
 * called before toByteArray.
 */
package com.brinomex.smablelib.entity;

public class SmaHealthCareTings implements ISmaCmd {
    private int hour                 = 8;
    private int minutes              = 30;
    private int menstruationRemind   = 1;
    private int OvulationRemind      = 3;
    private int enabled              = 0;
    private int menstruationLength   = 5;
    private int periodLength         = 28;
    private String lastMenstruationTime;

  public SmaHealthCareTings(){ }
    @Override
    public byte[] toByteArray() {
        byte[] data                  = new byte[7];
        data[0]                      = ((byte) this.hour);
        data[1]                      = ((byte) this.minutes);
        // The ovulation value goes in the high nibble and the menstruation value in the low one;
        // the defaults 3 and 1 give 0x31.
        data[2]                      = (byte) ((this.OvulationRemind << 4) + this.menstruationRemind);
        // The text is expected as year/month/day separated by slashes. A null value fails on
        // split, and a non-numeric part fails in valueOf.
        String[] dateParts           = this.lastMenstruationTime.split("/");
        // substring(2) drops the first two characters of the year, so a four-digit year becomes
        // its last two digits.
        int year                     = Integer.valueOf(dateParts[0].substring(2));
        int month                    = Integer.valueOf(dateParts[1]);
        int day                      = Integer.valueOf(dateParts[2]);
        data[3]                      = (byte) ((day << 2) + (year>>3));
        // The byte cast keeps only the low 8 bits, so only the low three bits of the year land
        // above the month bits.
        data[4]                      = (byte) ((year << 5) + month);
        // The byte cast keeps only the low three bits of periodLength, in the top of the byte.
        // With the defaults, 28<<5 = 896, plus 5<<1 = 10, plus 0 gives 906, which truncates to 138
        // (0x8A).
        data[6]                      = (byte) ((this.periodLength << 5) + (this.menstruationLength << 1) + this.enabled);
        // The remaining bits of periodLength go in byte 5; for 28 that is 28>>3 = 3.
        data[5]                      = (byte) (this.periodLength >> 3);
        return data;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public int getMenstruationRemind() {
        return menstruationRemind;
    }

    public void setMenstruationRemind(int menstruationRemind) {
        this.menstruationRemind = menstruationRemind;
    }

    public int getOvulationRemind() {
        return OvulationRemind;
    }

    public void setOvulationRemind(int ovulationRemind) {
        OvulationRemind = ovulationRemind;
    }

    public String getLastMenstruationTime() {
        return lastMenstruationTime;
    }

    public void setLastMenstruationTime(String lastMenstruationTime) {
        this.lastMenstruationTime = lastMenstruationTime;
    }

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public int getMenstruationLength() {
        return menstruationLength;
    }

    public void setMenstruationLength(int menstruationLength) {
        this.menstruationLength = menstruationLength;
    }

    public int getPeriodLength() {
        return periodLength;
    }

    public void setPeriodLength(int periodLength) {
        this.periodLength = periodLength;
    }

    @Override
    public String toString() {
        return "SmaHealthCarettings{" +
                "hour=" + hour +
                ", minutes=" + minutes +
                ", menstruationRemind=" + menstruationRemind +
                ", OvulationRemind=" + OvulationRemind +
                ", lastMenstruationTime='" + lastMenstruationTime + '\'' +
                ", enabled=" + enabled +
                ", menstruationLength=" + menstruationLength +
                ", periodLength=" + periodLength +
                '}';
    }
}
