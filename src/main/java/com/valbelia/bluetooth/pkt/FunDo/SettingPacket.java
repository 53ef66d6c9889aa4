/*
 * Gives FunDo frames of type 14 their channel rules: no channel needs an acknowledgement. Channels
 * 224 and 225 each match only themselves in duplicate checks. newBuilder presets the type.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import androidx.annotation.Nullable;
import androidx.collection.SparseArrayCompat;

public class SettingPacket extends FunDoPacket {
    public static final int TYPE = 14;
    public static final int TYPE_A = 224;
    public static final int TYPE_B = 225;

    /**
     * Empty, so isAckRequired is false for every channel. Packets without an explicit ack flag end
     * with needsAck false and the base flag true.
     */
    private static final SparseArrayCompat<Boolean> ackMap = new SparseArrayCompat<Boolean>() {{}};

    private static final SparseArrayCompat<int[]> channelMap = new SparseArrayCompat<int[]>() {
        {
            put(TYPE_A, new int[]{TYPE_A});
            put(TYPE_B, new int[]{TYPE_B});
        }
    };

    public SettingPacket(byte[] data) {
        super(data);
    }

    protected SettingPacket(int type, int channel, boolean needsAck, boolean fragmented, boolean encrypted,
                            @Nullable Integer sequence, byte[] payload, @Nullable Boolean ackFlagValue, @Nullable Long timestampValue) {
        super(type, channel, needsAck, fragmented, encrypted, sequence, payload, ackFlagValue, timestampValue);
    }

    @Override
    protected boolean isAckRequired() {
        return ackMap.get(getChannel(), false);
    }

    @Override
    protected int[] getAcceptedChannels() {
        // The one-element entries behave like the null returned for other channels: matchesPacket
        // then requires equal channels.
        return channelMap.get(getChannel());
    }

    public static PacketBuilder newBuilder() {
        return new PacketBuilder().setType(TYPE);
    }
}
