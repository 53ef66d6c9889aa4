// Stand-in for the IDO watch SDK: the watch's do-not-disturb setting.
package com.vallelia.ble.protocol.model;

public class NotDisturbPara {
    public int onOFf;
}
