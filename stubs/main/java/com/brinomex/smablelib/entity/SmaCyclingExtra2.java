// Stand-in for the SMA watch SDK: the phone's GPS figures for a ride.
package com.brinomex.smablelib.entity;

import com.brinomex.easeblelib.util.EaseUtils;

public class SmaCyclingExtra2 implements ISmaCmd {
    public float speed;
    public int altitude;
    public float distance;

    @Override
    public byte[] toByteArray() {
        byte[] data = EaseUtils.concat(EaseUtils.intToBytes(Float.floatToIntBits(speed)), EaseUtils.intToBytes(altitude));
        return EaseUtils.concat(data, EaseUtils.intToBytes(Float.floatToIntBits(distance)));
    }
}
