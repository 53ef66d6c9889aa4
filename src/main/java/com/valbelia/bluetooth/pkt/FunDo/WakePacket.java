package com.valbelia.bluetooth.pkt.FunDo;

import androidx.annotation.Nullable;

/**
 * Type 0x12 packet; the base ack tables are not overridden here.
 */
public class WakePacket extends FunDoPacket {

    /**
     * Builds from the raw frame bytes; all decoding is in FunDoPacket.
     */
    public WakePacket(byte[] data) {
        super(data);
    }

    /**
     * Field-by-field form; nullable values reach FunDoPacket as given.
     */
    protected WakePacket(int type, int channel, boolean needsAck, boolean fragmented, boolean encrypted, @Nullable Integer sequence, byte[] payload, @Nullable Boolean ackFlagValue, @Nullable Long timestampValue) {
        super(type, channel, needsAck, fragmented, encrypted, sequence, payload, ackFlagValue, timestampValue);
    }
}
