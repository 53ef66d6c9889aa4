// Stand-in for the SMA watch SDK: byte helpers.
package com.brinomex.easeblelib.util;

public class EaseUtils {

    // Big-endian, as the neighbouring fields of the frames are.
    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    public static byte[] concat(byte[] a, byte[] b) {
        byte[] data = new byte[a.length + b.length];
        System.arraycopy(a, 0, data, 0, a.length);
        System.arraycopy(b, 0, data, a.length, b.length);
        return data;
    }
}
