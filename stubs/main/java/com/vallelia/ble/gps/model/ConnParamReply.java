// Stand-in for the IDO watch SDK: the watch's answer about its connection speed.
package com.vallelia.ble.gps.model;

public class ConnParamReply {
    public boolean fast;
}
