/*
 * Callback contract through which KCTDataStorage delivers stored activity history and signals the
 * end of a batch.
 */
package com.valbelia.bluetooth.datastorage;

import com.facebook.react.bridge.WritableMap;

public interface KCTDataService {
    void onGetHistoryActivity(WritableMap activity);
    void onFinishedInsert();
}
