// Stand-in for the SMA watch SDK: its log helper.
package com.brinomex.easeblelib.util;

import android.util.Log;

public class L {
    private static final String TAG = "L";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
