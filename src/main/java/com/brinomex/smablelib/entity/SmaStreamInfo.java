/*
 * Builds a ten-byte header for a stream of size bytes, holding the size, the flag and the packet
 * count. Any extras follow the header as tab-terminated ASCII fields.
 */
package com.brinomex.smablelib.entity;

import com.brinomex.easeblelib.util.EaseUtils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class SmaStreamInfo implements ISmaCmd {
    public int size;
    public int flag;
    public String[] extras;

    public static final int VALID_LEN = 2033;

    @Override
    public byte[] toByteArray() {
        byte[] data = new byte[10];
        byte[] len  = EaseUtils.intToBytes(size);

        // Bytes 0 and 1 are left zero, and the size occupies bytes 2 to 5.
        System.arraycopy(len, 0, data, 2, 4);

        data[6] = (byte) ((flag >> 8) & 0xff);
        data[7] = (byte) (flag & 0xff);
        // This is ceiling division by VALID_LEN: size 4067 gives 2 remainder 1, so 3 packets.
        int packets = size % VALID_LEN == 0 ? size / VALID_LEN : (size / VALID_LEN + 1);
        data[8] = (byte) ((packets >> 8) & 0xff);
        data[9] = (byte) (packets & 0xff);

        if (extras != null) {
            for (String v : extras) {
                if (v == null)
                    v = "";
                // Tabs are stripped because a tab ends each field, and a null entry becomes an
                // empty field that is just a tab.
                v = v.replace("\t", "") + "\t";
                data = EaseUtils.concat(data, v.getBytes(StandardCharsets.US_ASCII));
            }
        }

        return data;
    }

    @Override
    public String toString() {
        return "SmaStreamInfo{" +
                "size=" + size +
                ", flag=" + flag +
                ", extras=" + Arrays.toString(extras) +
                '}';
    }
}
