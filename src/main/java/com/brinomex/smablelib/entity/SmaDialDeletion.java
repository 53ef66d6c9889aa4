/*
 * Holds a flag and a position and packs them into a three-byte command: the flag in the first
 * byte, then the position as a big-endian 16-bit value.
 */
package com.brinomex.smablelib.entity;

public class SmaDialDeletion implements ISmaCmd {
    public static int FLAG_DIAL  = 1;
    public static int FLAG_HANDS = 2;

    public int mFlag;
    public int mPosition;

    public SmaDialDeletion(int flag, int position) {
        mFlag = flag;
        mPosition = position;
    }

    @Override
    public byte[] toByteArray() {
        byte[] data = new byte[3];
        data[0] = (byte) mFlag;
        data[1] = (byte) ((mPosition >> 8) & 0xff);
        data[2] = (byte) (mPosition & 0xff);
        return data;
    }
}
