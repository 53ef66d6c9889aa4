package com.valbelia.bluetooth.pkt.FunDo;

import androidx.annotation.Nullable;

/**
 * Type 0x0D packet; the base ack tables are not overridden here.
 */
public class ResetPacket extends FunDoPacket {
    public static final int CODE_13 = 0x0D;

    public static final int CODE_1 = 0x01;
    public static final int CODE_2 = 0x02;
    public static final int CODE_3 = 0x03;
    public static final int CODE_4 = 0x04;
    public static final int CODE_5 = 0x05;
    public static final int CODE_6 = 0x06;
    public static final int CODE_7 = 0x07;

    public ResetPacket(byte[] data) {
        super(data);
    }

    protected ResetPacket(int sequence, int command, boolean ack, boolean checksum, boolean urgent, @Nullable Integer fragment, byte[] data, @Nullable Boolean flag, @Nullable Long timestamp) {
        super(sequence, command, ack, checksum, urgent, fragment, data, flag, timestamp);
    }

    /**
     * Ignores the argument and always clears both the ack requirement and the flag.
     */
    @Override
    protected void applyAck(Boolean ackMetaForAck) {
        needsAck = false;
        flag = false;
    }

    public static PacketBuilder newBuilder() { return new PacketBuilder().setType(CODE_13); }
}
