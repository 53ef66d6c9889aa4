/*
 * Gives FunDo frames of type 2 their channel rules, read by the superclass. Packets on channels 45
 * and 47 need an acknowledgement. A packet on 44 or 46 also matches one on 45 or 47 respectively
 * in duplicate checks, and every other listed channel matches only itself. newBuilder presets the
 * type.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import androidx.annotation.Nullable;
import androidx.collection.SparseArrayCompat;

public class SubTypePacket extends FunDoPacket {
    public static final int TYPE = 2;
    public static final int SUB_1 = 1;
    public static final int SUB_32 = 32;
    public static final int SUB_33 = 33;
    public static final int SUB_34 = 34;
    public static final int SUB_35 = 35;
    public static final int SUB_36 = 36;
    public static final int SUB_37 = 37;
    public static final int SUB_38 = 38;
    public static final int SUB_39 = 39;
    public static final int SUB_40 = 40;
    public static final int SUB_41 = 41;
    public static final int SUB_44 = 44;
    public static final int SUB_45 = 45;
    public static final int SUB_46 = 46;
    public static final int SUB_47 = 47;
    public static final int SUB_48 = 48;
    public static final int SUB_49 = 49;
    public static final int SUB_50 = 50;
    public static final int SUB_51 = 51;

    /**
     * Only 45 and 47 return true from isAckRequired. applyAck turns that into needsAck true and
     * the base flag false unless an ack flag was passed explicitly.
     */
    private static final SparseArrayCompat<Boolean> ackMap = new SparseArrayCompat<Boolean>() {
        {
            put(SUB_45, true);
            put(SUB_47, true);
        }
    };

    /**
     * Keyed by this packet's channel. A one-element entry gives the same result in matchesPacket
     * as no entry, since both require an equal channel. Only the 44 and 46 entries widen the
     * match.
     */
    private static final SparseArrayCompat<int[]> channelMap = new SparseArrayCompat<int[]>() {
        {
            put(SUB_1, new int[]{SUB_1});
            put(SUB_32, new int[]{SUB_32});
            put(SUB_33, new int[]{SUB_33});
            put(SUB_34, new int[]{SUB_34});
            put(SUB_35, new int[]{SUB_35});
            put(SUB_36, new int[]{SUB_36});
            put(SUB_37, new int[]{SUB_37});
            put(SUB_38, new int[]{SUB_38});
            put(SUB_39, new int[]{SUB_39});
            put(SUB_39, new int[]{SUB_39});
            put(SUB_40, new int[]{SUB_40});
            put(SUB_41, new int[]{SUB_41});
            put(SUB_44, new int[]{SUB_44, SUB_45});
            put(SUB_46, new int[]{SUB_46, SUB_47});
            put(SUB_48, new int[]{SUB_48});
            put(SUB_49, new int[]{SUB_49});
            put(SUB_50, new int[]{SUB_50});
            put(SUB_51, new int[]{SUB_51});
        }
    };

    public SubTypePacket(byte[] data) {
        super(data);
    }

    protected SubTypePacket(int type, int channel, boolean needsAck, boolean fragmented, boolean encrypted,
                            @Nullable Integer sequence, byte[] payload, @Nullable Boolean ackFlagValue, @Nullable Long timestampValue) {
        super(type, channel, needsAck, fragmented, encrypted, sequence, payload, ackFlagValue, timestampValue);
    }

    @Override
    protected boolean isAckRequired() {
        // Called from the FunDoPacket constructor through applyAck. The channel field is already
        // set by then, so getChannel returns the frame's channel.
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
