/*
 * Gives FunDo frames of type 6 their channel rules: no channel needs an acknowledgement. Channels
 * 96, 100 and 101 each match only themselves in duplicate checks. The superclass reads these
 * through isAckRequired and getAcceptedChannels; newBuilder presets the type.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import androidx.annotation.Nullable;
import androidx.collection.SparseArrayCompat;

public class RangePacket extends FunDoPacket {
    public static final int TYPE = 6;
    public static final int TYPE_A = 96;
    public static final int TYPE_B = 100;
    public static final int TYPE_C = 101;
    public static final int TYPE_D = 102;

    /**
     * Empty, so isAckRequired is always false and applyAck clears needsAck on every packet made
     * without an explicit ack flag.
     */
    private static final SparseArrayCompat<Boolean> ackMap = new SparseArrayCompat<Boolean>() {{}};

    private static final SparseArrayCompat<int[]> channelMap = new SparseArrayCompat<int[]>() {
        {
            put(TYPE_A, new int[]{TYPE_A});
            put(TYPE_B, new int[]{TYPE_B});
            put(TYPE_C, new int[]{TYPE_C});
        }
    };

    public RangePacket(byte[] data) {
        super(data);
    }

    protected RangePacket(int type, int channel, boolean needsAck, boolean fragmented, boolean encrypted,
                          @Nullable Integer sequence, byte[] payload, @Nullable Boolean ackFlagValue, @Nullable Long timestampValue) {
        super(type, channel, needsAck, fragmented, encrypted, sequence, payload, ackFlagValue, timestampValue);
    }

    @Override
    protected boolean isAckRequired() {
        return ackMap.get(getChannel(), false);
    }

    @Override
    protected int[] getAcceptedChannels() {
        // Channel 102 has no entry. The null result makes matchesPacket compare channels directly,
        // which gives the same answer as the one-element entries.
        return channelMap.get(getChannel());
    }

    public static PacketBuilder newBuilder() {
        return new PacketBuilder().setType(TYPE);
    }
}
