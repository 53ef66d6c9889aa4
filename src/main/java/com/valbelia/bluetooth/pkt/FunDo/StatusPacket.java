/*
 * FunDoPacket subtype created with type CODE_17. Static tables keyed by channel give the accepted
 * channels and the channels that need an ack. Here the two tables do not overlap.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import androidx.annotation.Nullable;
import androidx.collection.SparseArrayCompat;

public class StatusPacket extends FunDoPacket {
    public static final int CODE_17 = 0x11;

    public static final int CODE_1 = 0x01;
    public static final int CODE_2 = 0x02;
    public static final int CODE_3 = 0x03;
    public static final int CODE_4 = 0x04;
    public static final int CODE_5 = 0x05;

    /**
     * Only CODE_1 has an entry, which accepts itself. Every other channel gets null.
     */
    private static final SparseArrayCompat<int[]> SUB_CODE_TABLE = new SparseArrayCompat<int[]>() {{
        put(CODE_1, new int[] { CODE_1 });
    }};

    /**
     * CODE_2 to CODE_5 need an ack. None of them is a key in SUB_CODE_TABLE, so on these channels
     * getAcceptedChannels returns null while isAckRequired returns true.
     */
    private static final SparseArrayCompat<Boolean> FLAG_TABLE = new SparseArrayCompat<Boolean>() {{
        put(CODE_2, true);
        put(CODE_3, true);
        put(CODE_4, true);
        put(CODE_5, true);
    }};

    public StatusPacket(byte[] data) {
        super(data);
    }

    protected StatusPacket(int type, int channel, boolean needsAck, boolean fragmented, boolean encrypted, @Nullable Integer sequence, byte[] payload, @Nullable Boolean ackFlagValue, @Nullable Long timestampValue) {
        super(type, channel, needsAck, fragmented, encrypted, sequence, payload, ackFlagValue, timestampValue);
    }

    /**
     * CODE_1 and any channel not listed give false.
     */
    @Override
    protected boolean isAckRequired() { return FLAG_TABLE.get(getChannel(), false); }

    @Override
    protected int[] getAcceptedChannels() { return SUB_CODE_TABLE.get(getChannel()); }

    public static PacketBuilder newBuilder() { return new PacketBuilder().setType(CODE_17); }
}
