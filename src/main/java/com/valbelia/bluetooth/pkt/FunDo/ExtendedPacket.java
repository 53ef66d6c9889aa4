/*
 * FunDoPacket subtype of type CODE_1 with paired channel tables. It adds a Request builder that
 * renames channel as command and sequence as key. It also nests FramedPacket, a separate
 * BasePacket form that BasePacket.PacketParser picks for arrays starting with HEADER_BYTE: two
 * header bytes, the marker and a sub type, followed by a payload. FramedPacket does not extend
 * ExtendedPacket and shares none of its tables.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import androidx.annotation.Nullable;
import androidx.collection.SparseArrayCompat;

import com.valbelia.bluetooth.pkt.BasePacket;

public class ExtendedPacket extends FunDoPacket {
    public static final int CODE_1 = 0x01;

    public static final int CODE_16 = 0x10;
    public static final int CODE_17 = 0x11;
    public static final int CODE_18 = 0x12;
    public static final int CODE_19 = 0x13;
    public static final int CODE_20 = 0x14;
    public static final int CODE_21 = 0x15;
    public static final int CODE_22 = 0x16;
    public static final int CODE_23 = 0x17;
    public static final int CODE_24 = 0x18;
    public static final int CODE_25 = 0x19;
    public static final int CODE_26 = 0x1A;
    public static final int CODE_27 = 0x1B;
    public static final int CODE_28 = 0x1C;
    public static final int CODE_29 = 0x1D;

    /**
     * Seven pairs from 0x10 to 0x1D. Each even code accepts itself and the following odd code.
     * Example: 0x14 returns {0x14, 0x15}. Odd codes are not keys, so they get null.
     */
    private static final SparseArrayCompat<int[]> SUB_CODE_TABLE = new SparseArrayCompat<int[]>() {{
        put(CODE_16, new int[] { CODE_16, CODE_17 });
        put(CODE_18, new int[] { CODE_18, CODE_19 });
        put(CODE_20, new int[] { CODE_20, CODE_21 });
        put(CODE_22, new int[] { CODE_22, CODE_23 });
        put(CODE_24, new int[] { CODE_24, CODE_25 });
        put(CODE_26, new int[] { CODE_26, CODE_27 });
        put(CODE_28, new int[] { CODE_28, CODE_29 });
    }};

    /**
     * Only the odd codes of each pair are flagged. Example: 0x11 gives true and 0x10 gives false.
     */
    private static final SparseArrayCompat<Boolean> FLAG_TABLE = new SparseArrayCompat<Boolean>() {{
        put(CODE_17, true);
        put(CODE_19, true);
        put(CODE_21, true);
        put(CODE_23, true);
        put(CODE_25, true);
        put(CODE_27, true);
        put(CODE_29, true);
    }};

    public ExtendedPacket(byte[] data) {
        super(data);
    }

    protected ExtendedPacket(int type, int channel, boolean needsAck, boolean fragmented, boolean encrypted, @Nullable Integer sequence, byte[] payload, @Nullable Boolean ackFlagValue, @Nullable Long timestampValue) {
        super(type, channel, needsAck, fragmented, encrypted, sequence, payload, ackFlagValue, timestampValue);
    }

    @Override
    protected boolean isAckRequired() { return FLAG_TABLE.get(getChannel(), false); }

    @Override
    protected int[] getAcceptedChannels() { return SUB_CODE_TABLE.get(getChannel()); }

    /**
     * newBuilder and create both set type CODE_1. create returns a Request, so setCommand and
     * setKey can be called on it.
     */
    public static PacketBuilder newBuilder() { return new PacketBuilder().setType(CODE_1); }

    /** A request whose command is the channel and whose key is the sequence. */
    public static Request create() { Request request = new Request(); request.setType(CODE_1); return request; }

    /**
     * Another name for the channel, read through the same field that the channel tables use.
     */
    public int getCommand() { return getChannel(); }

    public int getKey() { return getSequence(); }

    /**
     * setCommand and setKey return Request so that chains of these two calls keep the subclass
     * type.
     */
    public static class Request extends PacketBuilder {
        public Request setCommand(int command) { setChannel(command); return this; }

        public Request setKey(int key) { setSequence(key); return this; }
    }

    public static class FramedPacket extends BasePacket {
        public static final byte HEADER_BYTE = (byte) 0xAB;
        public static final int HEADER_LENGTH = 2;

        /**
         * Stored as passed. The header byte holds only its low 8 bits.
         */
        private int subType;
        private byte[] payload;

        public FramedPacket(int subType, byte[] payload) {
            this.subType = subType;
            this.payload = payload;

            // The size is HEADER_LENGTH plus the payload length. A null payload gives a 2-byte
            // frame. Example: subType 5 with a 3-byte payload gives 5 bytes: 0xAB, 0x05, then the
            // payload.
            byte[] data = new byte[payload != null ? HEADER_LENGTH + payload.length : HEADER_LENGTH];
            // Header: marker byte, then the sub type
            data[0] = HEADER_BYTE;
            // The cast keeps only the low 8 bits, so a subType of 0x105 is written as 0x05 while
            // the field keeps 0x105.
            data[1] = (byte) subType;

            if (payload != null) {
                System.arraycopy(payload, 0, data, HEADER_LENGTH, payload.length);
            }

            // The frame becomes the only chunk, so toByteArray returns exactly these bytes.
            chunks.add(data);
        }

        /**
         * super(data) stores the chunk before the check below. A null array adds no chunk and then
         * fails at data.length with a NullPointerException.
         */
        public FramedPacket(byte[] data) {
            super(data);

            // This public constructor repeats the parser's check. An array of one byte, or one
            // without the marker, throws RuntimeException.
            if (data.length < HEADER_LENGTH || data[0] != HEADER_BYTE) { throw new RuntimeException("invalid Pkt data"); }

            // Type.
            this.subType = data[1] & 0xFF;

            // Copies everything after the header. A 2-byte frame gives an empty payload, not null.
            this.payload = new byte[data.length - HEADER_LENGTH];
            System.arraycopy(data, HEADER_LENGTH, payload, 0, payload.length);
        }
    }
}
