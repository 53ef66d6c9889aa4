/*
 * Reads and writes big-endian integers at an offset inside a byte array, relying only on Java's
 * own array bounds checks. Writes keep just the low bits of the value, so writeUnsignedShort of
 * 0x12345 stores 0x23 0x45.
 */
package com.valbelia.bluetooth.utils;

/**
 * Byte helpers for the packet fields; every multi-byte field is big-endian.
 */
public class ByteUtils {

    public static class ByteArrayOps {

        public static int readUnsignedShort(byte[] data, int offset) {
            // Masking each byte with 0xFF stops sign extension: bytes 0xFF 0xFE read as 65534, not
            // as a negative number.
            return ((data[offset] & 0xFF) << 8) | (data[offset + 1] & 0xFF);
        }

        public static void writeUnsignedShort(byte[] data, int offset, int value) {
            data[offset] = (byte) (value >> 8);
            data[offset + 1] = (byte) value;
        }

        /**
         * Reads the 16-bit field at offset.
         */
        public static int toInt(byte[] data, int offset) {
            return readUnsignedShort(data, offset);
        }

        public static void writeInt16(byte[] data, int offset, int value) {
            writeUnsignedShort(data, offset, value);
        }

        public static void writeInt32(byte[] data, int offset, int value) {
            // Widening through the long mask keeps a negative int's bit pattern, so -1 is written
            // as FF FF FF FF.
            writeUInt32(data, offset, value & 0xFFFFFFFFL);
        }

        public static void writeUInt32(byte[] data, int offset, long value) {
            for (int i = 0; i < 4; i++) {
                // For i = 0 the shift is 24, which puts the highest byte first; any bits of the
                // long above 32 are dropped.
                data[offset + i] = (byte) (value >> (24 - 8 * i));
            }
        }
    }
}
