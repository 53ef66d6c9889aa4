/*
 * FunDoPacket subtype created with type CODE_16. Static tables keyed by channel give the accepted
 * channels and the channels that need an ack. This is the only table in these files where one key
 * accepts three channels.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import androidx.annotation.Nullable;
import androidx.collection.SparseArrayCompat;

public class SchedulePacket extends FunDoPacket {
    public static final int CODE_16 = 0x10;

    public static final int CODE_1 = 0x01;
    public static final int CODE_2 = 0x02;
    public static final int CODE_3 = 0x03;
    public static final int CODE_4 = 0x04;
    public static final int CODE_5 = 0x05;

    /**
     * CODE_1 and CODE_5 accept only themselves. CODE_2 accepts CODE_2, CODE_3 and CODE_4. CODE_3
     * and CODE_4 are not keys, so they get null.
     */
    private static final SparseArrayCompat<int[]> SUB_CODE_TABLE = new SparseArrayCompat<int[]>() {{
        put(CODE_1, new int[] { CODE_1 });
        put(CODE_2, new int[] { CODE_2, CODE_3, CODE_4 });
        put(CODE_5, new int[] { CODE_5 });
    }};

    /**
     * CODE_3 and CODE_4 both need an ack, and both are in CODE_2's set. CODE_1, CODE_2 and CODE_5
     * give false.
     */
    private static final SparseArrayCompat<Boolean> FLAG_TABLE = new SparseArrayCompat<Boolean>() {{
        put(CODE_3, true);
        put(CODE_4, true);
    }};

    public SchedulePacket(byte[] data) {
        super(data);
    }

    protected SchedulePacket(int type, int channel, boolean needsAck, boolean fragmented, boolean encrypted, @Nullable Integer sequence, byte[] payload, @Nullable Boolean ackFlagValue, @Nullable Long timestampValue) {
        super(type, channel, needsAck, fragmented, encrypted, sequence, payload, ackFlagValue, timestampValue);
    }

    /**
     * Missing channels use the default false.
     */
    @Override
    protected boolean isAckRequired() { return FLAG_TABLE.get(getChannel(), false); }

    @Override
    protected int[] getAcceptedChannels() { return SUB_CODE_TABLE.get(getChannel()); }

    public static PacketBuilder newBuilder() { return new PacketBuilder().setType(CODE_16); }
}
