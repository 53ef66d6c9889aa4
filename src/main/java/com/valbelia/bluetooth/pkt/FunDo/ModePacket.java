/*
 * FunDoPacket subtype created with type CODE_22. Two static tables keyed by the current channel
 * give its accepted channels and which channels need an ack. Each pair's first code accepts both
 * codes, and the second code is the flagged one.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import androidx.annotation.Nullable;
import androidx.collection.SparseArrayCompat;

public class ModePacket extends FunDoPacket {
    public static final int CODE_22 = 0x16;

    public static final int CODE_1 = 0x01;
    public static final int CODE_2 = 0x02;
    public static final int CODE_3 = 0x03;
    public static final int CODE_4 = 0x04;

    /**
     * CODE_1 accepts {CODE_1, CODE_2} and CODE_3 accepts {CODE_3, CODE_4}. CODE_2 and CODE_4 are
     * not keys, so they get null.
     */
    private static final SparseArrayCompat<int[]> SUB_CODE_TABLE = new SparseArrayCompat<int[]>() {{
        put(CODE_1, new int[] { CODE_1, CODE_2 });
        put(CODE_3, new int[] { CODE_3, CODE_4 });
    }};

    /**
     * Only the second members, CODE_2 and CODE_4, need an ack.
     */
    private static final SparseArrayCompat<Boolean> FLAG_TABLE = new SparseArrayCompat<Boolean>() {{
        put(CODE_2, true);
        put(CODE_4, true);
    }};

    public ModePacket(byte[] data) {
        super(data);
    }

    protected ModePacket(int type, int channel, boolean needsAck, boolean fragmented, boolean encrypted, @Nullable Integer sequence, byte[] payload, @Nullable Boolean ackFlagValue, @Nullable Long timestampValue) {
        super(type, channel, needsAck, fragmented, encrypted, sequence, payload, ackFlagValue, timestampValue);
    }

    /**
     * Channels not in the table use the default false.
     */
    @Override
    protected boolean isAckRequired() { return FLAG_TABLE.get(getChannel(), false); }

    @Override
    protected int[] getAcceptedChannels() { return SUB_CODE_TABLE.get(getChannel()); }

    public static PacketBuilder newBuilder() { return new PacketBuilder().setType(CODE_22); }
}
