/*
 * FunDoPacket subtype created with type CODE_15, with a single accepted channel and no channel
 * that needs an ack.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import androidx.annotation.Nullable;
import androidx.collection.SparseArrayCompat;

public class ControlPacket extends FunDoPacket {
    public static final int CODE_15 = 0x0F;

    public static final int CODE_240 = 0xF0;

    /**
     * Only CODE_240 has an entry, which accepts itself. Any other channel gets null from
     * getAcceptedChannels.
     */
    private static final SparseArrayCompat<int[]> SUB_CODE_TABLE = new SparseArrayCompat<int[]>() {{
        put(CODE_240, new int[] {CODE_240});
    }};

    /**
     * This table is empty, so isAckRequired is false on every channel.
     */
    private static final SparseArrayCompat<Boolean> FLAG_TABLE = new SparseArrayCompat<Boolean>() {{
    }};

    public ControlPacket(byte[] data) {
        super(data);
    }

    protected ControlPacket(int type, int channel, boolean needsAck, boolean fragmented, boolean encrypted, @Nullable Integer sequence, byte[] payload, @Nullable Boolean ackFlagValue, @Nullable Long timestampValue) {
        super(type, channel, needsAck, fragmented, encrypted, sequence, payload, ackFlagValue, timestampValue);
    }

    @Override
    protected boolean isAckRequired() { return FLAG_TABLE.get(getChannel(), false); }

    @Override
    protected int[] getAcceptedChannels() { return SUB_CODE_TABLE.get(getChannel()); }

    public static PacketBuilder newBuilder() { return new PacketBuilder().setType(CODE_15); }
}
