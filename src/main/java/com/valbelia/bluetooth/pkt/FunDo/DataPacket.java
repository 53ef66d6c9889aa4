/*
 * FunDoPacket subtype created with type CODE_4. It has the largest channel set in these files. Two
 * static tables, looked up by the packet's current channel, give the accepted channels and whether
 * an ack is needed. The two tables mirror each other: a paired channel accepts itself and the next
 * code, and that next code is the one flagged as needing an ack.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import androidx.annotation.Nullable;
import androidx.collection.SparseArrayCompat;

public class DataPacket extends FunDoPacket {
    public static final int CODE_4 = 0x04;
    public static final int CODE_64 = 0x40;
    public static final int CODE_65 = 0x41;
    public static final int CODE_66 = 0x42;
    public static final int CODE_67 = 0x43;
    public static final int CODE_68 = 0x44;
    public static final int CODE_69 = 0x45;
    public static final int CODE_70 = 0x46;
    public static final int CODE_71 = 0x47;
    public static final int CODE_72 = 0x48;
    public static final int CODE_73 = 0x49;
    public static final int CODE_74 = 0x4A;
    public static final int CODE_75 = 0x4B;
    public static final int CODE_76 = 0x4C;
    public static final int CODE_77 = 0x4D;
    public static final int CODE_78 = 0x4E;
    public static final int CODE_79 = 0x4F;
    public static final int CODE_80 = 0x50;
    public static final int CODE_81 = 0x51;
    public static final int CODE_82 = 0x52;
    public static final int CODE_83 = 0x53;
    public static final int CODE_84 = 0x54;
    public static final int CODE_21 = 0x15;
    public static final int CODE_85 = 0x55;
    public static final int CODE_86 = 0x56;

    /**
     * There are seven pairs: 0x40/0x41, 0x42/0x43, 0x44/0x45, 0x4F/0x50, 0x51/0x52, 0x53/0x54 and
     * 0x55/0x56. Example: channel 0x40 returns {0x40, 0x41}. The codes 0x46 to 0x4E and 0x15
     * accept only themselves. Second members such as 0x41 are not keys, so they get null.
     */
    private static final SparseArrayCompat<int[]> SUB_CODE_TABLE = new SparseArrayCompat<int[]>() {{
        put(CODE_64, new int[] { CODE_64, CODE_65 });
        put(CODE_66, new int[] { CODE_66, CODE_67 });
        put(CODE_68, new int[] { CODE_68, CODE_69 });
        put(CODE_70, new int[] { CODE_70 });
        put(CODE_71, new int[] { CODE_71 });
        put(CODE_72, new int[] { CODE_72 });
        put(CODE_73, new int[] { CODE_73 });
        put(CODE_74, new int[] { CODE_74 });
        put(CODE_75, new int[] { CODE_75 });
        put(CODE_76, new int[] { CODE_76 });
        put(CODE_77, new int[] { CODE_77 });
        put(CODE_78, new int[] { CODE_78 });
        put(CODE_79, new int[] { CODE_79, CODE_80 });
        put(CODE_81, new int[] { CODE_81, CODE_82 });
        put(CODE_83, new int[] { CODE_83, CODE_84 });
        put(CODE_21, new int[] { CODE_21 });
        put(CODE_85, new int[] { CODE_85, CODE_86 });
    }};

    /**
     * Holds exactly the second member of each pair. Example: channel 0x41 gives true and 0x40
     * gives false. The single-entry codes 0x46 to 0x4E and 0x15 are absent, so they give false.
     */
    private static final SparseArrayCompat<Boolean> FLAG_TABLE = new SparseArrayCompat<Boolean>() {{
        put(CODE_65, true);
        put(CODE_67, true);
        put(CODE_69, true);
        put(CODE_80, true);
        put(CODE_82, true);
        put(CODE_84, true);
        put(CODE_86, true);
    }};

    public DataPacket(byte[] data) {
        super(data);
    }

    protected DataPacket(int type, int channel, boolean needsAck, boolean fragmented, boolean encrypted, @Nullable Integer sequence, byte[] payload, @Nullable Boolean ackFlagValue, @Nullable Long timestampValue) {
        super(type, channel, needsAck, fragmented, encrypted, sequence, payload, ackFlagValue, timestampValue);
    }

    /**
     * Missing channels use the default false rather than null, so this never returns null.
     */
    @Override
    protected boolean isAckRequired() { return FLAG_TABLE.get(getChannel(), false); }

    /**
     * Can return null for channels that are not keys, including every flagged channel. Callers
     * must handle null.
     */
    @Override
    protected int[] getAcceptedChannels() { return SUB_CODE_TABLE.get(getChannel()); }

    /**
     * Every packet built from this builder starts with type CODE_4.
     */
    public static PacketBuilder newBuilder() { return new PacketBuilder().setType(CODE_4); }

}
