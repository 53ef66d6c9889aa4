/*
 * Hosts the DFU library's update service, with the plain Activity class as its notification
 * target.
 */
package com.valbelia.bluetooth;

import android.app.Activity;

import no.nordicsemi.android.dfu.DfuBaseService;

public class KCTDFUService extends DfuBaseService {
    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return Activity.class;
    }
}
