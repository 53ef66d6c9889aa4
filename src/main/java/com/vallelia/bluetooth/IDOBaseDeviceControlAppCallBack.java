/*
 * Empty implementation of the device control callback that only logs control events under the tag
 * BASE, so subclasses such as the music service's callback override just the events they need.
 */
package com.vallelia.bluetooth;

import android.util.Log;

import com.vallelia.ble.callback.DeviceControlAppCallBack;

public class IDOBaseDeviceControlAppCallBack implements DeviceControlAppCallBack.ICallBack {

  @Override
  public void onAntiLostNotice(boolean open, long time) {
  }

  @Override
  public void onControlEvent(DeviceControlAppCallBack.DeviceControlEventType event) {
    Log.d("BASE", event.toString());
  }

  @Override
  public void onFindPhone(boolean open, long time) {
  }

  @Override
  public void onOneKeySOS(boolean open, long time) {
  }
}
