// Stand-in for the SMA watch SDK: an alarm (time in the watch's local-clock millis, repeat day bits).
package com.brinomex.smablelib.entity;

import com.brinomex.easeblelib.util.EaseUtils;

public class SmaAlarm implements ISmaCmd {
    private int repeat;
    private String tag;
    private long time;
    private int enabled;

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    @Override
    public byte[] toByteArray() {
        byte[] head = EaseUtils.concat(EaseUtils.intToBytes((int) (time / 60000)), new byte[]{(byte) repeat, (byte) enabled});
        return EaseUtils.concat(head, tag == null ? new byte[0] : tag.getBytes());
    }

    @Override
    public String toString() {
        return "SmaAlarm{repeat=" + repeat + ", tag=" + tag + ", time=" + time + ", enabled=" + enabled + '}';
    }
}
