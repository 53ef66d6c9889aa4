// Stand-in for the SMA watch SDK: the weather now.
package com.brinomex.smablelib.entity;

import com.brinomex.easeblelib.util.EaseUtils;

public class SmaWeatherRealTime implements ISmaCmd {
    public int temperature;
    public int precipitation;
    public int humidity;
    public int visibility;
    public int windSpeed;
    public int weatherCode;
    public SmaTime time;

    @Override
    public byte[] toByteArray() {
        return EaseUtils.concat(time.toByteArray(), new byte[]{(byte) temperature, (byte) precipitation,
                (byte) humidity, (byte) visibility, (byte) windSpeed, (byte) weatherCode});
    }
}
