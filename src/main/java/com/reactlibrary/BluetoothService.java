package com.reactlibrary;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * The Service the IDO and SMA services start and bind ("gattServiceIntent") to keep the app's
 * Bluetooth work alive; binding it hands back this instance through LocalBinder.
 */
public class BluetoothService extends Service {

  /**
   * One binder per service instance, so every bind returns the same object and getService gives
   * back this service.
   */
  private final IBinder binder = new LocalBinder();

  public class LocalBinder extends Binder {
    public BluetoothService getService() {
      return BluetoothService.this;
    }
  }

  @Override
  public IBinder onBind(Intent intent) {
    return binder;
  }
}
