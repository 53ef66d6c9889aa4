// Stand-in for the IDO watch SDK: the watch's dial setting.
package com.vallelia.ble.protocol.model;

public class DialPlate {
    public int dial_id;
}
