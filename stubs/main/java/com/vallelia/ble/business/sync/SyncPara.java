// Stand-in for the IDO watch SDK: options of a health data sync (the watch syncs everything it holds).
package com.vallelia.ble.business.sync;

public class SyncPara {
}
