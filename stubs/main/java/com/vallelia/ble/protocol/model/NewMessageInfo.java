// Stand-in for the IDO watch SDK: a phone notification shown on the watch.
package com.vallelia.ble.protocol.model;

public class NewMessageInfo {
    public int type;
    public String title;
    public String content;
}
