// Stand-in for the IDO watch SDK: the SDK's log helper.
package com.vallelia.ble.logs;

import android.util.Log;

public class LogTool {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
