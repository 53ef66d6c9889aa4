// Stand-in for the wearable link library: a handler of one kind of command on the link. No wearable
// watch stands behind it, so send fails unless the link is connected.
package com.mediatek.wearable;

import java.util.HashSet;

public class Controller {
    private final String tag;
    private final int cmdType;
    private final HashSet<String> receiverTags = new HashSet<>();

    public Controller(String tag, int cmdType) {
        this.tag = tag;
        this.cmdType = cmdType;
    }

    public void init() { }

    public void tearDown() { }

    public void onConnectionStateChange(int state) { }

    public void send(String header, byte[] data, boolean deleteBefore, boolean continueWrite, int priority) {
        if (WearableManager.getInstance().getConnectState() != WearableManager.STATE_CONNECTED) {
            throw new IllegalStateException(tag + ": the wearable link is not connected");
        }
    }

    public void onReceive(byte[] data) { }

    public int getCmdType() {
        return cmdType;
    }

    public HashSet<String> getReceiverTags() {
        return receiverTags;
    }
}
