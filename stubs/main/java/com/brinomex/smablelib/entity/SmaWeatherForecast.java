// Stand-in for the SMA watch SDK: one forecast day.
package com.brinomex.smablelib.entity;

public class SmaWeatherForecast implements ISmaCmd {
    public int temH;
    public int temL;
    public int weatherCode;
    public int ultraviolet;

    @Override
    public byte[] toByteArray() {
        return new byte[]{(byte) temH, (byte) temL, (byte) weatherCode, (byte) ultraviolet};
    }
}
