package com.valbelia.bluetooth.utils;

/**
 * CRC-16/CCITT-FALSE (polynomial 0x1021, initial value 0xFFFF), computed at once or chunk by chunk.
 */
public class Checksum {
    private int crc = 0xFFFF;

    /**
     * Starts with the bytes of data from offset to its end.
     */
    public Checksum(byte[] data, int offset) {
        // Any range is folded onto the running value, starting from 0xFFFF.
        update(data, offset, data.length - offset);
    }

    public static int compute(byte[] data) {
        return calculate(data, 0, data.length);
    }

    public static int calculate(byte[] data, int offset, int length) {
        // The empty array gives a fresh 0xFFFF state before the requested range is added.
        return new Checksum(new byte[0], 0).update(data, offset, length).getValue();
    }

    public Checksum update(byte[] data) {
        return update(data, 0, data.length);
    }

    private Checksum update(byte[] data, int offset, int length) {
        for (int i = offset; i < offset + length; i++) {
            // Each byte enters the high half, most significant bit first, with no bit reflection.
            crc ^= (data[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
            // The left shifts carry past bit 15; masking keeps the value in 0..0xFFFF.
            crc &= 0xFFFF;
        }
        return this;
    }

    public int getValue() {
        return crc;
    }
}
