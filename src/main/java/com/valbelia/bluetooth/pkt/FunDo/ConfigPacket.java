/*
 * FunDoPacket subtype created with type CODE_21. Static tables, looked up by the current channel,
 * give its accepted channels and whether it needs an ack.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import androidx.annotation.Nullable;
import androidx.collection.SparseArrayCompat;

public class ConfigPacket extends FunDoPacket {
    public static final int CODE_21 = 0x15;

    public static final int CODE_1 = 0x01;
    public static final int CODE_2 = 0x02;

    /**
     * Channel CODE_1 accepts both CODE_1 and CODE_2. CODE_2 has no key of its own, so
     * getAcceptedChannels returns null for it.
     */
    private static final SparseArrayCompat<int[]> SUB_CODE_TABLE = new SparseArrayCompat<int[]>() {{
        put(CODE_1, new int[] { CODE_1, CODE_2 });
    }};

    private static final SparseArrayCompat<Boolean> FLAG_TABLE = new SparseArrayCompat<Boolean>() {{
        put(CODE_2, true);
    }};

    public ConfigPacket(byte[] data) {
        super(data);
    }

    protected ConfigPacket(int type, int channel, boolean needsAck, boolean fragmented, boolean encrypted, @Nullable Integer sequence, byte[] payload, @Nullable Boolean ackFlagValue, @Nullable Long timestampValue) {
        super(type, channel, needsAck, fragmented, encrypted, sequence, payload, ackFlagValue, timestampValue);
    }

    /**
     * True only on CODE_2, the second member of CODE_1's set. Any other channel gives the default
     * false.
     */
    @Override
    protected boolean isAckRequired() { return FLAG_TABLE.get(getChannel(), false); }

    @Override
    protected int[] getAcceptedChannels() { return SUB_CODE_TABLE.get(getChannel()); }

    public static PacketBuilder newBuilder() { return new PacketBuilder().setType(CODE_21); }
}
