/*
 * Gives FunDo frames of type 9 their channel rules, read by the superclass. A packet on channel
 * 145 needs an acknowledgement. One on 144 matches packets on 144 or 145 in duplicate checks, and
 * one on 146 matches only 146. newBuilder presets the type.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import androidx.annotation.Nullable;
import androidx.collection.SparseArrayCompat;

public class EventPacket extends FunDoPacket {
    public static final int TYPE = 9;
    public static final int TYPE_A = 144;
    public static final int TYPE_B = 145;
    public static final int TYPE_C = 146;

    private static final SparseArrayCompat<Boolean> ackMap = new SparseArrayCompat<Boolean>() {
        {
            put(TYPE_B, true);
        }
    };

    /**
     * Keyed by this packet's channel. A channel with no entry, such as 145, falls back to
     * requiring the same channel in matchesPacket.
     */
    private static final SparseArrayCompat<int[]> channelMap = new SparseArrayCompat<int[]>() {
        {
            put(TYPE_A, new int[]{TYPE_A, TYPE_B});
            put(TYPE_C, new int[]{TYPE_C});
        }
    };

    public EventPacket(byte[] data) {
        super(data);
    }

    protected EventPacket(int type, int channel, boolean needsAck, boolean fragmented, boolean encrypted,
                          @Nullable Integer sequence, byte[] payload, @Nullable Boolean ackFlagValue, @Nullable Long timestampValue) {
        super(type, channel, needsAck, fragmented, encrypted, sequence, payload, ackFlagValue, timestampValue);
    }

    @Override
    protected boolean isAckRequired() {
        return ackMap.get(getChannel(), false);
    }

    @Override
    protected int[] getAcceptedChannels() {
        return channelMap.get(getChannel());
    }

    public static PacketBuilder newBuilder() {
        return new PacketBuilder().setType(TYPE);
    }
}
