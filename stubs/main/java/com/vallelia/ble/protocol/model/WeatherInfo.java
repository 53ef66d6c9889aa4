// Stand-in for the IDO watch SDK: today's weather and the next days' forecast shown on the watch.
package com.vallelia.ble.protocol.model;

public class WeatherInfo {
    public int temp;
    public int max_temp;
    public int min_temp;
    public int humidity;
    public int uv_intensity;
    public int type;
    public WeatherFutureInfo[] future = new WeatherFutureInfo[3];

    public static class WeatherFutureInfo {
        public int max_temp;
        public int min_temp;
        public int type;
    }
}
