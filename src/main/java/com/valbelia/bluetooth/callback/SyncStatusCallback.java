/*
 * A one-method callback that receives a single success or failure flag.
 */
package com.valbelia.bluetooth.callback;

public interface SyncStatusCallback {
    void onResult(boolean success);
}
