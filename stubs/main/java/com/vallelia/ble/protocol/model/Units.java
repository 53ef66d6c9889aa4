// Stand-in for the IDO watch SDK: the watch's units, language and stride setting.
package com.vallelia.ble.protocol.model;

public class Units {
    public int language;
    public int weight;
    public int dist;
    public int temp;
    public int timeMode;
    public int strideRun;
    public int stride;
}
