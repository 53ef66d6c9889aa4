// Stand-in for the IDO watch SDK: one alarm kept by the watch.
package com.vallelia.ble.protocol.model;

public class Alarm {
    private int alarmId;
    private int alarmHour;
    private int alarmMinute;
    private boolean on_off;
    private boolean[] weekRepeat = new boolean[7];
    private int alarmType;

    public void setAlarmId(int alarmId) { this.alarmId = alarmId; }

    public void setAlarmHour(int alarmHour) { this.alarmHour = alarmHour; }

    public void setAlarmMinute(int alarmMinute) { this.alarmMinute = alarmMinute; }

    public void setOn_off(boolean on_off) { this.on_off = on_off; }

    public void setWeekRepeat(boolean[] weekRepeat) { this.weekRepeat = weekRepeat; }

    public void setAlarmType(int alarmType) { this.alarmType = alarmType; }

    public int getAlarmId() { return alarmId; }

    public int getAlarmHour() { return alarmHour; }

    public int getAlarmMinute() { return alarmMinute; }

    public boolean getOn_off() { return on_off; }

    public boolean[] getWeekRepeat() { return weekRepeat; }

    public int getAlarmType() { return alarmType; }
}
