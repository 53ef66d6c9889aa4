/*
 * FunDoPacket subtype created with type CODE_13. It has no channel tables and overrides applyAck
 * to clear both needsAck and flag. The channel constants CODE_1 to CODE_7 are declared here for
 * use by other code.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import androidx.annotation.Nullable;

public class ResetPacket extends FunDoPacket {
    public static final int CODE_13 = 0x0D;

    public static final int CODE_1 = 0x01;
    public static final int CODE_2 = 0x02;
    public static final int CODE_3 = 0x03;
    public static final int CODE_4 = 0x04;
    public static final int CODE_5 = 0x05;
    public static final int CODE_6 = 0x06;
    public static final int CODE_7 = 0x07;

    public ResetPacket(byte[] data) {
        super(data);
    }

    protected ResetPacket(int type, int channel, boolean needsAck, boolean fragmented, boolean encrypted, @Nullable Integer sequence, byte[] payload, @Nullable Boolean ackFlagValue, @Nullable Long timestampValue) {
        super(type, channel, needsAck, fragmented, encrypted, sequence, payload, ackFlagValue, timestampValue);
    }

    /**
     * ackFlagValue is ignored. After this call needsAck and flag are both false, whether the
     * argument is true, false or null.
     */
    @Override
    protected void applyAck(Boolean ackFlagValue) {
        needsAck = false;
        flag = false;
    }

    public static PacketBuilder newBuilder() { return new PacketBuilder().setType(CODE_13); }
}
