/*
 * Nordic DFU service subclass whose notification target is the plain Activity class.
 */
package com.telnevio.bluetooth;

import android.app.Activity;

import no.nordicsemi.android.dfu.DfuBaseService;

public class SMADfuService extends DfuBaseService {
    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return Activity.class;
    }
}
