/*
 * FunDoPacket subtype of type CODE_20 with paired channel tables and factory methods that build
 * its payloads. Channel 0x01 carries a sequence byte, a 32-bit command and an optional 32-bit
 * timestamp. Channel 0x03 carries an 8-byte header of 16-bit fields followed by a slice of data
 * whose checksum is in the header. The convenience factories all pass down to createWithTimestamp
 * or createWithDataRange.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import androidx.annotation.Nullable;
import androidx.collection.SparseArrayCompat;

import com.valbelia.bluetooth.utils.ByteUtils;
import com.valbelia.bluetooth.utils.Checksum;

public class LinkPacket extends FunDoPacket {
    public static final int CODE_20 = 0x14;

    public static final int CODE_1   = 0x01;
    public static final int CODE_2   = 0x02;
    public static final int CODE_3   = 0x03;
    public static final int CODE_4   = 0x04;
    public static final int CODE_5   = 0x05;
    public static final int CODE_6   = 0x06;

    public static final int ALT_CODE_0   = 0x00;
    public static final int ALT_CODE_1   = 0x01;
    public static final int ALT_CODE_2   = 0x02;
    public static final int ALT_CODE_3   = 0x03;
    public static final int ALT_CODE_4   = 0x04;

    /**
     * Channels 1, 3 and 5 each accept themselves and the next code. Channels 2, 4 and 6 are not
     * keys and get null.
     */
    private static final SparseArrayCompat<int[]> SUB_CODE_TABLE = new SparseArrayCompat<int[]>() {{
        put(CODE_1, new int[] { CODE_1, CODE_2 });
        put(CODE_3, new int[] { CODE_3, CODE_4 });
        put(CODE_5, new int[] { CODE_5, CODE_6 });
    }};

    /**
     * Flags exactly the second member of each pair, 2, 4 and 6, so the factory channels 0x01 and
     * 0x03 give false.
     */
    private static final SparseArrayCompat<Boolean> FLAG_TABLE = new SparseArrayCompat<Boolean>() {{
        put(CODE_2, true);
        put(CODE_4, true);
        put(CODE_6, true);
    }};

    public LinkPacket(byte[] data) {
        super(data);
    }

    protected LinkPacket(int type, int channel, boolean needsAck, boolean fragmented, boolean encrypted, @Nullable Integer sequence, byte[] payload, @Nullable Boolean ackFlagValue, @Nullable Long timestampValue) {
        super(type, channel, needsAck, fragmented, encrypted, sequence, payload, ackFlagValue, timestampValue);
    }

    @Override
    protected boolean isAckRequired() { return FLAG_TABLE.get(getChannel(), false); }

    @Override
    protected int[] getAcceptedChannels() { return SUB_CODE_TABLE.get(getChannel()); }

    public static PacketBuilder newBuilder() { return new PacketBuilder().setType(CODE_20); }

    /**
     * Uses the 5-byte form with no timestamp.
     */
    public static FunDoPacket create(int sequence, int command) { return createWithTimestamp(sequence, command, null); }

    /**
     * Example: sequence 7 with a timestamp gives 9 bytes: byte 0 is 7, bytes 1 to 4 hold the
     * command and bytes 5 to 8 hold the timestamp. Without a timestamp the array is the first 5
     * bytes.
     */
    public static FunDoPacket createWithTimestamp(int sequence, int command, Long timestamp) {
        byte[] data;
        if (timestamp != null) {
            data = new byte[9];
            ByteUtils.ByteArrayOps.writeUInt32(data, 5, timestamp.longValue());
        } else {
            data = new byte[5];
        }
        // The cast keeps only the low 8 bits of sequence, so 256 is written as 0.
        data[0] = (byte) sequence;
        ByteUtils.ByteArrayOps.writeInt32(data, 1, command);
        // Channel 0x01 equals CODE_1, whose accepted set is CODE_1 and CODE_2 and which is not
        // flagged.
        return LinkPacket.newBuilder().setChannel(0x01).setPayload(data).build();
    }

    public static FunDoPacket createWithData(int format, int mark, byte[] data) {
        // mark is passed on in the version position of the header.
        return createWithDataOffset(format, mark, data, 0);
    }

    public static FunDoPacket createWithDataOffset(int format, int mark, byte[] data, int offset) {
        // The slice runs from offset to the end of data.
        return createWithDataRange(format, mark, data, offset, data.length - offset);
    }

    /**
     * 8-byte header of format, version, length and checksum as 16-bit fields, followed by
     * data[offset, offset+length).
     */
    public static FunDoPacket createWithDataRange(int format, int version, byte[] data, int offset, int length) {
        // Example: length 4 gives a 12-byte value, with format at 0, version at 2, the length 4 at
        // 4, the checksum at 6, and the four data bytes at 8 to 11.
        final byte[] value = new byte[8 + length];
        ByteUtils.ByteArrayOps.writeInt16(value, 0, format);
        ByteUtils.ByteArrayOps.writeInt16(value, 2, version);
        ByteUtils.ByteArrayOps.writeInt16(value, 4, length);
        // The checksum covers only the copied slice, not the header fields.
        ByteUtils.ByteArrayOps.writeInt16(value, 6, Checksum.calculate(data, offset, length));
        System.arraycopy(data, offset, value, 8, length);
        // Channel 0x03 equals CODE_3, which accepts CODE_3 and CODE_4 and is not flagged.
        return LinkPacket.newBuilder().setChannel(0x03).setPayload(value).build();
    }
}
