/*
 * Turns bytes into a hex string, masking each byte so that negative ones print as two digits, for
 * example -1 as ff.
 */
package com.valbelia.bluetooth.utils;

public class HashUtils {

    /**
     * Two lower-case hex digits a byte.
     */
    public static String bytesToHex(byte[] data) {
        StringBuilder hex = new StringBuilder(data.length * 2);
        for (byte b : data) {
            hex.append(String.format("%02x", b & 0xFF));
        }
        return hex.toString();
    }
}
