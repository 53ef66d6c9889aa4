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

    private static final SparseArrayCompat<Boolean> ackMap = new SparseArrayCompat<Boolean>() {
        {
            put(45, true);
            put(47, true);
        }
    };

    private static final SparseArrayCompat<int[]> channelMap = new SparseArrayCompat<int[]>() {
        {
            put(1, new int[]{1});
            put(32, new int[]{32});
            put(33, new int[]{33});
            put(34, new int[]{34});
            put(35, new int[]{35});
            put(36, new int[]{36});
            put(37, new int[]{37});
            put(38, new int[]{38});
            put(39, new int[]{39});
            // A repeated put for the same key replaces the earlier entry with an equal array, so
            // the mapping is unchanged.
            put(39, new int[]{39});
            put(40, new int[]{40});
            put(41, new int[]{41});
            put(44, new int[]{44, 45});
            put(46, new int[]{46, 47});
            put(48, new int[]{48});
            put(49, new int[]{49});
            put(50, new int[]{50});
            put(51, new int[]{51});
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
