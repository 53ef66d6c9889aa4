// Stand-in for the SMA watch SDK: step-based estimates and address arithmetic.
package com.brinomex.smablelib.util;

import java.util.Locale;

public class SmaBleUtils {

    // Kilometres walked: a stride of 0.415 of the height (cm).
    public static float getDistance(float height, int steps) {
        return steps * height * 0.415f / 100000f;
    }

    // Kilocalories: 0.46 cal per step and kg of weight. The gender does not change the estimate.
    public static int getCalorie(float weight, int steps, int gender) {
        return (int) (steps * weight * 0.46f / 1000f);
    }

    // The address a watch advertises in OTA mode: the last byte plus one. Never null.
    public static String addressPlus1(String address) {
        if (address == null || address.length() < 2) {
            return "";
        }
        int cut = address.length() - 2;
        int last = (Integer.parseInt(address.substring(cut), 16) + 1) & 0xff;
        return address.substring(0, cut).toUpperCase(Locale.US) + String.format(Locale.US, "%02X", last);
    }
}
