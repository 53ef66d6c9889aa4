// Stand-in for the IDO watch SDK: an incoming call shown on the watch.
package com.vallelia.ble.protocol.model;

public class IncomingCallInfo {
    public String name;
    public String phoneNumber;
}
