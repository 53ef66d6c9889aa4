/*
 * Callback that IDODataStorage calls from its worker threads with sleep query results as React
 * Native maps.
 */
package com.vallelia.bluetooth.datastorage;

import com.facebook.react.bridge.WritableMap;

public interface IDODataService {
    public void onGetSleepData(WritableMap obj);
    public void onGetHistorySleep(WritableMap obj);

}
