/*
 * Gives FunDo frames of type 23 their channel rules, read by the superclass through isAckRequired
 * and getAcceptedChannels. Packets on channels 2 and 4 need an acknowledgement unless an explicit
 * ack flag was given. A packet on 1 or 3 also matches one on 2 or 4 respectively in duplicate
 * checks. newBuilder presets the type.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import androidx.annotation.Nullable;
import androidx.collection.SparseArrayCompat;

public class PairPacket extends FunDoPacket {
    public static final int TYPE = 23;
    public static final int SUB_1 = 1;
    public static final int SUB_2 = 2;
    public static final int SUB_3 = 3;
    public static final int SUB_4 = 4;

    private static final SparseArrayCompat<Boolean> ackMap = new SparseArrayCompat<Boolean>() {
        {
            put(SUB_2, true);
            put(SUB_4, true);
        }
    };

    private static final SparseArrayCompat<int[]> channelMap = new SparseArrayCompat<int[]>() {
        {
            put(SUB_1, new int[]{SUB_1, SUB_2});
            put(SUB_3, new int[]{SUB_3, SUB_4});
        }
    };

    public PairPacket(byte[] data) {
        super(data);
    }

    protected PairPacket(int type, int channel, boolean needsAck, boolean fragmented, boolean encrypted,
                         @Nullable Integer sequence, byte[] payload, @Nullable Boolean ackFlagValue, @Nullable Long timestampValue) {
        super(type, channel, needsAck, fragmented, encrypted, sequence, payload, ackFlagValue, timestampValue);
    }

    @Override
    protected boolean isAckRequired() {
        // Any channel other than 2 or 4 gives false, which applyAck turns into needsAck false even
        // when a received header had the ack bit.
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
