/*
 * Starts or stops the music control service from an Activity and switches the device into or out
 * of music mode to match; the service is started before music mode is entered and stopped before
 * it is exited.
 */
package com.vallelia.bluetooth;

import android.app.Activity;
import android.content.Intent;

import com.vallelia.ble.BLEManager;
import com.vallelia.ble.LocalDataManager;

public class IDOMusicController {

    private Activity activity;

    public IDOMusicController(Activity activity){
        this.activity = activity;
    }

    public boolean isDeviceConnected(){
        return BLEManager.isConnected();
    }

    public void startMusic(){
        activity.startService(new Intent(activity, IDOMusicContrlService.class));
        BLEManager.enterMusicMode();
    }

    public void exitMusic(){
        activity.stopService(new Intent(activity, IDOMusicContrlService.class));
        BLEManager.exitMusicMode();
    }

    public static boolean getMusicOnoff() { return LocalDataManager.getMusicSwitch(); }

}
