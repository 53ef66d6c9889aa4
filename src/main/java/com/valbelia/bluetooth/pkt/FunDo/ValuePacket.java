/*
 * FunDoPacket subtype created with type CODE_12. It has no channel tables and overrides applyAck
 * to set flag from the first payload byte. It declares the channel constants 0xC0 to 0xCE and 0xD2
 * for use by other code.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import androidx.annotation.Nullable;

public class ValuePacket extends FunDoPacket {
    public static final int CODE_12 = 0x0C;

    public static final int CODE_192 = 0xC0;
    public static final int CODE_193 = 0xC1;
    public static final int CODE_194 = 0xC2;
    public static final int CODE_195 = 0xC3;
    public static final int CODE_196 = 0xC4;
    public static final int CODE_197 = 0xC5;
    public static final int CODE_198 = 0xC6;
    public static final int CODE_199 = 0xC7;
    public static final int CODE_200 = 0xC8;
    public static final int CODE_201 = 0xC9;
    public static final int CODE_202 = 0xCA;
    public static final int CODE_203 = 0xCB;
    public static final int CODE_204 = 0xCC;
    public static final int CODE_205 = 0xCD;
    public static final int CODE_206 = 0xCE;
    public static final int CODE_210 = 0xD2;

    public ValuePacket(byte[] data) {
        super(data);
    }

    protected ValuePacket(int type, int channel, boolean needsAck, boolean fragmented, boolean encrypted, @Nullable Integer sequence, byte[] payload, @Nullable Boolean ackFlagValue, @Nullable Long timestampValue) {
        super(type, channel, needsAck, fragmented, encrypted, sequence, payload, ackFlagValue, timestampValue);
    }

    /**
     * flag is changed only when ackFlagValue is null and the payload has at least one byte.
     * Example: a payload starting with 0x01 sets flag to true, and one starting with 0x00 sets it
     * to false. An empty payload or a non-null ackFlagValue leaves flag as it was, and needsAck is
     * never touched here.
     */
    @Override
    protected void applyAck(Boolean ackFlagValue) {
        final byte[] data = getPayload();
        if (data.length > 0 && ackFlagValue == null) {
            flag = data[0] != 0x00;
        }
    }

    public static PacketBuilder newBuilder() { return new PacketBuilder().setType(CODE_12); }
}
