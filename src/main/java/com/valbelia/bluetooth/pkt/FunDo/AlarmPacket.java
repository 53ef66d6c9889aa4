/*
 * FunDoPacket subtype created with type CODE_5. Two static tables, keyed by the packet's channel,
 * decide whether an ack is needed and which channels are accepted.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import androidx.annotation.Nullable;
import androidx.collection.SparseArrayCompat;

public class AlarmPacket extends FunDoPacket {
    public static final int CODE_5 = 0x05;

    public static final int CODE_80 = 0x50;
    public static final int CODE_81 = 0x51;
    public static final int CODE_82 = 0x52;

    /**
     * Only channel CODE_80 has an entry, which accepts itself. For CODE_81, CODE_82 or any other
     * channel, SparseArrayCompat.get returns null.
     */
    private static final SparseArrayCompat<int[]> SUB_CODE_TABLE = new SparseArrayCompat<int[]>() {{
        put(CODE_80, new int[] { CODE_80 });
    }};

    private static final SparseArrayCompat<Boolean> FLAG_TABLE = new SparseArrayCompat<Boolean>() {{
        put(CODE_82, true);
    }};

    public AlarmPacket(byte[] data) {
        super(data);
    }

    protected AlarmPacket(int type, int channel, boolean needsAck, boolean fragmented, boolean encrypted, @Nullable Integer sequence, byte[] payload, @Nullable Boolean ackFlagValue, @Nullable Long timestampValue) {
        super(type, channel, needsAck, fragmented, encrypted, sequence, payload, ackFlagValue, timestampValue);
    }

    /**
     * True only on channel CODE_82. Every other channel falls back to the default false.
     */
    @Override
    protected boolean isAckRequired() { return FLAG_TABLE.get(getChannel(), false); }

    @Override
    protected int[] getAcceptedChannels() { return SUB_CODE_TABLE.get(getChannel()); }

    public static PacketBuilder newBuilder() { return new PacketBuilder().setType(CODE_5); }
}
